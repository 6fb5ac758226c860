/*
 * Drives a full-screen waiting-number board: nine call-number slots, four menu lines, a scrolling
 * notice and a rotating background of images or video behind them. init binds a triple-tap handler
 * for settings, starts background rotation, styles text from DefaultPrefs_ and tunes the marquee
 * speed. Numbers arrive either as a string array in setMsgHistory or from defaultApp's call lists
 * in showMessage; both fill callnum0..callnum8 and menu1..menu4, then play a sound and blink the
 * top number. setImageView places defaultApp's background views in rootLayout under waitdashLayout
 * and records how many it placed. backimgChange then cycles them every IMAGE_CHANGE_TIME
 * milliseconds, asking the activity to reload when that count no longer matches.
 */
package com.norretix.waitdash.main;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.norretix.waitdash.BaseFragment;
import com.norretix.waitdash.DefaultApp;
import com.norretix.waitdash.DefaultPrefs_;
import com.norretix.waitdash.setting.SettingDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment_;

import java.lang.reflect.Field;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

public class FullscreenUsRight1Fragment extends BaseFragment {
    public static final String TAG = "FullscreenUsRight1Frg";
    /**
     * Milliseconds each background stays on screen before backimgChange moves on.
     */
    private static int IMAGE_CHANGE_TIME = 10000;
    /**
     * Index of the background shown last; starting at -1 makes the first step land on 0.
     */
    int m_imgPos = -1;
    /**
     * Number of backgrounds placed in rootLayout by the last setImageView; backimgChange compares
     * it with defaultApp's current count.
     */
    int addImgViewCnt = 0;

    /**
     * Taps on waitdashLayout since the last third tap.
     */
    int settingCnt = 0;

    /**
     * Non-empty entries in the previous setMsgHistory array; used to skip repeated blank updates
     * and to decide whether to play a sound.
     */
    int prevWaitCount = 0;

    DefaultApp defaultApp;
    public DefaultPrefs_ defaultPrefs;

    FrameLayout rootLayout;
    LinearLayout waitdashLayout;
    TextView callnum0;
    TextView callnum1;
    TextView callnum2;
    TextView callnum3;
    TextView callnum4;
    TextView callnum5;
    TextView callnum6;
    TextView callnum7;
    TextView callnum8;
    TextView menu1;
    TextView menu2;
    TextView menu3;
    TextView menu4;
    TextView txtnoti;

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public void init() {
        waitdashLayout.setVisibility(View.VISIBLE);
        waitdashLayout.setOnClickListener((v) -> {
            // Every third tap shows the activity UI and, if checkLicense(true) passes, opens the
            // settings dialog; other taps call hide. Example: taps 1 and 2 hide, and tap 3 resets
            // the count to 0 and opens settings.
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);
            if (settingCnt == 3) {
                settingCnt = 0;
                getBaseActivity().show();
                if (getBaseActivity().checkLicense(true)) {
                    SettingDialogFragment frg = SettingDialogFragment_.builder().build();
                    frg.setParent(getBaseActivity());
                    frg.show(getBaseActivity().getSupportFragmentManager(), TAG);
                }
            } else {
                if (settingCnt > 3) settingCnt = 0;
                getBaseActivity().hide();
            }
        });

        try {
            restartImageChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler();
        // The marquee speed is applied again after one second, because setMarqueeSpeed changes
        // nothing while TextView has no marquee object yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);
        setFont();
    }


    private void setFont() {
        setFontExtraBold(callnum0);
        setFont(callnum1);
        setFont(callnum2);
        setFont(callnum3);
        setFont(callnum4);
        setFont(callnum5);
        setFont(callnum6);
        setFont(callnum7);
        setFont(callnum8);
        setFont(menu1);
        setFont(menu2);
        setFont(menu3);
        setFont(menu4);
        setFont(txtnoti);
        initFont();
    }

    public void changeBackImage(int nPos) {
        try {
            defaultApp.showBackImage(nPos);
        } catch (Exception e) {
            Log.e(TAG, "changeBackImage Error!");
        }
    }

    @Override
    public void initFont() {
        // Returns when the views are not bound yet.
        if (callnum0 == null) return;
        Log.d(TAG, ">>>>>>" + defaultPrefs.fontcolor().get());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Both operands are ints, so the ratio is truncated before it becomes a float. For
        // example, 1920/320 gives 6, 1080/480 gives 2, and a width below the dpi gives 0, which is
        // then replaced by 1.
        float scaleFactor = (dm.widthPixels / dm.densityDpi);
        if (scaleFactor == 0) scaleFactor = 1;

        // Unset sizes (0) and colour strings shorter than seven characters are replaced and saved,
        // so Color.parseColor below gets a #RRGGBB value. With a factor of 6, the default size 24
        // becomes 144 sp.
        if (defaultPrefs.fontsize().get() == 0) defaultPrefs.fontsize().put(24);
        if (defaultPrefs.fontcolor().get().length() < 7) defaultPrefs.fontcolor().put("#FFFFFF");

        if (defaultPrefs.fontsize2().get() == 0) defaultPrefs.fontsize2().put(10);
        if (defaultPrefs.fontcolor2().get().length() < 7) defaultPrefs.fontcolor2().put("#FFFFFF");

        if (defaultPrefs.notisize().get() == 0) defaultPrefs.notisize().put(8);
        if (defaultPrefs.noticolor().get().length() < 7) defaultPrefs.noticolor().put("#FFFFFF");

        // callnum0 takes the primary size and colour; callnum1..8 and the menus take the secondary
        // pair; txtnoti takes the notice pair.
        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * scaleFactor);

        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);

        menu1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        menu1.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        menu2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        menu2.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        menu3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        menu3.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);
        menu4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        menu4.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * scaleFactor);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
        txtnoti.setTextSize(COMPLEX_UNIT_SP, defaultPrefs.notisize().get() * scaleFactor);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // A marquee TextView scrolls only while it is selected, and only then does setMarqueeSpeed
        // find a marquee to adjust.
        txtnoti.setSelected(true);
        setMarqueeSpeed();
    }

    @Override
    public void restartImageChange() {
        if (defaultApp != null) {
            // Stops any running rotation task first, so only one loop cycles the backgrounds. A
            // single image is placed but not rotated, and with no images rootLayout is left
            // untouched.
            BackgroundExecutor.cancelAll("backimgChange", true);
            if (defaultApp.getImageCount() != 0) {
                setImageView();
                if (defaultApp.getImageCount() != 1) {
                    backimgChange();
                }
            }
        }
    }

    @Override
    public void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange", true);
    }

    public void backimgChange() {
        try {
            while (true) {
                m_imgPos++;
                // Wraps to 0 at the end; with three backgrounds, the positions run 0, 1, 2, 0 and
                // so on.
                if (defaultApp.getImageCount() <= m_imgPos) m_imgPos = 0;
                // A count different from the one placed by setImageView means the list changed. In
                // that case the activity reloads all images, and the loop returns without logging.
                if (defaultApp.getImageCount() == addImgViewCnt) {
                    changeBackImage(m_imgPos);
                    Thread.sleep(IMAGE_CHANGE_TIME);
                    // Continues only while more than one background exists and the thread is not
                    // interrupted. An interrupt during sleep throws, leaves through the catch and
                    // still logs Stopped.
                    if (!(defaultApp.getImageCount() > 1 && !Thread.currentThread().isInterrupted())) {
                        break;
                    }
                } else {
                    getBaseActivity().reloadAllImage();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("backimgChange", "Stopped!");
    }


    @Override
    public void setMsgHistory(String[] data) {
        if (data == null) return;
        if (callnum0 == null) return;


        // Counts the non-empty entries; two blank updates in a row return before any view is
        // touched.
        int waitCount = 0;
        for (String s : data) {
            if (!StringUtils.isEmpty(s))
                waitCount++;
        }
        if (prevWaitCount == 0 && waitCount == 0) return;

        // Slots 0 to 8 go to the call numbers and slots 9 to 12 to the menu lines; entries past
        // the array's end show as empty text.
        callnum0.setText(data.length > 0 ? data[0] : "");
        callnum1.setText(data.length > 1 ? data[1] : "");
        callnum2.setText(data.length > 2 ? data[2] : "");
        callnum3.setText(data.length > 3 ? data[3] : "");
        callnum4.setText(data.length > 4 ? data[4] : "");
        callnum5.setText(data.length > 5 ? data[5] : "");
        callnum6.setText(data.length > 6 ? data[6] : "");
        callnum7.setText(data.length > 7 ? data[7] : "");
        callnum8.setText(data.length > 8 ? data[8] : "");

        menu1.setText(data.length > 9 ? data[9] : "");
        menu2.setText(data.length > 10 ? data[10] : "");
        menu3.setText(data.length > 11 ? data[11] : "");
        menu4.setText(data.length > 12 ? data[12] : "");
        // Sound and blink fire when the count did not fall, e.g. from 2 to 3 or from 3 to 3, but
        // not from 3 to 2. data[0] exists here: waitCount is at least prevWaitCount, and the case
        // where both are 0 already returned, so waitCount is at least 1.
        if (prevWaitCount <= waitCount) {
            getBaseActivity().playSound(data[0]);
            blinkText();
        }
        prevWaitCount = waitCount;
    }

    @Override
    public void setMsg2History(String[] data) {

    }

    @Override
    public void setMsg3History(String[] data) {

    }

    @Override
    public void showMessage(boolean bSound, int nGroupNum) {
        if (callnum0 == null) return;
        // Fills the same slots from the list for group nGroupNum, and the menus from the first
        // four entries of callsublist, blanking slots beyond each list's size.
        callnum0.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : "");
        callnum1.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : "");
        callnum2.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : "");
        callnum3.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : "");
        callnum4.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : "");
        callnum5.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : "");
        callnum6.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : "");
        callnum7.setText(defaultApp.getCalllist(nGroupNum).size() > 7 ? defaultApp.getCalllist(nGroupNum).get(7) : "");
        callnum8.setText(defaultApp.getCalllist(nGroupNum).size() > 8 ? defaultApp.getCalllist(nGroupNum).get(8) : "");

        menu1.setText(defaultApp.callsublist.size() > 0 ? defaultApp.callsublist.get(0) : "");
        menu2.setText(defaultApp.callsublist.size() > 1 ? defaultApp.callsublist.get(1) : "");
        menu3.setText(defaultApp.callsublist.size() > 2 ? defaultApp.callsublist.get(2) : "");
        menu4.setText(defaultApp.callsublist.size() > 3 ? defaultApp.callsublist.get(3) : "");

        if (bSound) {
            // The sound is chosen from the group's first call number.
            getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
            blinkText();
        }
    }

    public void blinkText() {
        // Fades callnum0 from invisible to visible, reversing on each pass; a repeat count of 10
        // gives 11 passes of 300 ms, about 3.3 s of blinking.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(10);
        callnum0.startAnimation(anim);
    }


    // Sets the marquee scroll step of txtnoti through its private fields
    protected void setMarqueeSpeed() {

        try {
            // mMarquee is a private TextView field; the null check below skips the change while no
            // marquee exists.
            Field marqueeField = TextView.class.getDeclaredField("mMarquee");
            marqueeField.setAccessible(true);
            Object marquee = marqueeField.get(txtnoti);

            if (marquee != null) {

                Field scrollUnit = marquee.getClass().getDeclaredField("mScrollUnit");
                scrollUnit.setAccessible(true);
                // The scroll step is the stored notice speed times 4; for example, a speed of 5
                // gives 20.
                float scroll = defaultPrefs.notispeed().get() * 4;
                scrollUnit.setFloat(marquee, scroll);
                Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %f", txtnoti, scroll));
            }
        } catch (Exception e) {
            // Any reflection failure, such as a TextView without these fields, leaves the speed
            // unchanged.
            return;
        }


    }


    void setImageView() {

        Log.d(TAG, "setImageView: ");
        if (rootLayout == null) return;
        // Acts only when rootLayout already has children. Removal walks from the end so the lower
        // indices stay valid, and waitdashLayout is kept.
        if (rootLayout.getChildCount() != 0) {
            for (int i = rootLayout.getChildCount(); i > 0; i--) {
                if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                    rootLayout.removeViewAt(i - 1);
                }

            }
            // The fully transparent colour lets the background views show through the board.
            waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            for (int i = 0; i < defaultApp.getImageCount(); i++) {


                // Video views go to index 0, behind everything, and playback resumes. Other views
                // go just before the last child, which keeps waitdashLayout on top.
                if (defaultApp.getBackView(i) instanceof PlayerView) {
                    rootLayout.addView(defaultApp.getBackView(i), 0);
                    defaultApp.resumeVideoView();
                } else
                    rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);


            }
            // Recorded only on this path, so backimgChange detects a change in the image list by
            // comparing against it.
            addImgViewCnt = defaultApp.getImageCount();
        }
    }

    @Override
    public void clearImageView() {
        if (rootLayout == null) return;
        if (rootLayout.getChildCount() == 0) return;

        // Removes every background view but keeps waitdashLayout, walking backwards as
        // setImageView does.
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
            } else {
                rootLayout.removeViewAt(i - 1);
            }

        }
    }


}

/*
 * Drives a full-screen call board: the newest call number goes in callnum0, up to eight more go in
 * callnum1 to callnum8, a scrolling notice goes in txtnoti, and images or video sit behind the
 * board. Once views are bound, init wires a triple tap to open settings, starts the background
 * rotation, and styles the text from DefaultPrefs_. The rotation is a background loop with the id
 * "backimgChange" that steps m_imgPos and has defaultApp show each view. restartImageChange and
 * stopImageChange cancel it by that id. Call lists arrive through showMessage or setMsgHistory,
 * which may also play a sound and blink callnum0.
 */
package com.norretix.waitdash.main;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

@EFragment
public class FullscreenActivityFragment extends BaseFragment {

    public static final String TAG = "FullscreenActivityFrg";
    /**
     * Milliseconds each background stays up, slept by backimgChange between steps.
     */
    private static int IMAGE_CHANGE_TIME = 10000;

    @Pref
    public DefaultPrefs_ defaultPrefs;

    /**
     * restartImageChange does nothing while this is null.
     */
    DefaultApp defaultApp;

    @ViewById
    FrameLayout rootLayout;
    @ViewById
    LinearLayout waitdashLayout;

    @ViewById
    TextView callnum0;
    @ViewById
    TextView callnum1;
    @ViewById
    TextView callnum2;
    @ViewById
    TextView callnum3;
    @ViewById
    TextView callnum4;
    @ViewById
    TextView callnum5;
    @ViewById
    TextView callnum6;
    @ViewById
    TextView callnum7;
    @ViewById
    TextView callnum8;
    @ViewById
    TextView txtnoti;

    /**
     * Number of back views the last setImageView put into rootLayout; backimgChange compares it
     * with the current image count to notice added or removed images.
     */
    int addImgViewCnt = 0;
    int settingCnt = 0;
    /**
     * Non-empty entries seen by the previous setMsgHistory, used to decide whether a new list
     * plays a sound.
     */
    int prevWaitCount = 0;
    /**
     * Index of the background shown last; starting at -1 makes the first step show index 0.
     */
    int m_imgPos = -1;

    @Override
    public String getTagText() {
        return TAG;
    }

    @AfterViews
    public void init() {
        // The first and second taps call hide(). The third tap resets the count, calls show(), and
        // opens SettingDialogFragment only if checkLicense(true) passes.
        this.waitdashLayout.setOnClickListener(view -> {
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);
            if (settingCnt == 3) {
                settingCnt = 0;
                getBaseActivity().show();
                if (getBaseActivity().checkLicense(true)) {
                    SettingDialogFragment fragment = SettingDialogFragment_.builder().build();
                    fragment.setParent(getBaseActivity());
                    fragment.show(getBaseActivity().getSupportFragmentManager(), TAG);
                }
                // Returning here keeps the hide() below from undoing the show() just called.
                return;
            } else if (settingCnt > 3) {
                settingCnt = 0;
            }
            getBaseActivity().hide();
        });

        // A failure starting the rotation is only logged, so marquee and font setup below still
        // run.
        try {
            restartImageChange();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setMarqueeSpeed changes nothing while txtnoti has no marquee object, so it runs again
        // one second later as well as at the end of initFont.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);

        setFont();
    }

    /**
     * callnum0 gets the extra-bold face and the other texts the regular one; initFont then applies
     * sizes and colours.
     */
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
        if (callnum0 == null) {
            return;
        }
        Log.d(TAG, ">>>>>>" + defaultPrefs.fontcolor().get());
        // Integer division of two ints before conversion to float: 1920 px at 160 dpi gives 12, so
        // a font size of 24 becomes 288 sp. A width below the dpi gives 0, which is reset to 1 so
        // text keeps a size.
        float fontRatio = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().densityDpi;
        if (fontRatio == 0) fontRatio = 1;
        // Defaults are written back to the prefs, not just used here, so later reads and the
        // settings dialog see them; colours shorter than seven characters are replaced with white
        // before Color.parseColor reads them.
        if (defaultPrefs.fontsize().get() == 0)
            defaultPrefs.fontsize().put(24);
        if (defaultPrefs.fontcolor().get().length() < 7)
            defaultPrefs.fontcolor().put("#FFFFFF");

        if (defaultPrefs.fontsize2().get() == 0)
            defaultPrefs.fontsize2().put(10);
        if (defaultPrefs.fontcolor2().get().length() < 7)
            defaultPrefs.fontcolor2().put("#FFFFFF");

        if (defaultPrefs.notisize().get() == 0)
            defaultPrefs.notisize().put(8);
        if (defaultPrefs.noticolor().get().length() < 7)
            defaultPrefs.noticolor().put("#FFFFFF");

        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * fontRatio);
        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);
        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * fontRatio);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));

        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get() * fontRatio);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // A TextView marquee only scrolls while the view is selected or focused.
        txtnoti.setSelected(true);
        setMarqueeSpeed();
    }

    @Override
    public void restartImageChange() {
        if(defaultApp != null) {
            // Passing true interrupts a running loop before a new one may start. With zero images
            // nothing is shown, one image is placed without a loop, and two or more also start
            // backimgChange.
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

    @Background(id = "backimgChange")
    public void backimgChange() {
        try {
            do {
                // With 3 images m_imgPos goes 0, 1, 2, 0. The index survives restarts, so rotation
                // resumes after the last one shown.
                m_imgPos = m_imgPos + 1;
                if (defaultApp.getImageCount() <= m_imgPos) m_imgPos = 0;
                // A mismatch means images changed since setImageView, so the loop hands over to
                // reloadAllImage and ends instead of showing an index that has no view.
                if (defaultApp.getImageCount() != addImgViewCnt) {
                    getBaseActivity().reloadAllImage();
                    return;
                } else {
                    changeBackImage(m_imgPos);
                }

                // An interrupt from cancelAll during this sleep throws InterruptedException, which
                // the catch below turns into the loop's end.
                Thread.sleep(IMAGE_CHANGE_TIME);
                // The loop also ends when the count has fallen to one or none.
                if ((defaultApp.getImageCount() <= 1) || Thread.currentThread().isInterrupted()) {
                    break;
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("backimgChange", "Stopped!");
    }

    @Override
    public void showMessage(boolean bSound, int nGroupNum) {
        if (callnum0 != null) {
            // Nine slots are filled from the list, with missing positions blank: a list of 3 fills
            // callnum0 to callnum2 and clears callnum3 to callnum8.
            callnum0.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : "");
            callnum1.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : "");
            callnum2.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : "");
            callnum3.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : "");
            callnum4.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : "");
            callnum5.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : "");
            callnum6.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : "");
            callnum7.setText(defaultApp.getCalllist(nGroupNum).size() > 7 ? defaultApp.getCalllist(nGroupNum).get(7) : "");
            callnum8.setText(defaultApp.getCalllist(nGroupNum).size() > 8 ? defaultApp.getCalllist(nGroupNum).get(8) : "");

            // The sound is played for the first entry, the one shown in callnum0.
            if (bSound) {
                getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
                blinkText();
            }
        }
    }

    @Override
    public void setMsgHistory(String[] messages) {
        if (messages == null || callnum0 == null) return;
        // Only non-empty entries count, so a list padded with empty strings counts just its real
        // numbers.
        int currentWaitCount = 0;
        for (String msg : messages) {
            if (!StringUtils.isEmpty(msg))
                currentWaitCount++;
        }
        // If the list is empty both now and before, the texts are left as they are and no sound
        // plays.
        if (prevWaitCount == 0 && currentWaitCount == 0) return;

        callnum0.setText(messages.length > 0 ? messages[0] : "");
        callnum1.setText(messages.length > 1 ? messages[1] : "");
        callnum2.setText(messages.length > 2 ? messages[2] : "");
        callnum3.setText(messages.length > 3 ? messages[3] : "");
        callnum4.setText(messages.length > 4 ? messages[4] : "");
        callnum5.setText(messages.length > 5 ? messages[5] : "");
        callnum6.setText(messages.length > 6 ? messages[6] : "");
        callnum7.setText(messages.length > 7 ? messages[7] : "");
        callnum8.setText(messages.length > 8 ? messages[8] : "");

        // The sound plays when the count holds or grows: previous 4 and now 5, or 3 and 3, both
        // play. Previous 5 and now 4 updates silently.
        if (prevWaitCount <= currentWaitCount) {
            getBaseActivity().playSound(messages[0]);
            blinkText();
        }
        prevWaitCount = currentWaitCount;
    }

    /**
     * There is no second or third list on this board, so these are accepted and ignored.
     */
    @Override
    public void setMsg2History(String[] messages2) {
        //none
    }

    @Override
    public void setMsg3History(String[] messages3) {
        //none
    }

    public void blinkText() {
        // Alpha runs 0 to 1 in 300 ms and then reverses. A repeat count of 10 gives 11 runs, about
        // 3.3 s after the 50 ms offset.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(10);
        callnum0.startAnimation(anim);
    }

    protected void setMarqueeSpeed() {
        try {
            // Reflection reaches TextView's private marquee to set its scroll unit; any failure
            // leaves the platform speed. A notispeed of 2 gives a unit of 8.
            Field mMarquee = TextView.class.getDeclaredField("mMarquee");
            mMarquee.setAccessible(true);
            Object marquee = mMarquee.get(txtnoti);
            if (marquee != null) {
                Field scrollUnitField = marquee.getClass().getDeclaredField("mScrollUnit");
                scrollUnitField.setAccessible(true);
                final float scrollUnit = 4 * defaultPrefs.notispeed().get();
                scrollUnitField.setFloat(marquee, scrollUnit);
                Log.i(getClass().getSimpleName(),
                        String.format("%s marquee speed set to %f", txtnoti, scrollUnit));
            }
        } catch (Exception ignored) {
        }

    }

    @UiThread
    void setImageView() {
        Log.d(TAG, "setImageView: ");
        if (rootLayout == null || rootLayout.getChildCount() == 0) return;
        // Every child except waitdashLayout is removed, walking from the end so each removal does
        // not shift indexes still to be visited.
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                rootLayout.removeViewAt(i - 1);
            }
        }
        // Fully transparent, so the backgrounds added below show through the board.
        waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        for (int i = 0; i < defaultApp.getImageCount(); i++) {
            // Video goes to index 0, below everything. Other views go just under the last child,
            // which keeps waitdashLayout on top: with [board], an image at index 0 gives [img,
            // board], and the next at index 1 gives [img, img2, board].
            if(defaultApp.getBackView(i) instanceof PlayerView) {
                rootLayout.addView(defaultApp.getBackView(i),0);
                defaultApp.resumeVideoView();
            } else {
                rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);
            }
        }
        // Recorded so backimgChange can tell whether defaultApp's images changed since this layout
        // was built.
        addImgViewCnt = defaultApp.getImageCount();
    }

    @Override
    @UiThread
    public void clearImageView() {
        // Strips the backgrounds the same way as setImageView but adds nothing back and leaves
        // addImgViewCnt unchanged.
        if (rootLayout == null || rootLayout.getChildCount() == 0) return;
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                rootLayout.removeViewAt(i - 1);
            }
        }
    }

}

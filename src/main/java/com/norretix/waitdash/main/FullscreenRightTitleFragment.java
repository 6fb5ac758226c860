/*
 * Drives a waiting-list board: nine call-number TextViews and a scrolling notice line drawn over a
 * background area inside rootLayout. After views are bound, init attaches a three-tap settings
 * gesture, starts background rotation and applies fonts, colours and marquee speed from
 * preferences. Call numbers arrive either as an array (setMsgHistory) or from defaultApp's call
 * list (showMessage); both can play a sound for the first number and blink it. setImageView stacks
 * defaultApp's back views under waitdashLayout and records their count, while backimgChange loops
 * on a background thread, showing each image for ten seconds, and asks the activity to reload if
 * the image count changes. restartImageChange and stopImageChange cancel that loop by its task id.
 */
package com.norretix.waitdash.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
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
import com.norretix.waitdash.R;
import com.norretix.waitdash.setting.SettingDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment_;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

public class FullscreenRightTitleFragment extends BaseFragment {

    public static final String TAG = "FullscreenRightTitleFrg";

    @ViewById(R.id.rootLayout)
    FrameLayout rootLayout;

    @ViewById(R.id.waitdashLayout)
    LinearLayout waitdashLayout;

    @ViewById(R.id.callnum0)
    TextView callnum0;
    @ViewById(R.id.callnum1)
    TextView callnum1;
    @ViewById(R.id.callnum2)
    TextView callnum2;
    @ViewById(R.id.callnum3)
    TextView callnum3;
    @ViewById(R.id.callnum4)
    TextView callnum4;
    @ViewById(R.id.callnum5)
    TextView callnum5;
    @ViewById(R.id.callnum6)
    TextView callnum6;
    @ViewById(R.id.callnum7)
    TextView callnum7;
    @ViewById(R.id.callnum8)
    TextView callnum8;
    @ViewById(R.id.txtnoti)
    TextView txtnoti;

    /**
     * addImgViewCnt is the number of back views added by the last setImageView, compared in
     * backimgChange; settingCnt counts taps on waitdashLayout; prevWaitCount holds the non-empty
     * entry count from the last setMsgHistory.
     */
    int addImgViewCnt = 0;
    int settingCnt = 0;
    int prevWaitCount = 0;

    /**
     * Starts at -1 so the first loop step shows image 0.
     */
    int m_imgPos = -1;

    @App
    DefaultApp defaultApp;
    @Pref
    public DefaultPrefs_ defaultPrefs;

    /**
     * Milliseconds each background image stays up before the next.
     */
    private static int IMAGE_CHANGE_TIME = 10 * 1000;

    @Override
    public String getTagText() {
        return TAG;
    }

    @AfterViews
    @Override
    public void init() {
        waitdashLayout.setVisibility(View.VISIBLE);
        waitdashLayout.setOnClickListener(view -> {

            // The count never resets on time, so any three taps open settings; the first two only
            // call hide.
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);

            if(settingCnt == 3) {
                settingCnt = 0;
                getBaseActivity().show();
                // When the license check fails no dialog opens, though the counter is already back
                // at zero.
                if(!getBaseActivity().checkLicense(true))
                    return;

                SettingDialogFragment settingFragment = SettingDialogFragment_.builder().build();
                settingFragment.setParent(getBaseActivity());
                settingFragment.show(getBaseActivity().getSupportFragmentManager(), TAG);
            }else if(settingCnt > 3) {
                settingCnt = 0;
                getBaseActivity().hide();
            }else {
                getBaseActivity().hide();
            }
        });

        // Failures are only printed so the marquee and font setup below still run.
        try {
            restartImageChange();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reapplies the marquee speed about 1000 ms later on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);

        setFont();
    }

    private void setFont() {
        // The first number is extra bold and the rest regular; initFont then sets colours and
        // sizes.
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

    public void setBackImage(final String strBackImg) {
        try {
            // The file path is the app's external files directory plus DefaultApp.BACK_IMG plus
            // the given name.
            Drawable backImage = Drawable.createFromPath(getContext().getExternalFilesDir(null) +
                    DefaultApp.BACK_IMG + strBackImg);
            waitdashLayout.setBackground(backImage);
        }catch (Exception e) {
            Log.e(TAG, "setBackImage Error!");
        }
    }

    @UiThread
    public void changeBackImage(final int nPos) {
        try {
            defaultApp.showBackImage(nPos);
        }catch (Exception e) {
            Log.e(TAG, "setBackImage Error!");
        }
    }

    @UiThread
    public void initFont() {
        // Returns while views are not yet bound.
        if(callnum0 == null)
            return;
        Log.d(TAG, ">>>>>>" + defaultPrefs.fontcolor().get());
        // Integer division truncates before the float store: 1920 px at 160 dpi gives 12, and 1080
        // px at 480 dpi gives 2, not 2.25.
        float dpWidth =getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().densityDpi;

        // A screen narrower than its own dpi yields 0, forced to 1 so no text size becomes zero.
        if(dpWidth == 0) dpWidth = 1;
        // Unset values are written back as defaults: a size of 0, or a colour shorter than the
        // seven characters of "#RRGGBB", becomes 24/10/8 sp or white. Sizes are then multiplied by
        // dpWidth, so 24 on the 1920 px example becomes 288 sp.
        if(defaultPrefs.fontsize().get()==0) defaultPrefs.fontsize().put(24);
        if(defaultPrefs.fontcolor().get().length()<7) defaultPrefs.fontcolor().put("#FFFFFF");
        if(defaultPrefs.fontsize2().get()==0) defaultPrefs.fontsize2().put(10);
        if(defaultPrefs.fontcolor2().get().length()<7) defaultPrefs.fontcolor2().put("#FFFFFF");
        if(defaultPrefs.notisize().get()==0) defaultPrefs.notisize().put(8);
        if(defaultPrefs.noticolor().get().length()<7) defaultPrefs.noticolor().put("#FFFFFF");

        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * dpWidth);

        // Numbers one to eight share the second size and colour; only callnum0 uses the first.
        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);
        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * dpWidth);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get() * dpWidth);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // A marquee TextView scrolls only while selected, and mMarquee exists only once scrolling
        // has started, which setMarqueeSpeed relies on.
        txtnoti.setSelected(true);

        setMarqueeSpeed();
    }

    @UiThread
    public void restartImageChange() {

        // Returns before the app object has been injected.
        if(defaultApp == null)
            return;
        // Cancels and interrupts any running loop first so at most one rotation runs.
        BackgroundExecutor.cancelAll("backimgChange", true);

        // With no images nothing is stacked; with exactly one it is shown statically and no loop
        // starts.
        if(defaultApp.getImageCount() == 0)
            return;

        setImageView();
        if(defaultApp.getImageCount() == 1)
            return;

        backimgChange();
    }

    public void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange", true);
    }

    @Background(id="backimgChange")
    public void backimgChange() {
        try {

            while (true) {
                // With 3 images the position runs 0, 1, 2, 0, …; the reset also catches a count
                // that shrank below the current position.
                m_imgPos = m_imgPos + 1;

                if (defaultApp.getImageCount() <= m_imgPos) {
                    m_imgPos = 0;
                }

                // A count that no longer matches what setImageView stacked hands the reload to the
                // activity and ends this loop.
                if (defaultApp.getImageCount() != addImgViewCnt) {
                    getBaseActivity().reloadAllImage();
                    return;
                } else {
                    changeBackImage(m_imgPos);
                    // Cancellation usually arrives here as an InterruptedException, which the
                    // catch below turns into a stop.
                    Thread.sleep(IMAGE_CHANGE_TIME);
                }

                if(defaultApp.getImageCount() <= 1)
                    break;

                // Catches an interrupt raised outside the sleep.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.d("backimgChange", "Stopped!");
    }

    @UiThread
    public void setMsgHistory(final String[] data) {
        if(data == null || callnum0 == null)
            return;

        // StringUtils.isEmpty counts null and "" as empty.
        int cnt = 0;
        for(String str:data) {
            if(!StringUtils.isEmpty(str))
                cnt ++;
        }

        // Skips the update only when both the previous and current lists are empty: going from 3
        // entries to 0 clears the fields once, and later empty lists change nothing.
        if(prevWaitCount != 0 || cnt != 0) {

            // Arrays shorter than nine blank the remaining fields.
            callnum0.setText(data.length > 0 ? data[0] : "");
            callnum1.setText(data.length > 1 ? data[1] : "");
            callnum2.setText(data.length > 2 ? data[2] : "");
            callnum3.setText(data.length > 3 ? data[3] : "");
            callnum4.setText(data.length > 4 ? data[4] : "");
            callnum5.setText(data.length > 5 ? data[5] : "");
            callnum6.setText(data.length > 6 ? data[6] : "");
            callnum7.setText(data.length > 7 ? data[7] : "");
            callnum8.setText(data.length > 8 ? data[8] : "");

            // play the sound unless the number of waiting entries went down
            if(prevWaitCount <= cnt) {
                // Equal counts also sound, e.g. 2 → 2 when one number replaces another; reaching
                // here means cnt is at least 1, so data[0] exists.
                getBaseActivity().playSound(data[0]);
                blinkText();
            }
            prevWaitCount = cnt;
        }
    }

    /**
     * Ignored in this fragment; the list changes only through setMsgHistory and showMessage.
     */
    @Override
    public void setMsg2History(String[] data2) {

    }

    @Override
    public void setMsg3History(String[] data3) {

    }

    @UiThread
    public void showMessage(boolean bSound, int nGroupNum) {
        if(callnum0 != null) {
            // The list is fetched anew for each field; positions past its size are blanked.
            callnum0.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : "");
            callnum1.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : "");
            callnum2.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : "");
            callnum3.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : "");
            callnum4.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : "");
            callnum5.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : "");
            callnum6.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : "");
            callnum7.setText(defaultApp.getCalllist(nGroupNum).size() > 7 ? defaultApp.getCalllist(nGroupNum).get(7) : "");
            callnum8.setText(defaultApp.getCalllist(nGroupNum).size() > 8 ? defaultApp.getCalllist(nGroupNum).get(8) : "");

            if (bSound) {
                getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
                blinkText();
            }
        }
    }

    public void blinkText() {
        // Each pass lasts 300 ms after a 50 ms offset; 10 reversed repeats give 11 passes, so it
        // ends fading in.
        Animation animation = new AlphaAnimation(0, 1); // fade from invisible to visible
        animation.setDuration(300); // 300 ms per animation cycle
        animation.setStartOffset(50);
        animation.setRepeatMode(AlphaAnimation.REVERSE); // fade back and forth
        animation.setRepeatCount(10);
        callnum0.startAnimation(animation);
    }

    /**
     * Reaches TextView's private mMarquee object by reflection and sets its scroll unit to
     * notispeed × 4, e.g. 5 → 20. It does nothing while the marquee has not started, and any
     * reflection failure is ignored, leaving the default speed.
     */
    protected void setMarqueeSpeed() {
        try {
            Field mMarqueeFld = TextView.class.getDeclaredField("mMarquee");
            mMarqueeFld.setAccessible(true);
            Object mMarquee = mMarqueeFld.get(txtnoti);
            if (null != mMarquee) {
                Field mScrollUnitFld = mMarquee.getClass().getDeclaredField("mScrollUnit");
                mScrollUnitFld.setAccessible(true);
                float speed = defaultPrefs.notispeed().get() * 4;
                mScrollUnitFld.setFloat(mMarquee, speed);
                Log.i(getClass().getSimpleName(),
                        String.format("%s marquee speed set to %f", txtnoti, speed));
            }
        } catch (Exception e) {
        }
    }

    void setImageView() {
        Log.d(TAG, "setImageView: ");
        // No children means waitdashLayout is absent, so nothing is stacked.
        if(rootLayout == null || rootLayout.getChildCount() == 0)
            return;

        // Walks backwards so removals don't shift indices still to visit, keeping only
        // waitdashLayout.
        for(int i=rootLayout.getChildCount(); i> 0; i--) {
            if(!rootLayout.getChildAt(i-1).equals(waitdashLayout))
                rootLayout.removeViewAt(i-1);
        }
        // Alpha 00 makes the board's own background transparent so the stacked views show through.
        waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

        for(int i=0; i<defaultApp.getImageCount(); i++) {
            if(defaultApp.getBackView(i) instanceof PlayerView) {
                // Player views go to the bottom, while other views go just below the last child,
                // keeping waitdashLayout on top: [W] → [I1, W] → [P, I1, W] → [P, I1, I2, W].
                rootLayout.addView(defaultApp.getBackView(i), 0);
                defaultApp.resumeVideoView();
            }else
                rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);
        }

        // Recorded so backimgChange can detect a later change in image count.
        addImgViewCnt = defaultApp.getImageCount();
    }

    @UiThread
    public void clearImageView() {
        // Removes the same views as setImageView but leaves addImgViewCnt and the board background
        // unchanged.
        if(rootLayout != null && rootLayout.getChildCount() != 0) {
            for(int i=rootLayout.getChildCount(); i> 0; i--) {
                if(!rootLayout.getChildAt(i-1).equals(waitdashLayout))
                    rootLayout.removeViewAt(i-1);
            }
        }
    }
}

/*
 * Full-screen waiting display that shows up to nine call numbers in callnum0 to callnum8, a
 * scrolling notice in txtnoti, and rotating images or video behind them. init makes the panel
 * visible, wires a triple tap that opens the settings dialog, starts background rotation,
 * schedules the marquee tuning and applies fonts from defaultPrefs. restartImageChange rebuilds
 * the background stack through setImageView, and when there are two or more images it enters
 * backimgChange, which advances m_imgPos every IMAGE_CHANGE_TIME milliseconds until it is
 * interrupted. setMsgHistory and showMessage fill the number views and trigger sound and blinking,
 * while addImgViewCnt and prevWaitCount carry state between calls.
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
import com.norretix.waitdash.setting.SettingDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment_;

import java.lang.reflect.Field;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

public class FullscreenRightWhiteFragment extends BaseFragment {
    public static final String TAG ="FullscreenRightWhiteFrg";
    /**
     * Pause between background switches in backimgChange, in milliseconds (ten seconds).
     */
    private static int IMAGE_CHANGE_TIME = 10000;

    LinearLayout waitdashLayout;

    FrameLayout rootLayout;

    TextView callnum0;

    TextView callnum1;

    TextView callnum2;

    TextView callnum3;

    TextView callnum4;

    TextView callnum5;

    TextView callnum6;

    TextView callnum7;

    TextView callnum8;

    TextView txtnoti;

    /**
     * Number of background views placed by the last setImageView; backimgChange compares it with
     * the current image count to notice a changed set.
     */
    int addImgViewCnt =0;
    int settingCnt =0;
    /**
     * Non-empty entry count from the previous setMsgHistory call, used to decide whether the new
     * list gets sound and blinking.
     */
    int prevWaitCount = 0;
    /**
     * Starts at -1 so the first pass of backimgChange shows image 0.
     */
    int m_imgPos =-1;

    public DefaultPrefs_ defaultPrefs;

    DefaultApp defaultApp;

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public void init() {
        waitdashLayout.setVisibility(View.VISIBLE);
        // Taps 1 and 2 call hide(); the third resets the count, calls show(), and opens
        // SettingDialogFragment only if checkLicense(true) passes.
        waitdashLayout.setOnClickListener(v -> {
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);
            if (settingCnt == 3) {
                settingCnt =0;
                getBaseActivity().show();
                if (getBaseActivity().checkLicense(true)) {
                    SettingDialogFragment dialog = SettingDialogFragment_.builder().build();
                    dialog.setParent(getBaseActivity());
                    dialog.show(getBaseActivity().getSupportFragmentManager(), TAG);
                }
                return;
            } else if (settingCnt > 3) {
                settingCnt =0;
            }
            getBaseActivity().hide();
        });
        try {
            restartImageChange();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Delayed by one second because the marquee object that setMarqueeSpeed reads may not
        // exist until txtnoti has started scrolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);

        setFont();
    }

    private void setFont(){
        // callnum0 alone gets the extra-bold face, and initFont then applies the colours and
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

    public void setBackImage(String imgfile){
        try {
            Drawable page = Drawable.createFromPath(getContext().getExternalFilesDir(null) + DefaultApp.BACK_IMG + imgfile);
            waitdashLayout.setBackground(page);
        } catch (Exception ex) {
            Log.e(TAG,"setBackImage Error!");
        }
    }

    public void changeBackImage(int nPos) {
        try {
            defaultApp.showBackImage(nPos);

        } catch (Exception ex) {
            Log.e(TAG,"setBackImage Error!");
        }
    }

    @Override
    public void initFont(){
        // Views are not bound, so there is nothing to style.
        if(callnum0 == null) {
            return;
        }
        Log.d(TAG,">>>>>>"+defaultPrefs.fontcolor().get());
        // Whole-number division gives the width in inches rounded down: 1920 px at 160 dpi gives
        // 12, so font size 24 becomes 288 sp, while 800 px at 320 dpi gives 0, which the next
        // check turns into 1.
        float dens = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().densityDpi;
        if(dens == 0){
            dens = 1;
        };
        // Zero sizes become 24, 10 or 8, and colour strings shorter than seven characters become
        // white, each stored back into the preferences before parseColor reads them.
        if(defaultPrefs.fontsize().get() == 0){
            defaultPrefs.fontsize().put(24);
        }
        if(defaultPrefs.fontcolor().get().length() < 7) {
            defaultPrefs.fontcolor().put("#FFFFFF");
        }
        if(defaultPrefs.fontsize2().get() == 0){
            defaultPrefs.fontsize2().put(10);
        }
        if(defaultPrefs.fontcolor2().get().length() < 7) {
            defaultPrefs.fontcolor2().put("#FFFFFF");
        }
        if(defaultPrefs.notisize().get() == 0){
            defaultPrefs.notisize().put(8);
        }
        if(defaultPrefs.noticolor().get().length() < 7) {
            defaultPrefs.noticolor().put("#FFFFFF");
        }
        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize().get() * dens);

        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.fontsize2().get() * dens);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaultPrefs.notisize().get() * dens);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // A marquee TextView scrolls only while it is selected; setMarqueeSpeed comes after so
        // that it can find the running marquee.
        txtnoti.setSelected(true);
        setMarqueeSpeed();
    }

    @Override
    public void restartImageChange() {
        if(defaultApp == null){
            return;
        }
        // Stops any running rotation before rebuilding: zero images shows nothing, one image is
        // placed without rotation, and two or more start backimgChange.
        BackgroundExecutor.cancelAll("backimgChange", true);
        if(defaultApp.getImageCount() == 0) {
            return;
        }
        setImageView();
        if(defaultApp.getImageCount() == 1 ) {
            return;
        }
        backimgChange();
    }

    @Override
    public void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange", true);
    }

    public void backimgChange() {
        try {
            // m_imgPos wraps around, so with 3 images it goes 0, 1, 2, 0 and so on. If the image
            // count no longer equals addImgViewCnt, the activity reloads all images and the loop
            // exits.
            do {
                m_imgPos++;
                if (defaultApp.getImageCount() <= m_imgPos) {
                    m_imgPos =0;
                }
                if(defaultApp.getImageCount() != addImgViewCnt){
                    getBaseActivity().reloadAllImage();
                    return;
                } else {
                    changeBackImage(m_imgPos);
                }

                // An interrupt during the sleep throws InterruptedException, which the catch below
                // turns into the end of the loop.
                Thread.sleep(IMAGE_CHANGE_TIME);
                if(defaultApp.getImageCount() <= 1 ){
                    break;
                }
            } while(!Thread.currentThread().isInterrupted());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("backimgChange", "Stopped!");
    }

    @Override
    public void setMsgHistory(String[] data) {
        if(data == null) {
            return;
        };
        if(callnum0 == null) { return; }

        // Only non-empty entries count as waiting, so blank slots do not raise cnt.
        int cnt = 0;
        for(String msg : data) {
            if(!StringUtils.isEmpty(msg)) {
                cnt++;
            }
        }

        // An empty list after an empty list leaves the views untouched; every other case rewrites
        // all nine, clearing positions past the array end.
        if(prevWaitCount == 0 && cnt == 0) {
            return;
        }

        callnum0.setText(data.length > 0 ? data[0] : "");
        callnum1.setText(data.length > 1 ? data[1] : "");
        callnum2.setText(data.length > 2 ? data[2] : "");
        callnum3.setText(data.length > 3 ? data[3] : "");
        callnum4.setText(data.length > 4 ? data[4] : "");
        callnum5.setText(data.length > 5 ? data[5] : "");
        callnum6.setText(data.length > 6 ? data[6] : "");
        callnum7.setText(data.length > 7 ? data[7] : "");
        callnum8.setText(data.length > 8 ? data[8] : "");

        // 대기자가 이전보다 줄지 않았을 때에만 effect를 준다.
        if(prevWaitCount <= cnt) {
            // For example prevWaitCount 3 with cnt 3 or 4 plays data[0] and blinks, while 3
            // followed by 2 only updates the text. With cnt 0 the condition is false, so an empty
            // array is never indexed here.
            getBaseActivity().playSound(data[0]);
            blinkText();
        }
        // Stored after the comparison so the next call compares against this list.
        prevWaitCount = cnt;
    }

    @Override
    public void setMsg2History(String[] data) {}

    @Override
    public void setMsg3History(String[] data) {}

    @Override
    public void showMessage(boolean bSound, int nGroupNum){
        if(callnum0 == null) return;

        // The group's list is fetched again for each view, and slots past its size are cleared.
        callnum0.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : "");
        callnum1.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : "");
        callnum2.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : "");
        callnum3.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : "");
        callnum4.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : "");
        callnum5.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : "");
        callnum6.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : "");
        callnum7.setText(defaultApp.getCalllist(nGroupNum).size() > 7 ? defaultApp.getCalllist(nGroupNum).get(7) : "");
        callnum8.setText(defaultApp.getCalllist(nGroupNum).size() > 8 ? defaultApp.getCalllist(nGroupNum).get(8) : "");

        if(bSound) {
            getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
            blinkText();
        }
    }

    public void blinkText() {
        // Fades callnum0 in over 300 ms and reverses for 10 repeats, giving 11 passes of about 3.3
        // seconds in total.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(10);
        callnum0.startAnimation(anim);
    }

    protected void setMarqueeSpeed() {
        try {
            // Reads TextView's internal marquee by reflection and sets its scroll step to
            // notispeed times 4 (5 becomes 20); if there is no marquee yet or any step fails, the
            // speed is left as it was.
            Field mMarquee = TextView.class.getDeclaredField("mMarquee");
            mMarquee.setAccessible(true);
            Object ticker = mMarquee.get(txtnoti);

            if (ticker != null) {
                Field mScroll = ticker.getClass().getDeclaredField("mScrollUnit");
                mScroll.setAccessible(true);
                float newSpeed = defaultPrefs.notispeed().get() * 4.0f;
                mScroll.setFloat(ticker, newSpeed);
                Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %f", this.txtnoti, newSpeed));
            }
        } catch (Exception ignored) {}
    }

    void setImageView() {
        Log.d(TAG, "setImageView: ");
        if(rootLayout == null || rootLayout.getChildCount() == 0){
            return;
        } else {
            int i = rootLayout.getChildCount();
            // Walks from the last child down so that each removal does not shift the indices still
            // to be checked; only waitdashLayout stays.
            for (; i > 0; i--) {
                if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                    rootLayout.removeViewAt(i - 1);
                }
            }
            // Fully transparent, so the views added beneath show through the panel.
            waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            for (int k = 0; k < defaultApp.getImageCount(); k++) {
                // Video goes to index 0, behind everything, and other views go just before the
                // last child, below the panel: [panel] with two images becomes [image0, image1,
                // panel].
                if (defaultApp.getBackView(k) instanceof PlayerView) {
                    rootLayout.addView(defaultApp.getBackView(k), 0);
                    defaultApp.resumeVideoView();
                } else {
                    rootLayout.addView(defaultApp.getBackView(k), rootLayout.getChildCount() - 1);
                }
            }
            addImgViewCnt = defaultApp.getImageCount();
        }
    }

    @Override
    public void clearImageView() {
        // Same back-to-front removal as setImageView, without adding views or changing
        // addImgViewCnt.
        if(rootLayout == null || rootLayout.getChildCount() == 0){
            return;
        } else {
            int i = rootLayout.getChildCount();
            for (; i > 0; i--) {
                if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                    rootLayout.removeViewAt(i - 1);
                }
            }
        }
    }
}

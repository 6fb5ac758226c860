/*
 * Shows a list of up to nine call numbers (callnum0 as the main entry, callnum1 to callnum8 below
 * it) and a scrolling notice line over rotating background images or videos. init installs a
 * triple-tap handler on waitdashLayout that opens the settings dialog, starts the background
 * rotation, schedules the marquee speed and applies fonts. setMsgHistory and showMessage fill the
 * nine text views and play a sound and blink callnum0 for new calls. restartImageChange,
 * setImageView and backimgChange share m_imgPos and addImgViewCnt to attach the background views
 * and cycle through them. Font sizes and colors come from defaultPrefs, and a default is written
 * back when a value is unset.
 */
package com.norretix.waitdash.main;

import android.graphics.Color;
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

public class FullscreenRightOneFragment extends BaseFragment {
    /**
     * Used as the log tag and as the tag for the settings dialog.
     */
    public static final String TAG = "FullscreenRightOneFrg";
    TextView callnum0, callnum1, callnum2, callnum3, callnum4, callnum5, callnum6, callnum7, callnum8, txtnoti;
    FrameLayout rootLayout;

    //region PICTURE
    private static int IMAGE_CHANGE_TIME = 10000;    // 10000
    /**
     * Number of background views that setImageView last attached; backimgChange compares it with
     * the app's image count to detect a changed image set.
     */
    int addImgViewCnt = 0;
    //endregion

    LinearLayout waitdashLayout;
    public DefaultPrefs_ defaultPrefs;
    DefaultApp defaultApp;


    /**
     * Counts taps on waitdashLayout toward the third tap that opens settings.
     */
    int settingCnt = 0;
    /**
     * Count of non-empty entries at the last setMsgHistory update; it decides whether the next
     * update plays a sound.
     */
    int prevWaitCount = 0;



    @Override
    public String getTagText(){
        return TAG;
    }


    @Override
    public void init() {
        waitdashLayout.setVisibility(View.VISIBLE);

        // Tap 1 gives a count of 1 and calls hide; tap 2 gives 2 and calls hide; tap 3 resets the
        // count to 0, calls show and opens the dialog only if checkLicense(true) returns true.
        waitdashLayout.setOnClickListener(v -> {
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);
            if (settingCnt == 3) {
                settingCnt = 0;
                getBaseActivity().show();
                if (getBaseActivity().checkLicense(true)) {
                    SettingDialogFragment mDlg = SettingDialogFragment_.builder().build();
                    mDlg.setParent(getBaseActivity());
                    mDlg.show(getBaseActivity().getSupportFragmentManager(), TAG);
                }
            } else {
                if (settingCnt > 3) {
                    settingCnt = 0;
                }
                getBaseActivity().hide();
            }
        });

        // Failures here are only printed, so the click handler, marquee and fonts are still set
        // up.
        try {
            restartImageChange();
        } catch (Exception e) {e.printStackTrace();}

        // The reflected marquee object can still be null before the text starts scrolling, and
        // setMarqueeSpeed then does nothing, so the speed is applied again after one second.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);

        setFont();
    }


    private void setFont() {
        // Only callnum0 gets the extra-bold face; initFont then applies colors and sizes on top of
        // these faces.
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
        // Returns when the views are not bound yet.
        if (callnum0 == null) {
            return;
        }

        Log.d(TAG, ">>>>>>" + defaultPrefs.fontcolor().get());

        //screen width divide with device density
        int widthDivideScale = getContext().getResources().getDisplayMetrics().widthPixels
                / getContext().getResources().getDisplayMetrics().densityDpi;

        // widthDivideScale is the integer screen width in inches, for example 1920 px / 320 dpi =
        // 6, so 24 sp becomes 144 sp. A screen narrower than one inch's worth of pixels gives 0,
        // and the factor falls back to 1.
        float factor;
        if (widthDivideScale == 0) {
            factor = 1.0f;
        } else {
            factor = widthDivideScale;
        }
        //##-- font setting part --##
        if (defaultPrefs.fontsize().get() == 0)
            defaultPrefs.fontsize().put(24);
        // A color shorter than 7 characters, such as "" or "#FFF", is replaced with white and
        // saved. A longer string that is not a valid color makes Color.parseColor below throw
        // IllegalArgumentException.
        if (defaultPrefs.fontcolor().get().length() < 7)
            defaultPrefs.fontcolor().put("#FFFFFF");

        if (defaultPrefs.fontsize2().get() == 0)
            defaultPrefs.fontsize2().put(10);
        if (defaultPrefs.fontcolor2().get().length() < 7)
            defaultPrefs.fontcolor2().put("#FFFFFF");

        //notification font size and color
        if (defaultPrefs.notisize().get() == 0)
            defaultPrefs.notisize().put(8);
        if (defaultPrefs.noticolor().get().length() < 7)
            defaultPrefs.noticolor().put("#FFFFFF");

        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * factor);

        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);
        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * factor);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get() * factor);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // Selecting the view lets a marquee TextView scroll without having focus.
        txtnoti.setSelected(true);

        setMarqueeSpeed();
    }

    @Override
    public void setMsgHistory(String[] arrMsg) {
        if (arrMsg == null || callnum0 == null) {
            return;
        }

        // Null and "" entries are not counted, so gaps in the array don't count as waiting calls.
        int nVisibleMsgCount = 0;
        for (String str: arrMsg) {
            if (!StringUtils.isEmpty(str)) {
                nVisibleMsgCount++;
            }
        }
        // Nothing was shown before and nothing is shown now, so the views are left alone and no
        // sound plays.
        if (prevWaitCount == 0 && nVisibleMsgCount == 0) {
            return;
        }


        // Positions past the end of the array are blanked.
        callnum0.setText(arrMsg.length > 0 ? arrMsg[0] : "");
        callnum1.setText(arrMsg.length > 1 ? arrMsg[1] : "");
        callnum2.setText(arrMsg.length > 2 ? arrMsg[2] : "");
        callnum3.setText(arrMsg.length > 3 ? arrMsg[3] : "");
        callnum4.setText(arrMsg.length > 4 ? arrMsg[4] : "");
        callnum5.setText(arrMsg.length > 5 ? arrMsg[5] : "");
        callnum6.setText(arrMsg.length > 6 ? arrMsg[6] : "");
        callnum7.setText(arrMsg.length > 7 ? arrMsg[7] : "");
        callnum8.setText(arrMsg.length > 8 ? arrMsg[8] : "");

        // A sound plays when the count grows or stays the same: 3 to 4 plays, 3 to 3 (one number
        // replaced) plays, 3 to 2 is silent. Whenever this is reached the array has at least one
        // element, so arrMsg[0] exists, although it may itself be empty.
        if (prevWaitCount <= nVisibleMsgCount) {
            getBaseActivity().playSound(arrMsg[0]);
            blinkText();
        }

        prevWaitCount = nVisibleMsgCount;
    }

    @Override
    public void restartImageChange() {
        // Cancelling comes before the image-count check, so a running rotation stops even when no
        // images remain.
        if (defaultApp == null) return;
        BackgroundExecutor.cancelAll("backimgChange", true);

        if (defaultApp.getImageCount() == 0) return;     //no change

        setImageView();
        // A single image is only shown; with two or more, backimgChange loops, sleeping between
        // images, until it is interrupted or the count drops to one.
        if(defaultApp.getImageCount() == 1){
            return;
        } else {
            backimgChange();
        }
    }

    @Override
    public void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange", true);
    }

    public void backimgChange() {
        try {
            do {
                // m_imgPos starts at -1, so the first pass shows index 0. With 3 images the order
                // is 0, 1, 2, 0 and so on.
                m_imgPos++;
                if (defaultApp.getImageCount() <= m_imgPos)
                    m_imgPos = 0;

                // If the image set changed since setImageView, the activity is asked to reload
                // everything and this loop ends.
                if (defaultApp.getImageCount() != addImgViewCnt) {
                    getBaseActivity().reloadAllImage();
                    return;
                }

                changeBackImage(m_imgPos);

                // An interrupt during the 10-second sleep throws InterruptedException, which the
                // catch below absorbs, ending the loop.
                Thread.sleep(IMAGE_CHANGE_TIME);
            } while (defaultApp.getImageCount() > 1 && !Thread.currentThread().isInterrupted());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("backimgChange", "Stopped!");
    }

    @Override
    public void showMessage(boolean bSound, int nGroupNum) {
        if (callnum0 != null) {
            // The call list for nGroupNum is read again for each row; rows past its size are
            // blanked.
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

    /**
     * Second and third message lists are ignored by this layout.
     */
    @Override
    public void setMsg2History(String[] data2) {
    }


    @Override
    public void setMsg3History(String[] data3) {
    }

    /**
     * Fades callnum0 from invisible to visible over 300 ms after a 50 ms offset. REVERSE with 10
     * repeats gives 11 runs (about 3.3 s) that end at full opacity.
     */
    public void blinkText(){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);                // 0.3초
        anim.setStartOffset(50);            //0.05초 딜레이
        anim.setRepeatMode(Animation.REVERSE);          // 반대로 애니메이션 적용
        anim.setRepeatCount(10);            // 10번 반복
        callnum0.startAnimation(anim);
    }

    /**
     * Reaches TextView's private marquee object by reflection and sets its scroll unit to
     * notispeed × 4, so a speed of 5 gives 20. If the fields can't be found or accessed, the
     * exception is swallowed and the default speed stays.
     */
    protected void setMarqueeSpeed() {
        try {
            Field marqueeField = TextView.class.getDeclaredField("mMarquee");
            marqueeField.setAccessible(true);
            Object marquee = marqueeField.get(txtnoti);
            if(marquee != null) {
                Field scroll_unit = marquee.getClass().getDeclaredField("mScrollUnit");
                scroll_unit.setAccessible(true);
                float scrollSpeed = defaultPrefs.notispeed().get()*4;
                scroll_unit.setFloat(marquee, scrollSpeed);
                Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %f", txtnoti, scrollSpeed));
            }
        } catch (Exception e) {
        }
    }


    //image, video 넣기
    void setImageView() {
        Log.d(TAG, "setImageView: ");
        // Returns when the layout is not bound or has no children.
        if (rootLayout == null || rootLayout.getChildCount() == 0)
            return;

        // Removes every child except waitdashLayout; iterating from the end keeps the remaining
        // indices valid as views are removed.
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                rootLayout.removeViewAt(i - 1);
            }
        }

        for (int i = 0; i < defaultApp.getImageCount(); i++) {
            // Videos go to index 0 at the bottom, and images go just below the last child.
            // Starting from [wait], adding an image, a second image and then a video gives [video,
            // img, img2, wait], so waitdashLayout stays drawn on top.
            if (defaultApp.getBackView(i) instanceof PlayerView) {
                rootLayout.addView(defaultApp.getBackView(i), 0);
                defaultApp.resumeVideoView();
            } else {
                rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);
            }
        }

        // Recorded for the change check in backimgChange.
        addImgViewCnt = defaultApp.getImageCount();
    }

    @Override
    public void clearImageView() {
        if (rootLayout == null || rootLayout.getChildCount() == 0)
            return;

        // Clears the same children as setImageView but leaves addImgViewCnt unchanged.
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout)) {
                rootLayout.removeViewAt(i - 1);
            }
        }

    }
    /**
     * Index of the background being shown, shared with backimgChange; restartImageChange doesn't
     * reset it, so the rotation resumes after the last position.
     */
    int m_imgPos = -1;
}

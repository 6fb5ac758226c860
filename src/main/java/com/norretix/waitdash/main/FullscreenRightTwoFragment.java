/*
 * Shows a number board, with the leading entry in callnum0, eight further entries in callnum1 to
 * callnum8, and a scrolling notice in txtnoti, over rotating background views. init installs a
 * triple-tap gesture that can open the settings dialog. It also starts the background rotation,
 * applies fonts, and sets the marquee speed again after one second. setImageView stacks the app's
 * background views under waitdashLayout and records their count. backimgChange then cycles through
 * them on a background thread every ten seconds until it is cancelled by id or sees the count
 * change. setMsgHistory and showMessage fill the board and, on new calls, play a sound and blink
 * the first entry.
 */
package com.norretix.waitdash.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import com.norretix.waitdash.R;
import com.norretix.waitdash.setting.SettingDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment_;

import java.lang.reflect.Field;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

@EFragment(value = R.layout.fragment_right_two)
public class FullscreenRightTwoFragment extends BaseFragment {
    public static final String TAG = "FullscreenRightTwoFrg";
    @Pref
    public DefaultPrefs_ defaultPrefs;
    @App
    DefaultApp defaultApp;
    @ViewById(value =R.id.waitdashLayout)
    LinearLayout waitdashLayout;
    @ViewById(value = R.id.rootLayout)
    FrameLayout rootLayout;
    /**
     * Number of background views placed by setImageView; backimgChange compares it with the app's
     * current count to detect a changed image list.
     */
    int addImgViewCnt=0;
    @ViewById(value=R.id.callnum0)
    TextView callnum0;
    @ViewById(value=R.id.callnum1)
    TextView callnum1;
    @ViewById(value=R.id.callnum2)
    TextView callnum2;
    @ViewById(value=R.id.callnum3)
    TextView callnum3;
    @ViewById(value=R.id.callnum4)
    TextView callnum4;
    @ViewById(value=R.id.callnum5)
    TextView callnum5;
    @ViewById(value=R.id.callnum6)
    TextView callnum6;
    @ViewById(value=R.id.callnum7)
    TextView callnum7;
    @ViewById(value=R.id.callnum8)
    TextView callnum8;

    @ViewById(value=R.id.txtnoti)
    TextView txtnoti;

    /**
     * Taps counted toward the three needed to open settings.
     */
    int settingCnt = 0;
    /**
     * Non-empty entries shown by the last setMsgHistory call; starts at 0.
     */
    int prevWaitCount =0;

    @Override
    public String getTagText() {
        return TAG;
    }


    @Override
    public void init(){
        // Every tap except the third calls hide(); the third resets the counter, calls show(), and
        // opens settings only when the license check passes.
        waitdashLayout.setOnClickListener(v -> {
            settingCnt++;
            Log.d(TAG, "click count = " + settingCnt);
            if(settingCnt == 3){
                settingCnt = 0;
                getBaseActivity().show();
                boolean isLicense = getBaseActivity().checkLicense(true);
                if(isLicense) {
                    SettingDialogFragment dialog = SettingDialogFragment_.builder().build();
                    dialog.setParent(getBaseActivity());
                    dialog.show(getBaseActivity().getSupportFragmentManager(), TAG);
                }
                return;
            }
            else if(settingCnt > 3){
                settingCnt = 0;
            }
            getBaseActivity().hide();
        });

        // A failure in starting the rotation is caught so that fonts and marquee setup below still
        // run.
        try{
            restartImageChange();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The marquee object read by setMarqueeSpeed can still be null at this point, so the speed
        // is applied once more a second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);

        setFont();
    }

    /**
     * callnum0 gets the extra-bold face and every other field the regular one, before initFont
     * sets colours and sizes.
     */
    private  void setFont(){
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

    public  void setBackImage(String imgfile) {
        try {
            // The path is the external files dir, then BACK_IMG, then imgfile; createFromPath
            // returns null when the file cannot be decoded, and setBackground(null) then removes
            // the background.
            Drawable img2 = Drawable.createFromPath(getContext().getExternalFilesDir(null) + DefaultApp.BACK_IMG + imgfile);
            waitdashLayout.setBackground(img2);
        }
        catch (Exception e){
            Log.e(TAG, "setBackImage Error!");
        }
    }

    public  void changeBackImage(int nPos) {
        try {
            defaultApp.showBackImage(nPos);
        }
        catch (Exception e){
            Log.e(TAG, "setBackImage Error!");
        }
    }


    @Override
    @UiThread
    public void initFont(){
        // callnum0 stands in for all widgets: if it is unbound, nothing is styled.
        if(callnum0==null)
            return;

        Log.d(FullscreenRightTwoFragment.TAG,  ">>>>>>" + defaultPrefs.fontcolor().get());
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Integer division before conversion to float truncates: width 1920 px at 320 dpi gives 6,
        // so a font size of 24 becomes 144 sp. A screen narrower than one inch gives 0, which is
        // raised to 1.
        float ppi = metrics.widthPixels / (metrics.densityDpi);
        if( ppi == 0)
            ppi = 1;

        // A zero size or a colour shorter than seven characters is replaced with a default and
        // written back, so the default persists in the preferences. A seven-character or longer
        // value is passed to Color.parseColor as it stands.
        if (defaultPrefs.fontsize().get()==0)
            defaultPrefs.fontsize().put(24);

        if (defaultPrefs.fontcolor().get().length() < 7)
            defaultPrefs.fontcolor().put("#FFFFFF");

        if (defaultPrefs.fontsize2().get()==0)
            defaultPrefs.fontsize2().put(10);

        if (defaultPrefs.fontcolor2().get().length() < 7)
            defaultPrefs.fontcolor2().put("#FFFFFF");

        if (defaultPrefs.notisize().get()==0)
            defaultPrefs.notisize().put(8);

        if (defaultPrefs.noticolor().get().length() < 7)
            defaultPrefs.noticolor().put("#FFFFFF");

        // The leading entry uses fontsize and fontcolor; callnum1 to callnum8 share fontsize2 and
        // fontcolor2.
        callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get()*ppi);

        callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);
        callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
        callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*ppi);

        txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get()*ppi);
        txtnoti.setText(defaultPrefs.notimsg().get());
        // A marquee on a TextView only scrolls while the view is selected or focused, so it is
        // selected before the speed is adjusted.
        txtnoti.setSelected(true);
        setMarqueeSpeed();
    }

    @Override
    @UiThread
    public  void restartImageChange() {
        // Before the app object is injected there is nothing to rotate.
        if ( defaultApp == null){
            return;
        }
        // Any running rotation is cancelled and interrupted first, so at most one loop cycles
        // images; the interrupt ends its sleep.
        BackgroundExecutor.cancelAll("backimgChange", true);
        if(defaultApp.getImageCount()==0)
            return;
        setImageView();

        // A single image stays fixed; rotation is started only for two or more.
        if(defaultApp.getImageCount()!=1) {
            backimgChange();
        }
    }



    @Override
    public  void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange",true);
    }
    /**
     * Delay between image changes, in milliseconds.
     */
    private static int IMAGE_CHANGE_TIME = 10000;
    /**
     * Starts at -1 so the first increment shows index 0; it is kept across restarts, so a new loop
     * continues from the next image.
     */
    int m_imgPos = -1;
    @Background( id = "backimgChange")
    public void backimgChange() {
        try {
            do {
                // Wraps to the start: with 3 images, position 2 becomes 3, which is reset to 0.
                ++m_imgPos;
                if (defaultApp.getImageCount() <= m_imgPos)
                    m_imgPos = 0;

                // A count differing from the views placed by setImageView means the list changed;
                // the activity is asked to reload and this loop ends.
                if(defaultApp.getImageCount()!=addImgViewCnt){
                    getBaseActivity().reloadAllImage();
                    return;
                }

                changeBackImage(m_imgPos);
                // An interrupt during the sleep throws InterruptedException, caught below, which
                // ends the loop.
                Thread.sleep(IMAGE_CHANGE_TIME);
            }
            while (defaultApp.getImageCount() > 1 && !Thread.currentThread().isInterrupted());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.d("backimgChange","Stopped!");
    }

    @UiThread
    public void setMsgHistory(final String[] data) {
        // Null data or unbound widgets leave the board unchanged.
        if(data==null)
            return;
        if(callnum0==null)
            return;
        // Counts entries that are neither null nor empty, whatever their position.
        int newWaitCount = 0;
        for (String s : data) {
            if(!StringUtils.isEmpty(s))
                newWaitCount++;
        }

        // An empty board receiving empty data is left alone, with no sound.
        if(prevWaitCount == 0 && newWaitCount== 0)
            return;
        // Arrays shorter than nine blank the remaining fields; entries past index 8 are not shown.
        callnum0.setText(data.length >0?data[0]:"");
        callnum1.setText(data.length >1?data[1]:"");
        callnum2.setText(data.length >2?data[2]:"");
        callnum3.setText(data.length >3?data[3]:"");
        callnum4.setText(data.length >4?data[4]:"");
        callnum5.setText(data.length >5?data[5]:"");
        callnum6.setText(data.length >6?data[6]:"");
        callnum7.setText(data.length >7?data[7]:"");
        callnum8.setText(data.length >8?data[8]:"");
        // Sound and blink happen when the count holds or grows: 3 then 4 plays data[0], 4 then 3
        // only redraws. data[0] exists here because either prevWaitCount was 0 and newWaitCount is
        // positive, or newWaitCount is at least a positive prevWaitCount.
        if(prevWaitCount <= newWaitCount){
            getBaseActivity().playSound(data[0]);
            blinkText();
        }

        prevWaitCount = newWaitCount;
    }

    @UiThread
    public void showMessage(boolean bSound, int nGroupNum){
        if(callnum0==null)
            return;
        // The board shows the group's call list in order, and slots past its size are blanked.
        callnum0.setText(defaultApp.getCalllist(nGroupNum).size() >0?defaultApp.getCalllist(nGroupNum).get(0):"");
        callnum1.setText(defaultApp.getCalllist(nGroupNum).size() >1?defaultApp.getCalllist(nGroupNum).get(1):"");
        callnum2.setText(defaultApp.getCalllist(nGroupNum).size() >2?defaultApp.getCalllist(nGroupNum).get(2):"");
        callnum3.setText(defaultApp.getCalllist(nGroupNum).size() >3?defaultApp.getCalllist(nGroupNum).get(3):"");
        callnum4.setText(defaultApp.getCalllist(nGroupNum).size() >4?defaultApp.getCalllist(nGroupNum).get(4):"");
        callnum5.setText(defaultApp.getCalllist(nGroupNum).size() >5?defaultApp.getCalllist(nGroupNum).get(5):"");
        callnum6.setText(defaultApp.getCalllist(nGroupNum).size() >6?defaultApp.getCalllist(nGroupNum).get(6):"");
        callnum7.setText(defaultApp.getCalllist(nGroupNum).size() >7?defaultApp.getCalllist(nGroupNum).get(7):"");
        callnum8.setText(defaultApp.getCalllist(nGroupNum).size() >8?defaultApp.getCalllist(nGroupNum).get(8):"");
        // With bSound set, the first list entry is announced and callnum0 blinks.
        if(bSound){
            getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
            blinkText();
        }
    }
    @UiThread
    public void setMsg2History(final String[] data) {

    }
    @UiThread
    public void setMsg3History(final String[] data) {

    }

    public void blinkText() {
        // Fades from invisible to opaque over 300 ms after a 50 ms offset, reversing direction on
        // each of 10 repeats. The last of the 11 passes runs forward, so the text ends fully
        // visible.
        Animation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(300);
        animation.setStartOffset(50);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(10);
        callnum0.startAnimation(animation);
    }

    protected void setMarqueeSpeed() {
        try {
            // Reads TextView's private marquee object by reflection; it stays null until the
            // marquee has started, and then nothing is changed.
            final Field marqueeField = TextView.class.getDeclaredField("mMarquee");
            marqueeField.setAccessible(true);

            final Object marqueeObject = marqueeField.get(txtnoti);
            if (marqueeObject != null) {
                final Field unitField = marqueeObject.getClass().getDeclaredField("mScrollUnit");
                unitField.setAccessible(true);

                // Scroll unit is four times the notispeed preference: a setting of 2 gives 8.
                final float speed = 4 * defaultPrefs.notispeed().get();
                unitField.setFloat(marqueeObject, speed);

                Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %f", txtnoti, speed));
            }
        } catch (final Exception e) {
            // marquee internals may be unavailable via reflection; the default speed is kept
        }
    }

    void setImageView() {
        try {
            Log.d(TAG, "setImageView: ");
            if ( rootLayout == null || rootLayout.getChildCount()==0)
                return;
            // Every child except waitdashLayout is removed, walking backwards so removals do not
            // shift the indices still to be visited.
            for (int i = rootLayout.getChildCount(); i > 0; i--) {
                if (!rootLayout.getChildAt(i - 1).equals(this.waitdashLayout))
                    rootLayout.removeViewAt(i - 1);
            }
            // A fully transparent colour lets the background views behind waitdashLayout show
            // through.
            this.waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

            // Players go to index 0, beneath everything; other views go just below the last child.
            // After clearing, [wait] plus two images becomes [img0, wait], then [img0, img1,
            // wait], keeping waitdashLayout on top.
            for (int i = 0; i < defaultApp.getImageCount(); i++) {
                if(defaultApp.getBackView(i) instanceof PlayerView){
                    this.rootLayout.addView(defaultApp.getBackView(i), 0);
                    defaultApp.resumeVideoView();
                }
                else
                    this.rootLayout.addView(defaultApp.getBackView(i), this.rootLayout.getChildCount() - 1);
            }
            // Recorded only after every view has been added, for the change check in
            // backimgChange.
            addImgViewCnt = defaultApp.getImageCount();
        }
        catch (Exception e){
            Log.e(TAG, "setImageView Error"+e.getMessage());
        }
    }

    public void clearImageView() {
        if ( rootLayout == null || rootLayout.getChildCount()==0)
            return;
        // Same backward removal as setImageView, with no views added back.
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(this.waitdashLayout))
                rootLayout.removeViewAt(i - 1);
        }
    }
}

/*
 * Runs a two-column call-number board: the first column is callnum0 over callnum11–16 and the
 * second is callnum20 over callnum21–26, each showing up to seven entries. Numbers arrive either
 * as call lists read from defaultApp (showMessage) or as string arrays (setMsgHistory,
 * setMsg2History), and a grown or equal count of non-empty entries plays a sound and blinks the
 * column's top cell. Background views from defaultApp sit under waitdashLayout in rootLayout and
 * are cycled by a cancellable background loop. Preferences drive text colors, sizes, shop names
 * and an optional clock refreshed by a Timer that posts to a main-thread Handler.
 */
package com.norretix.waitdash.foodcourt;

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
import com.norretix.waitdash.R;
import com.norretix.waitdash.setting.SettingDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment_;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.food_twoline)
public class FoodTwoLineFragment extends BaseFragment {
    public static final String  TAG                    = "FoodTwoLineFragment";
    /**
     * Time in milliseconds that backimgChange sleeps between background views, so each view stays
     * for 10 seconds.
     */
    private static int IMAGE_CHANGE_TIME = 10000;
    //------------------Two line------------------------------
    @ViewById
    TextView callnum0;
    @ViewById
    TextView callnum11;
    @ViewById
    TextView callnum12;

    @ViewById
    TextView callnum13;
    @ViewById
    TextView callnum14;
    @ViewById
    TextView callnum15;
    @ViewById
    TextView callnum16;

    //-------------Two
    @ViewById
    TextView callnum20;
    @ViewById
    TextView callnum21;
    @ViewById
    TextView callnum22;
    @ViewById
    TextView callnum23;

    @ViewById
    TextView callnum24;
    @ViewById
    TextView callnum25;

    @ViewById
    TextView callnum26;
    @ViewById
    TextView txtcurrenttime;

    @ViewById
    TextView txtnoti;
    @ViewById
    TextView shop1name;
    @ViewById
    TextView shop2name;

    /**
     * Number of background views that setImageView last attached; backimgChange compares it with
     * defaultApp.getImageCount() to detect that the set of views has changed.
     */
    int addImgViewCnt = 0;
    @ViewById
    FrameLayout rootLayout;
    @ViewById
    LinearLayout waitdashLayout;

    @ViewById
    LinearLayout layoutshopname;
    @ViewById
    TextView txtshopname;

    /**
     * Counts taps on waitdashLayout; the third tap opens settings and resets it to 0.
     */
    int settingCnt = 0;
    /**
     * Clock timer, created lazily by setName and onResume and cancelled by setName, onPause and
     * onDestroy.
     */
    private Timer mTimer = null;

    @AfterViews
    @Override
    public void init() {
        // The Handler binds to the thread running init, which for an @AfterViews method is the
        // main thread, so MainTimerTask can reach the UI through it.
        if(mHandler == null) {
            mHandler = new Handler();
        }
        // Taps one and two call hide(); tap three calls show() and opens the settings dialog only
        // if checkLicense(true) succeeds, and the count starts over either way.
        waitdashLayout.setOnClickListener(view -> {
            settingCnt++;
            Log.d(TAG, "click count = " +settingCnt);
            if (settingCnt == 3) {
                settingCnt = 0;
                getBaseActivity().show();
                if (getBaseActivity().checkLicense(true)) {
                    SettingDialogFragment dialog = SettingDialogFragment_.builder().build();
                    dialog.setParent(getBaseActivity());
                    dialog.show(getBaseActivity().getSupportFragmentManager(), "FoodTwoLineFragment");
                }
            } else {
                if(settingCnt > 3){
                    settingCnt = 0;
                }
                getBaseActivity().hide();
            }
        });

        // Kept in a try so that a failure while attaching background views does not stop the font
        // and text setup below.
        try {
            restartImageChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setMarqueeSpeed does nothing while txtnoti's internal marquee object is still null, so
        // it is applied again one second later in addition to the call inside initFont.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed();
            }
        }, 1000);
        // Typefaces are set first; setFont then calls initFont so that sizes and colors are
        // applied on top of them.
        setFont();
    }

    /**
     * The top cell of each column (callnum0, callnum20) gets the extra-bold face and every other
     * text view the regular one.
     */
    private void setFont() {
        setFontExtraBold( callnum0 );
        setFont( callnum11 );
        setFont( callnum12 );
        setFont( callnum13 );
        setFont( callnum14 );
        setFont( callnum15 );
        setFont( callnum16 );

        //-----------------
        setFontExtraBold( callnum20 );
        setFont( callnum21 );
        setFont( callnum22 );
        setFont( callnum23 );
        setFont( callnum24 );
        setFont( callnum25 );
        setFont( callnum26 );
        setFont( txtnoti );
        setFont( txtshopname );
        setFont( txtcurrenttime );

        initFont();
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    /**
     * Generated SharedPreferences wrapper injected by AndroidAnnotations; get() and put() read and
     * write single stored values.
     */
    @Pref
    public DefaultPrefs_ defaultPrefs;

    @App
    DefaultApp defaultApp;

    /**
     * Number of non-empty entries last shown in each column, used to tell a new call from a
     * shrinking list.
     */
    int prevWaitCount1 = 0;
    int prevWaitCount2 = 0;

    /**
     * The shop-name bar is hidden when the stored name is empty. With showTime on, a MainTimerTask
     * is scheduled to run after 500 ms and then every 60 seconds, and with it off the clock is
     * stopped and hidden.
     */
    private void setName() {
        if (layoutshopname == null)
            return;
        String shopname = defaultPrefs.shopName().get();
        if( shopname.isEmpty() )
            layoutshopname.setVisibility(View.INVISIBLE);
        else{
            layoutshopname.setVisibility(View.VISIBLE);
            txtshopname.setText( shopname );
        }
        if( defaultPrefs.showTime().get() ){
            txtcurrenttime.setVisibility(View.VISIBLE);
            MainTimerTask timertask = new MainTimerTask();
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(timertask, 500, 1000 * 60);
        }
        else{
            if (mTimer != null) {
                mTimer.cancel();
                // Nulled because a cancelled Timer throws IllegalStateException on schedule, so
                // the next caller must build a new one.
                mTimer = null;}
            txtcurrenttime.setVisibility(View.INVISIBLE);
        }
        shop1name.setText( defaultPrefs.store1Name().get() );
        shop2name.setText( defaultPrefs.store2Name().get() );
    }

    /**
     * Called from the background loop; any failure in showBackImage is logged and swallowed so the
     * loop keeps running.
     */
    public void changeBackImage(int imgPos) {
        try {
            defaultApp.showBackImage(imgPos);
        } catch (Exception e) {
            Log.e(TAG, "changeBackImage Error!");
        }
    }

    /**
     * Index of the background view last shown; starting at -1 makes the first increment in
     * backimgChange land on 0.
     */
    int m_imgPos = -1;

    @Override
    public void initFont() {
        // Returns when the views are not bound yet, so preference changes arriving early do
        // nothing.
        if(callnum0 == null)
            return;
        Log.d( TAG, ">>>>>>"+defaultPrefs.fontcolor().get() );
        int pxWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int dpWidth = getContext().getResources().getDisplayMetrics().densityDpi;
        // integer ratio of screen width to density
        float dimenFrac = pxWidth/dpWidth;
        if(dimenFrac == 0.0f){
            dimenFrac = 1.0f;
        }

        // Missing settings are written back with defaults: a size of 0 becomes 24, 10 or 8, and
        // any color string shorter than the 7 characters of "#RRGGBB" becomes white.
        if( defaultPrefs.fontsize().get() == 0)
            defaultPrefs.fontsize().put(24);
        if( defaultPrefs.fontcolor().get().length() < 7)
            defaultPrefs.fontcolor().put( "#FFFFFF" );

        if( defaultPrefs.fontsize2().get() == 0)
            defaultPrefs.fontsize2().put(10);
        if( defaultPrefs.fontcolor2().get().length() < 7)
            defaultPrefs.fontcolor2().put( "#FFFFFF" );

        if( defaultPrefs.notisize().get() == 0)
            defaultPrefs.notisize().put( 8 );
        if( defaultPrefs.noticolor().get().length() < 7)
            defaultPrefs.noticolor().put( "#FFFFFF" );

        // Top cells use fontcolor/fontsize and the other cells fontcolor2/fontsize2, all in sp
        // scaled by dimenFrac; for example fontsize 24 with dimenFrac 6 gives 144 sp.
        callnum0.setTextColor(Color.parseColor( defaultPrefs.fontcolor().get() ));
        callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get()*dimenFrac );

        callnum11.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum11.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum12.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum12.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum13.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum13.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum14.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum14.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum15.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum15.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum16.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum16.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );

        callnum20.setTextColor(Color.parseColor( defaultPrefs.fontcolor().get() ));
        callnum20.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get()*dimenFrac );
        callnum21.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum21.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum22.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum22.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum23.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum23.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum24.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum24.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum25.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum25.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        callnum26.setTextColor(Color.parseColor( defaultPrefs.fontcolor2().get() ));
        callnum26.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*dimenFrac );
        txtnoti.setTextColor(Color.parseColor( defaultPrefs.noticolor().get() ));
        txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get()*dimenFrac );
        // A TextView marquee only scrolls while the view is selected, so the notice is selected
        // after its text is set.
        txtnoti.setText( defaultPrefs.notimsg().get() );
        txtnoti.setSelected( true );
        setMarqueeSpeed();
        setName();
    }

    /**
     * Any running cycle is cancelled and interrupted first. With no images nothing is attached,
     * with one image the view is attached without starting the cycle, and with two or more the
     * cycle starts.
     */
    @Override
    public void restartImageChange() {
        if (defaultApp == null)
            return;
        BackgroundExecutor.cancelAll("backimgChange", true);
        if (defaultApp.getImageCount() == 0)
            return;
        setImageView();

        if (defaultApp.getImageCount() == 1)
            return;

        backimgChange();
    }

    @Override
    public void stopImageChange() {
        BackgroundExecutor.cancelAll("backimgChange", true);
    }

    /**
     * Runs on the AndroidAnnotations background executor under the id "backimgChange", which lets
     * cancelAll stop it. With three images m_imgPos runs 0, 1, 2, 0, and so on, one step per
     * IMAGE_CHANGE_TIME.
     */
    @Background(id = "backimgChange")
    public void backimgChange() {
        try {
            while (true) {
                m_imgPos++;
                if (defaultApp.getImageCount() <= m_imgPos)
                    m_imgPos = 0;
                // If the image count no longer matches what setImageView attached, the activity is
                // asked to reload all images and this loop ends, leaving the restart to that
                // reload.
                if (defaultApp.getImageCount() != addImgViewCnt) {
                    getBaseActivity().reloadAllImage();
                    return;
                }
                changeBackImage(m_imgPos);
                // An interrupt from cancelAll during the sleep throws InterruptedException, which
                // the outer catch turns into the end of the loop.
                Thread.sleep(IMAGE_CHANGE_TIME);
                // The loop also stops once the count drops to one or zero.
                if( defaultApp.getImageCount() <= 1)
                    break;

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("backimgChange", "Stopped!");
    }

    @Override
    public void showMessage(boolean bSound, int nGroupNum){
        if (callnum0 == null)
            return;
        CharSequence cs="";
        // Group 2 fills the second column, and any other value fills the first. Up to 7 entries
        // are shown, and missing ones become blank.
        if (nGroupNum == 2) {
            callnum20.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : cs);
            callnum21.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : cs);
            callnum22.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : cs);
            callnum23.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : cs);
            callnum24.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : cs);
            callnum25.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : cs);
            callnum26.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : cs);
        } else {
            callnum0.setText(defaultApp.getCalllist(nGroupNum).size() > 0 ? defaultApp.getCalllist(nGroupNum).get(0) : cs);
            callnum11.setText(defaultApp.getCalllist(nGroupNum).size() > 1 ? defaultApp.getCalllist(nGroupNum).get(1) : cs);
            callnum12.setText(defaultApp.getCalllist(nGroupNum).size() > 2 ? defaultApp.getCalllist(nGroupNum).get(2) : cs);
            callnum13.setText(defaultApp.getCalllist(nGroupNum).size() > 3 ? defaultApp.getCalllist(nGroupNum).get(3) : cs);
            callnum14.setText(defaultApp.getCalllist(nGroupNum).size() > 4 ? defaultApp.getCalllist(nGroupNum).get(4) : cs);
            callnum15.setText(defaultApp.getCalllist(nGroupNum).size() > 5 ? defaultApp.getCalllist(nGroupNum).get(5) : cs);
            callnum16.setText(defaultApp.getCalllist(nGroupNum).size() > 6 ? defaultApp.getCalllist(nGroupNum).get(6) : cs);
        }

        // With sound on, the first entry of the group's list is announced and that group's top
        // cell blinks.
        if(bSound) {
            getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
            blinkText(nGroupNum);
        }
    }

    /**
     * Only non-empty strings count toward waitCount. When both the previous and current counts are
     * 0 the display is left as is. A drop such as 3 to 2 updates the text silently, while a rise
     * from 2 to 3 or an equal count of 3 and 3 plays wait[0] and blinks column 1.
     */
    @Override
    public void setMsgHistory(String[] wait){
        if (wait == null)
            return;
        if (callnum0 == null)
            return;
        int waitCount = 0;
        for(String w : wait){
            if(!StringUtils.isEmpty(w))
                waitCount++;
        }
        if( prevWaitCount1 == 0 && waitCount == 0)
            return;
        CharSequence cs="";

        callnum0.setText(wait.length > 0 ? wait[0] : cs);
        callnum11.setText(wait.length > 1 ? wait[1] : cs);
        callnum12.setText(wait.length > 2 ? wait[2] : cs);
        callnum13.setText(wait.length > 3 ? wait[3] : cs);
        callnum14.setText(wait.length > 4 ? wait[4] : cs);
        callnum15.setText(wait.length > 5 ? wait[5] : cs);
        callnum16.setText(wait.length > 6 ? wait[6] : cs);
        if( prevWaitCount1 > waitCount){
            prevWaitCount1 = waitCount;
            return;
        }

        prevWaitCount1 = waitCount;

        getBaseActivity().playSound(wait[0]);
        blinkText( 1 );
    }

    /**
     * Same rules as setMsgHistory, applied to the second column and prevWaitCount2, with sound and
     * blink on group 2.
     */
    @Override
    public void setMsg2History(String[] called){
        if (called == null)
            return;
        if (callnum20 == null)
            return;
        int calledCount = 0;
        for(String w : called){
            if(!StringUtils.isEmpty(w))
                calledCount++;
        }
        if( prevWaitCount2 == 0 && calledCount == 0 )
            return;

        CharSequence cs="";

        callnum20.setText(called.length > 0 ? called[0] : cs);
        callnum21.setText(called.length > 1 ? called[1] : cs);
        callnum22.setText(called.length > 2 ? called[2] : cs);
        callnum23.setText(called.length > 3 ? called[3] : cs);
        callnum24.setText(called.length > 4 ? called[4] : cs);
        callnum25.setText(called.length > 5 ? called[5] : cs);
        callnum26.setText(called.length > 6 ? called[6] : cs);
        if( prevWaitCount2 > calledCount){
            prevWaitCount2 = calledCount;
            return;
        }
        prevWaitCount2 = calledCount;

        getBaseActivity().playSound(called[0]);
        blinkText( 2 );
    }

    /**
     * This layout has only two columns, so a third list leaves the display unchanged.
     */
    @Override
    public void setMsg3History(String[] called){

    }

    public void blinkText(int number) {
        // Fades from invisible to opaque and back; a repeat count of 10 gives 11 passes of 300 ms
        // in all.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(10);

        // Group 2 blinks the second column's top cell and any other number blinks the first
        // column's.
        if (number == 2)
            callnum20.startAnimation(anim);
        else
            callnum0.startAnimation(anim);
    }

    /**
     * Reaches TextView's private mMarquee and its mScrollUnit by reflection and sets the scroll
     * unit to notispeed times 4, so a setting of 5 gives 20. Any reflection failure is swallowed
     * and the default speed stays.
     */
    protected void setMarqueeSpeed() {
        try {
            Field field = TextView.class.getDeclaredField("mMarquee");
            field.setAccessible(true);
            Object marquee = field.get(txtnoti);
            if (marquee != null) {
                Field scrollUnit = marquee.getClass().getDeclaredField("mScrollUnit");
                scrollUnit.setAccessible(true);
                float scrollSpeed = defaultPrefs.notispeed().get()*4;
                scrollUnit.setFloat(marquee, scrollSpeed);
                Log.i(
                        getClass().getSimpleName(),
                        String.format(
                                "%s marquee speed set to %f",
                                txtnoti,
                                scrollSpeed));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every child except waitdashLayout is removed, walking backwards so that removals do not
     * shift indexes not yet visited. waitdashLayout is then made fully transparent.
     */
    void setImageView() {
        Log.d(TAG, "setImageView: ");
        if (rootLayout == null || rootLayout.getChildCount() == 0)
            return;
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout))
                rootLayout.removeViewAt(i - 1);
        }
        waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        // PlayerView instances go to index 0 at the bottom and resume playback, while other views
        // go at childCount-1, just under waitdashLayout, so waitdashLayout always stays the last
        // and topmost child.
        for (int i = 0; i < defaultApp.getImageCount(); i++) {
            if(defaultApp.getBackView( i ) instanceof PlayerView){
                rootLayout.addView( defaultApp.getBackView(i), 0 );
                defaultApp.resumeVideoView();
            }
            else
                rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);
        }
        addImgViewCnt = defaultApp.getImageCount();
    }

    /**
     * Uses the same backward removal as setImageView, without adding views back or changing
     * addImgViewCnt.
     */
    @Override
    public void clearImageView() {
        if (rootLayout == null || rootLayout.getChildCount() == 0)
            return;
        for (int i = rootLayout.getChildCount(); i > 0; i--) {
            if (!rootLayout.getChildAt(i - 1).equals(waitdashLayout))
                rootLayout.removeViewAt(i - 1);
        }
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The timer is cancelled and dropped so that onResume can build a fresh one.
     */
    @Override
    public void onPause() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onPause();
    }

    /**
     * Schedules the clock task on every resume whether or not showTime is on, with the first
     * update after 500 ms and then once a minute.
     */
    @Override
    public void onResume() {
        MainTimerTask timertask = new MainTimerTask();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(timertask, 500, 1000 * 60);
        super.onResume();
    }

    /**
     * Created in init; MainTimerTask posts through it so that the clock text is changed on the
     * main thread.
     */
    private Handler mHandler = null;

    /**
     * Runs on the Timer's own thread, where views must not be touched, so it only hands
     * mUpdateTimeTask to mHandler.
     */
    class MainTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(mUpdateTimeTask);
        }
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                Date date = new Date();

                // The "kk" pattern gives the hour in 1–24 form, so half past midnight shows as
                // "24:30"; exceptions while setting the text are ignored.
                String osTime = (new SimpleDateFormat("kk:mm")).format(date);

                txtcurrenttime.setText(osTime);
            } catch (Exception e) {
            }
        }
    };
}

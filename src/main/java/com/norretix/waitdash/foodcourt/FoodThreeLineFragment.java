/*
 * Shows three columns of called numbers, each with one large head number and six smaller follow-up
 * numbers, plus a shop name row, a clock and a scrolling notice over rotating background views.
 * Columns are filled either from the app's call lists in showMessage or from history arrays in the
 * setMsg*History methods, and new calls play a sound and blink the column head. Background views
 * are attached on the UI thread by setImageView and cycled by backimgChange on a background task;
 * addImgViewCnt and m_imgPos are shared between them. A Timer posts clock updates through
 * mHandler, which init creates, and tapping the main layout three times opens the settings dialog.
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

public class FoodThreeLineFragment extends BaseFragment {

	/**
	 * Returned by getTagText and also used as the log tag and as the fragment manager tag for the
	 * settings dialog.
	 */
	public final static String TAG = "FoodThreeLineFragment";
	@Override
	public String getTagText() {
		return TAG;
	}

    @ViewById
    LinearLayout waitdashLayout;

	/**
	 * callnum11 to callnum16 are the six smaller numbers of column 1; txtnoti is the scrolling
	 * notice line.
	 */
	@ViewById
	TextView callnum11, callnum12, callnum13, callnum14, callnum15, callnum16, txtnoti, txtshopname, txtcurrenttime;

	@ViewById
	TextView callnum21, callnum22, callnum23, callnum24, callnum25, callnum26;

	@ViewById
	TextView callnum31, callnum32, callnum33, callnum34, callnum35, callnum36;

	/**
	 * Head numbers of columns 1, 2 and 3; they are drawn extra bold and use the fontsize and
	 * fontcolor prefs instead of the fontsize2 and fontcolor2 prefs.
	 */
	@ViewById
	TextView callnum0, callnum20, callnum30;
	@ViewById
	TextView shop1name, shop2name, shop3name;

	@ViewById
	FrameLayout rootLayout;

	@ViewById
	LinearLayout layoutshopname;

	@App
	DefaultApp defaultApp;

	@Pref
	public DefaultPrefs_ defaultPrefs;

	/**
	 * Number of background views attached by the last setImageView; backimgChange compares it with
	 * the app's current count to detect added or removed images.
	 */
	int addImgViewCnt = 0;
	int settingCnt = 0;
	/**
	 * Milliseconds each background stays on screen before backimgChange switches to the next one.
	 */
	private static int IMAGE_CHANGE_TIME = 10000;
	private Timer mTimer = null;
	/**
	 * Runs on the Timer thread, so it only posts mUpdateTimeTask to mHandler, and the TextView is
	 * updated on the thread that created the handler in init.
	 */
	class MainTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(mUpdateTimeTask);
		}
	}

	/**
	 * Non-empty entry counts from the previous history call for each column; setMsg*History
	 * compares the new count with them to decide whether to ring.
	 */
	int prevWaitCount1 = 0;
	int prevWaitCount2 = 0;
	int prevWaitCount3 = 0;
	@Override
	@AfterViews
	public void init() {
		if ( mHandler == null )
			this.mHandler = new Handler();
		// Taps one and two call hide; the third tap resets the counter and opens settings. The
		// sequence then repeats, so taps four and five hide again and tap six opens settings.
		waitdashLayout.setOnClickListener( v-> {
			settingCnt++;
			Log.d(TAG, "click count = " + settingCnt);
			if (settingCnt == 3) {
				settingCnt = 0;
				// show runs before the license check, so a failed check leaves the activity shown
				// without the dialog and without calling hide.
				getBaseActivity().show();

				// Check License state
				if (!getBaseActivity().checkLicense(true))
					return;


				SettingDialogFragment settingDialogFragment = SettingDialogFragment_.builder().build();
				settingDialogFragment.setParent(getBaseActivity());
				settingDialogFragment.show(getBaseActivity().getSupportFragmentManager(), TAG);
				return;
			} else if (settingCnt > 3){
				settingCnt = 0;
			}
			getBaseActivity().hide();
		});

		// Caught here so that a failure while attaching or cycling backgrounds still lets the
		// marquee and font setup below run.
		try {
			restartImageChange();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The marquee object read by setMarqueeSpeed can be null, and then nothing is set, so the
		// speed is applied again after one second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				setMarqueeSpeed();
			}
		}, 1000);
		setFont();
	}

	/**
	 * Applies the typefaces first, extra bold for the three heads and regular for the rest;
	 * initFont then applies sizes, colors and texts on top.
	 */
	private void setFont() {
		setFontExtraBold(callnum0);
		setFont(callnum11);
		setFont(callnum12);
		setFont(callnum13);
		setFont(callnum14);
		setFont(callnum15);
		setFont(callnum16);

		setFontExtraBold(callnum20);
		setFont(callnum21);
		setFont(callnum22);
		setFont(callnum23);
		setFont(callnum24);
		setFont(callnum25);
		setFont(callnum26);

		setFontExtraBold(callnum30);
		setFont(callnum31);
		setFont(callnum32);
		setFont(callnum33);
		setFont(callnum34);
		setFont(callnum35);
		setFont(callnum36);

		setFont(txtnoti);
		setFont(txtshopname);
		setFont(txtcurrenttime);

		initFont();
	}

	/**
	 * Returns early until the views are bound. It refreshes the shop name row, the clock and the
	 * three store names from prefs, and it is reached from initFont.
	 */
	private void setName() {
		if (layoutshopname == null) return;
		String shopName = defaultPrefs.shopName().get();
		// INVISIBLE rather than GONE, so the row keeps its space in the layout even when the name
		// is empty.
		if (shopName.isEmpty()) {
			layoutshopname.setVisibility(View.INVISIBLE);
		} else {
			layoutshopname.setVisibility(View.VISIBLE);
			txtshopname.setText(shopName);
		}
		if (defaultPrefs.showTime().get()) {
			txtcurrenttime.setVisibility(View.VISIBLE);

			TimerTask mainTask = new MainTimerTask();

			// An existing Timer is reused, and a further task is added to it with the first run
			// after 500 ms and then one every 60000 ms.
			if(mTimer==null) {
				mTimer = new Timer();
			}

			mTimer.schedule(mainTask, 500, 60000);
		} else {
			// Cancelling drops every task on this Timer, including the one scheduled by onResume,
			// so the clock stops updating until a new Timer is created.
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			txtcurrenttime.setVisibility(View.INVISIBLE);
		}

		shop1name.setText(defaultPrefs.store1Name().get());
		shop2name.setText(defaultPrefs.store2Name().get());
		shop3name.setText(defaultPrefs.store3Name().get());
	}

    /**
     * Called from the backimgChange background thread; any failure in the app's showBackImage is
     * only logged, so the rotation loop keeps running.
     */
    public void changeBackImage(int nPos)
    {
    	try {
    		defaultApp.showBackImage(nPos);
		} catch (Exception e) {
			Log.e(TAG, "changeBackImage Error!");
		}
    }

    @Override
	public void initFont() {
		// A null head view means the views are not bound yet, and then nothing is touched.
		if (callnum0 == null) return;
		Log.d(TAG, ">>>>>>" + defaultPrefs.fontcolor().get());
		// Both operands are ints, so the division truncates before it is converted to float. For
		// example, 1920 / 320 gives 6 and 1080 / 480 gives 2. A screen narrower than one inch
		// gives 0, which is raised to 1 so that text never gets size 0.
		float width = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().densityDpi;
		if (width == 0) width = 1;

		// Missing values are written back to prefs as defaults: a size of 0, or a color string
		// shorter than 7 characters, such as "#FFF", which becomes "#FFFFFF".
		if (defaultPrefs.fontsize().get() == 0) defaultPrefs.fontsize().put(24);
		if (defaultPrefs.fontcolor().get().length() < 7) defaultPrefs.fontcolor().put("#FFFFFF");

		if (defaultPrefs.fontsize2().get() == 0) defaultPrefs.fontsize2().put(10);
		if (defaultPrefs.fontcolor2().get().length() < 7) defaultPrefs.fontcolor2().put("#FFFFFF");

		if (defaultPrefs.notisize().get() == 0) defaultPrefs.notisize().put(8);
		if (defaultPrefs.noticolor().get().length() < 7) defaultPrefs.noticolor().put("#FFFFFF");

		callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
		// Size is the pref multiplied by the width factor. A fontsize of 24 with a factor of 6
		// gives 144 sp.
		callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * width);

		callnum11.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum11.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum12.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum12.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum13.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum13.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum14.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum14.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum15.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum15.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum16.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum16.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);

		callnum20.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
		callnum20.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * width);
		callnum21.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum21.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum22.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum22.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum23.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum23.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum24.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum24.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum25.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum25.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum26.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum26.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);

		callnum30.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
		callnum30.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get() * width);
		callnum31.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum31.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum32.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum32.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum33.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum33.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum34.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum34.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum35.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum35.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);
		callnum36.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum36.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get() * width);

		// The notice uses its own size and color prefs. setSelected(true) is needed because a
		// TextView marquee only scrolls while the view is selected.
		txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
		txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get() * width);
		txtnoti.setText(defaultPrefs.notimsg().get());
		txtnoti.setSelected(true);

		// initFont also re-runs setName, so each call schedules another clock task when showTime
		// is on.
		setMarqueeSpeed();
		setName();
	}

	/**
	 * Cancels any running rotation first. With 0 images it stops there and leaves the existing
	 * children untouched. With 1 image it only attaches the view. With more it attaches all of
	 * them and starts cycling.
	 */
	@Override
	public void restartImageChange()
	{
		if(defaultApp != null)
		{
			// Passing true interrupts a running backimgChange, which ends its sleep with an
			// exception that the loop catches.
			BackgroundExecutor.cancelAll("backimgChange", true);
			
			if(defaultApp.getImageCount() == 0)
				return;

			setImageView();			
			
			if(defaultApp.getImageCount() == 1) return;
			
			backimgChange();
		}
	}

	@Override
	public void stopImageChange()
	{
		// 배경 이미지 변경 작업 종료
		BackgroundExecutor.cancelAll("backimgChange", true);
	}

	/**
	 * Index of the background shown last. It starts at -1 so the first pass shows index 0, and it
	 * is not reset by restartImageChange, so cycling resumes where it stopped.
	 */
	int m_imgPos = -1;
	/**
	 * Runs on the AndroidAnnotations background executor under the id that restartImageChange and
	 * stopImageChange cancel.
	 */
	@Background(id = "backimgChange")
	public void backimgChange() 
	{
		try 
		{
			do{
				// Wraps to 0 past the last image. With 3 images, position 2 becomes 3, which is
				// out of range, and is reset to 0.
				m_imgPos++;
				if(defaultApp.getImageCount() <= m_imgPos)
					m_imgPos = 0;

				// If the app's image count no longer matches what setImageView attached, the
				// activity reloads all images and this loop ends.
				if( defaultApp.getImageCount() != addImgViewCnt) // setting 에서 image 가 추가 되었다면 
				{
				    // 전체 이미지를 다시 불러옴
					getBaseActivity().reloadAllImage();
					return;
				}
				else
				{
					changeBackImage(m_imgPos);
					// The task blocks here between switches; an interrupt throws out of the loop
					// to the catch block.
					Thread.sleep(IMAGE_CHANGE_TIME);
				}
				// The loop stops once one or no image is left, since there is nothing left to
				// cycle.
				if (defaultApp.getImageCount() <= 1) break;
			} while(!Thread.currentThread().isInterrupted());
		} catch (Exception e) {e.printStackTrace();}
		Log.d("backimgChange", "Stopped!");
	}
	
	
	@Override
	public void showMessage(boolean isPlayRing, int waitType) {
		// waitType 2 fills column 2, 3 fills column 3, and any other value fills column 1. Slot i
		// shows list element i, or "" when the list is shorter, so a 3-entry list fills the head
		// and two follow-ups and clears the other four slots. Only the first seven entries are
		// shown.
		if (callnum0 == null ) return;
		if(waitType == 2){
			callnum20.setText(defaultApp.getCalllist(waitType).size() > 0 ? defaultApp.getCalllist(waitType).get(0) : "");
			callnum21.setText(defaultApp.getCalllist(waitType).size() > 1 ? defaultApp.getCalllist(waitType).get(1) : "");
			callnum22.setText(defaultApp.getCalllist(waitType).size() > 2 ? defaultApp.getCalllist(waitType).get(2) : "");
			callnum23.setText(defaultApp.getCalllist(waitType).size() > 3 ? defaultApp.getCalllist(waitType).get(3) : "");
			callnum24.setText(defaultApp.getCalllist(waitType).size() > 4 ? defaultApp.getCalllist(waitType).get(4) : "");
			callnum25.setText(defaultApp.getCalllist(waitType).size() > 5 ? defaultApp.getCalllist(waitType).get(5) : "");
			callnum26.setText(defaultApp.getCalllist(waitType).size() > 6 ? defaultApp.getCalllist(waitType).get(6) : "");
		} else if(waitType == 3){
			callnum30.setText(defaultApp.getCalllist(waitType).size() > 0 ? defaultApp.getCalllist(waitType).get(0) : "");
			callnum31.setText(defaultApp.getCalllist(waitType).size() > 1 ? defaultApp.getCalllist(waitType).get(1) : "");
			callnum32.setText(defaultApp.getCalllist(waitType).size() > 2 ? defaultApp.getCalllist(waitType).get(2) : "");
			callnum33.setText(defaultApp.getCalllist(waitType).size() > 3 ? defaultApp.getCalllist(waitType).get(3) : "");
			callnum34.setText(defaultApp.getCalllist(waitType).size() > 4 ? defaultApp.getCalllist(waitType).get(4) : "");
			callnum35.setText(defaultApp.getCalllist(waitType).size() > 5 ? defaultApp.getCalllist(waitType).get(5) : "");
			callnum36.setText(defaultApp.getCalllist(waitType).size() > 6 ? defaultApp.getCalllist(waitType).get(6) : "");
		} else {
			callnum0.setText(defaultApp.getCalllist(waitType).size() > 0 ? defaultApp.getCalllist(waitType).get(0) : "");
			callnum11.setText(defaultApp.getCalllist(waitType).size() > 1 ? defaultApp.getCalllist(waitType).get(1) : "");
			callnum12.setText(defaultApp.getCalllist(waitType).size() > 2 ? defaultApp.getCalllist(waitType).get(2) : "");
			callnum13.setText(defaultApp.getCalllist(waitType).size() > 3 ? defaultApp.getCalllist(waitType).get(3) : "");
			callnum14.setText(defaultApp.getCalllist(waitType).size() > 4 ? defaultApp.getCalllist(waitType).get(4) : "");
			callnum15.setText(defaultApp.getCalllist(waitType).size() > 5 ? defaultApp.getCalllist(waitType).get(5) : "");
			callnum16.setText(defaultApp.getCalllist(waitType).size() > 6 ? defaultApp.getCalllist(waitType).get(6) : "");
		}

		// The sound is played for the first entry and the matching column head blinks.
		if (isPlayRing) {
			getBaseActivity().playSound(defaultApp.getCalllist(waitType).get(0));
			blinkText(waitType);
		}
	}

	@Override
	public void setMsgHistory(String[] history) {
		// Nothing happens when there is no array or the views are not bound yet.
		if (history == null || callnum0 == null ) return;
		int count = 0;
		for (String msg : history) {
			if (!StringUtils.isEmpty(msg)) count++;
		}

		// Skipped only when both the previous and the current count are zero, so a history that
		// becomes all empty still clears the column once.
		if (prevWaitCount1 == 0 && count== 0) return;
		callnum0.setText(history.length > 0 ? history[0] : "");
		callnum11.setText(history.length > 1 ? history[1] : "");
		callnum12.setText(history.length > 2 ? history[2] : "");
		callnum13.setText(history.length > 3 ? history[3] : "");
		callnum14.setText(history.length > 4 ? history[4] : "");
		callnum15.setText(history.length > 5 ? history[5] : "");
		callnum16.setText(history.length > 6 ? history[6] : "");

		// Rings when the count stayed the same or grew. Previous 2 and now 3 rings, and 3 then 3
		// also rings, but 3 then 2 only updates the text.
		if (prevWaitCount1 <= count) {
			getBaseActivity().playSound(history[0]);
			blinkText(1);
		}
		prevWaitCount1 = count;
	}

	@Override
	public void setMsg2History(String[] history) {
		// Same flow as setMsgHistory, applied to column 2 with prevWaitCount2.
		if (history == null || callnum20 == null ) return;
		int count = 0;
		for (String msg : history) {
			if (!StringUtils.isEmpty(msg)) count++;
		}
		if (prevWaitCount2 == 0 && count== 0) return;
		callnum20.setText(history.length > 0 ? history[0] : "");
		callnum21.setText(history.length > 1 ? history[1] : "");
		callnum22.setText(history.length > 2 ? history[2] : "");
		callnum23.setText(history.length > 3 ? history[3] : "");
		callnum24.setText(history.length > 4 ? history[4] : "");
		callnum25.setText(history.length > 5 ? history[5] : "");
		callnum26.setText(history.length > 6 ? history[6] : "");

		if (prevWaitCount2 <= count) {
			getBaseActivity().playSound(history[0]);
			blinkText(2);
		}
		prevWaitCount2 = count;
	}

	@Override
	public void setMsg3History(String[] history) {
		// Same flow as setMsgHistory, applied to column 3 with prevWaitCount3.
		if (history == null || callnum30 == null ) return;
		int count = 0;
		for (String msg : history) {
			if (!StringUtils.isEmpty(msg)) count++;
		}
		if (prevWaitCount3 == 0 && count== 0) return;
		callnum30.setText(history.length > 0 ? history[0] : "");
		callnum31.setText(history.length > 1 ? history[1] : "");
		callnum32.setText(history.length > 2 ? history[2] : "");
		callnum33.setText(history.length > 3 ? history[3] : "");
		callnum34.setText(history.length > 4 ? history[4] : "");
		callnum35.setText(history.length > 5 ? history[5] : "");
		callnum36.setText(history.length > 6 ? history[6] : "");

		if (prevWaitCount3 <= count) {
			getBaseActivity().playSound(history[0]);
			blinkText(3);
		}
		prevWaitCount3 = count;
	}

	/**
	 * Fades the head of the chosen column from transparent to opaque in 300 ms after a 50 ms
	 * offset, then reverses 10 more times. That makes 11 runs of about 3.3 s, and an even repeat
	 * count ends fully opaque. Types other than 2 and 3 blink column 1.
	 */
	public void blinkText(int waitType) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300); //You can manage the time of the blink with this parameter
		anim.setStartOffset(50);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(10);

		if (waitType == 2) callnum20.startAnimation(anim);
		else if (waitType == 3) callnum30.startAnimation(anim);
		else callnum0.startAnimation(anim);
	}

	/**
	 * Reaches through reflection into the TextView's private marquee object and sets its scroll
	 * step to notispeed times 4, so a speed pref of 5 gives 20. Any failure, including a missing
	 * field, is ignored and the default speed stays.
	 */
	protected void setMarqueeSpeed() {
		try {
			Field marqueeField = TextView.class.getDeclaredField("mMarquee");
			marqueeField.setAccessible(true);
			Object marquee = marqueeField.get(txtnoti);
			if (marquee != null) {
				Field scrollUnit = marquee.getClass().getDeclaredField("mScrollUnit");
				scrollUnit.setAccessible(true);
				float speed = defaultPrefs.notispeed().get()*4;
				scrollUnit.setFloat(marquee, speed);
				Log.i(this.getClass().getSimpleName(), String.format("%s marquee speed set to %f", txtnoti, speed));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs on the UI thread 100 ms after being called. It removes every child except
	 * waitdashLayout, going from the end so that the remaining indexes stay valid. It then re-adds
	 * each of the app's background views.
	 */
	@UiThread(delay = 100)
	void setImageView()
	{
		Log.d(TAG, "setImageView: ");
		if(rootLayout == null || rootLayout.getChildCount() == 0) return;

		// Delete imageView
		for(int i = rootLayout.getChildCount(); i > 0; i--)
		{
			if(!rootLayout.getChildAt(i-1).equals(waitdashLayout))
				rootLayout.removeViewAt(i-1);
		}

		// Alpha 00 makes the call-number layout fully transparent so the backgrounds show through.
		waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

		// Copy ImageView
		for(int i = 0; i < defaultApp.getImageCount(); i++)
		{
			if(defaultApp.getBackView(i) instanceof PlayerView) // Video Resume
			{
				// Video views are inserted at index 0, the bottom of the stack, and the app
				// resumes playback.
				rootLayout.addView(defaultApp.getBackView(i), 0);
				defaultApp.resumeVideoView();
			}
			else // Add Image
			{
				// Images are inserted just before the last child, which after the removal above is
				// waitdashLayout, so they stack above videos and below the numbers.
				rootLayout.addView(defaultApp.getBackView(i), rootLayout.getChildCount() - 1);
			}
		}
		// Recorded so that backimgChange can tell when the app's image list changes size.
		addImgViewCnt = defaultApp.getImageCount();
	}

	@Override
	public void clearImageView()
	{
		// Uses the same removal as setImageView, but re-adds nothing and leaves waitdashLayout's
		// background as it is.
		if(rootLayout == null || rootLayout.getChildCount() == 0) return;

		// Delete imageView
		for(int i = rootLayout.getChildCount(); i > 0; i--)
		{
			if(!rootLayout.getChildAt(i-1).equals(waitdashLayout))
				rootLayout.removeViewAt(i-1);
		}
	}

	/**
	 * Created in init, so clock updates can only be posted once init has run.
	 */
	private Handler mHandler = null;
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			try {
				Date currentDate = new Date();

				// "kk" is the 1-24 hour field, so five past midnight shows as 24:05.
				SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
				String dateTime = sdf.format(currentDate);

				// Any failure, for example an unbound view, is swallowed and the clock keeps its
				// old text.
				txtcurrenttime.setText(dateTime);

			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops the clock tasks before the fragment is destroyed.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cancels the clock while paused; onResume creates a new Timer because this one is set to
		// null.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Schedules the clock whatever the showTime pref says; setName later cancels the Timer
		// when the pref is off.
		TimerTask mainTask = new MainTimerTask();

		if(mTimer==null){
			mTimer = new Timer();
		}

		mTimer.schedule(mainTask, 500, 60000);
		super.onResume();
	}

}

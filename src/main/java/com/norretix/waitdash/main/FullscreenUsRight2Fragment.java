/*
 * Full-screen fragment that shows a set of text slots and a scrolling notice over rotating
 * background views supplied by DefaultApp. init wires a tap counter, starts background rotation
 * and applies fonts. setMsgHistory and showMessage fill the slots, either from a string array or
 * from the app's call lists, and can play a sound and blink the first slot. Rotation runs as a
 * background task with the id "backimgChange", which restartImageChange and stopImageChange cancel
 * by that id. The task compares the app's image count with addImgViewCnt, which setImageView
 * records. Sizes and colors come from DefaultPrefs_, and defaults are written back when a value is
 * unset.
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

import java.io.File;
import java.lang.reflect.Field;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

public class FullscreenUsRight2Fragment extends BaseFragment {
	public static final String TAG = "FullscreenUsRight2Frg";
	@ViewById(R.id.rootLayout)
	FrameLayout		rootLayout;
	@ViewById(R.id.waitdashLayout)
	LinearLayout	waitdashLayout;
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
	@ViewById(R.id.menu1)
	TextView menu1;
	@ViewById(R.id.menu2)
	TextView menu2;
	@ViewById(R.id.menu3)
	TextView menu3;
	@ViewById(R.id.txtnoti)
	TextView txtnoti;

	@Pref
	public DefaultPrefs_ defaultPrefs;

	DefaultApp defaultApp;


	/**
	 * Number of background views attached by the last setImageView; backimgChange asks the
	 * activity to reload all images once the app's count differs from it.
	 */
	int addImgViewCnt = 0;
	/**
	 * Taps on waitdashLayout since the last reset; the third tap opens settings and resets it to
	 * 0.
	 */
	int settingCnt = 0;
	/**
	 * Non-empty entries in the array setMsgHistory last displayed; used to decide whether a new
	 * array plays a sound.
	 */
	int prevWaitCount = 0;

	@Override
	public String getTagText() {
		return TAG;
	}

	@Override
	public void init(){
		waitdashLayout.setVisibility(View.VISIBLE);
		// Taps 1 and 2 call hide(); tap 3 calls show() and then opens SettingDialogFragment only
		// if checkLicense(true) passes, returning early either way so hide() is skipped.
		waitdashLayout.setOnClickListener( view -> {
			settingCnt++;
			Log.d(TAG,"click count = " + settingCnt);
			if (settingCnt == 3) {
				settingCnt = 0;
				getBaseActivity().show();
				if(!getBaseActivity().checkLicense(true)) return;
				SettingDialogFragment dlg = SettingDialogFragment_.builder().build();
				dlg.setParent(getBaseActivity());
				dlg.show(getBaseActivity().getSupportFragmentManager(), TAG);
				return;
			} else if(settingCnt > 3){
				settingCnt = 0;
			}
			getBaseActivity().hide();
		});
		// Rotation errors are only printed so the marquee and font setup below still run.
		try {
			restartImageChange();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs one second later on the calling thread's looper; setMarqueeSpeed does nothing while
		// the TextView has no marquee object, so this later call can take effect where the
		// immediate one did not.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setMarqueeSpeed();
			}
		}, 1000);
		setFont();
	}

	/**
	 * callnum0 gets the extra-bold face and all other slots the regular one; initFont then applies
	 * sizes and colors.
	 */
	private void setFont(){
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
		setFont(txtnoti);
		initFont();
	}

	/**
	 * Path is the app's external files dir, then DefaultApp.BACK_IMG, then imgPath; createFromPath
	 * returns null for an unreadable file, which clears the background.
	 */
	public void setBackImage(String imgPath){
		try {
			File file = getContext().getExternalFilesDir(null);
			Drawable d = Drawable.createFromPath(file + DefaultApp.BACK_IMG + imgPath);
			waitdashLayout.setBackground(d);
		} catch (Exception e) {
			Log.e(TAG,"setBackImage Error!");
		}
	}

	/**
	 * Delegates to DefaultApp; failures are logged, not thrown, so the rotation loop keeps going.
	 */
	public void changeBackImage(int nPos) {
		try {
			defaultApp.showBackImage(nPos);
		} catch (Exception e) {
			Log.e(TAG,"setBackImage Error!");
		}
	}

	@Override
	public void initFont(){

		// callnum0 is null before views are bound or after they are released, so nothing is styled
		// then.
		if(callnum0 == null) return;

		Log.d(TAG,">>>>>>" + defaultPrefs.fontcolor().get());

		// Both operands are ints, so the scale is the screen width in whole inches, truncated:
		// 1920 px at 320 dpi gives 6, while 600 px at 640 dpi gives 0, which becomes 1.
		float scale = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().densityDpi;
		if(scale == 0.0f) scale = 1.0f;

		// Zero sizes and color strings shorter than seven characters are replaced and saved: 24,
		// 10 and 8 sp, all white, so Color.parseColor below receives a #RRGGBB string in those
		// cases.
		if(defaultPrefs.fontsize().get() == 0) defaultPrefs.fontsize().put(24);
		if(defaultPrefs.fontcolor().get().length() < 7) defaultPrefs.fontcolor().put("#FFFFFF");
		if(defaultPrefs.fontsize2().get() == 0) defaultPrefs.fontsize2().put(10);
		if(defaultPrefs.fontcolor2().get().length() < 7) defaultPrefs.fontcolor2().put("#FFFFFF");

		if(defaultPrefs.notisize().get() == 0) defaultPrefs.notisize().put(8);
		if(defaultPrefs.noticolor().get().length() < 7) defaultPrefs.noticolor().put("#FFFFFF");

		// callnum0 uses fontsize/fontcolor and the other slots fontsize2/fontcolor2, each
		// multiplied by scale; fontsize 24 at scale 6 gives 144 sp.
		callnum0.setTextColor(Color.parseColor(defaultPrefs.fontcolor().get()));
		callnum0.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize().get()*scale);
		callnum1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum4.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum5.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum6.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum7.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum7.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		callnum8.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		callnum8.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		menu1.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		menu1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		menu2.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		menu2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		menu3.setTextColor(Color.parseColor(defaultPrefs.fontcolor2().get()));
		menu3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.fontsize2().get()*scale);
		txtnoti.setTextColor(Color.parseColor(defaultPrefs.noticolor().get()));
		txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultPrefs.notisize().get()*scale);
		txtnoti.setText(defaultPrefs.notimsg().get());
		// Marquee scrolling in a TextView runs only while the view is selected.
		txtnoti.setSelected(true);

		setMarqueeSpeed();
	}

	/**
	 * Index of the current background, shared across runs of backimgChange and not reset on
	 * restart, so rotation resumes after the last position shown.
	 */
	int m_imgPos = -1;

	@Override
	public void restartImageChange(){
		if(defaultApp ==null) return;
		// Any running loop is cancelled first so two loops never run at once. With 0 images
		// nothing is attached, and with 1 image it is attached but not rotated.
		BackgroundExecutor.cancelAll("backimgChange", true);
		if(defaultApp.getImageCount() == 0){
			return;
		}
		setImageView();
		if(defaultApp.getImageCount() == 1) {
			return;
		}
		backimgChange();
	}

	@Override
	public void stopImageChange(){
		BackgroundExecutor.cancelAll("backimgChange", true);
	}

	@Background(id="backimgChange")
	public void backimgChange(){
		try {
			do {
				// m_imgPos starts at -1, so the first image shown is 0. It wraps to 0 at or past
				// the count.
				m_imgPos++;
				if(defaultApp.getImageCount() <= m_imgPos) m_imgPos = 0;
				// A changed image count means the attached views are stale, so the loop stops and
				// the activity reloads all images.
				if(defaultApp.getImageCount() != addImgViewCnt){
					getBaseActivity().reloadAllImage();
					return;
				}
				changeBackImage(m_imgPos);
				// Cancelling with interrupt set to true breaks this sleep with
				// InterruptedException, which the catch below turns into a normal exit.
				Thread.sleep(IMAGE_CHANGE_TIME);
			} while (defaultApp.getImageCount() > 1 && !Thread.currentThread().isInterrupted());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("backimgChange", "Stopped!");
	}

	/**
	 * Milliseconds between background changes, so each image stays up for 10 seconds.
	 */
	private static int IMAGE_CHANGE_TIME = 10000;

	@Override
	public void setMsgHistory(String[] msgs){
		// Nothing changes when both the previous and the new array have no non-empty entries;
		// entries 0 to 8 go to callnum0 to callnum8, entries 9 to 11 go to menu1 to menu3, and
		// missing entries become blank.
		if(msgs == null) return;
		if(callnum0 == null) return;

		int cnt = 0;
		for(String msg : msgs){
			if(!StringUtils.isEmpty(msg)) cnt++;
		}
		if(prevWaitCount != 0 || cnt != 0) {
			callnum0.setText(msgs.length > 0 ? msgs[0] : "");
			callnum1.setText(msgs.length > 1 ? msgs[1] : "");
			callnum2.setText(msgs.length > 2 ? msgs[2] : "");
			callnum3.setText(msgs.length > 3 ? msgs[3] : "");
			callnum4.setText(msgs.length > 4 ? msgs[4] : "");
			callnum5.setText(msgs.length > 5 ? msgs[5] : "");
			callnum6.setText(msgs.length > 6 ? msgs[6] : "");
			callnum7.setText(msgs.length > 7 ? msgs[7] : "");
			callnum8.setText(msgs.length > 8 ? msgs[8] : "");
			menu1.setText(msgs.length > 9 ? msgs[9] : "");
			menu2.setText(msgs.length > 10 ? msgs[10] : "");
			menu3.setText(msgs.length >11 ? msgs[11] : "");
			// Sound and blink happen unless the count dropped: from 3 to 3 or 4 they fire, from 4
			// to 3 they do not. When they fire, cnt is at least 1, so msgs[0] exists.
			if(prevWaitCount <= cnt){
				getBaseActivity().playSound(msgs[0]);
				blinkText();
			}
			prevWaitCount = cnt;
		}
	}

	@Override
	public void setMsg2History(String[] msgs){
		return;
	}

	@Override
	public void setMsg3History(String[] msgs){
		return;
	}

	@Override
	public void showMessage(boolean bSound, int nGroupNum){
		if(callnum0 == null) return;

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

		if(bSound){
			getBaseActivity().playSound(defaultApp.getCalllist(nGroupNum).get(0));
			blinkText();
		}
	}

	public void blinkText() {

		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300); //You can manage the blinking time with this parameter
		anim.setStartOffset(50);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(10);
		callnum0.startAnimation(anim);

	}
	protected void setMarqueeSpeed() {
		// Reaches the private TextView fields mMarquee and mScrollUnit through reflection and sets
		// the scroll unit to 4 times the notispeed preference (5 gives 20). Any failure is
		// silently ignored, leaving the default speed.
		try {
			Field marqueeField = TextView.class.getDeclaredField("mMarquee");
			marqueeField.setAccessible(true);
			Object marquee = marqueeField.get(txtnoti);
			if (marquee != null) {
				Field mScrollUnit = marquee.getClass().getDeclaredField("mScrollUnit");
				mScrollUnit.setAccessible(true);
				float scrollSpeed =  4 * defaultPrefs.notispeed().get();
				mScrollUnit.setFloat(marquee, scrollSpeed);

				Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %f", txtnoti, scrollSpeed));

			}
		} catch (Exception e) {
		}
	}

	void setImageView() {
		// Every child except waitdashLayout is removed, counting down so each removal leaves the
		// remaining indices valid. waitdashLayout is then made fully transparent so the background
		// views show through.
		Log.d(TAG, "setImageView: ");
		if (rootLayout == null) return;
		if (rootLayout.getChildCount() == 0) return;
		for (int cnt = rootLayout.getChildCount(); cnt > 0; cnt--) {
			if (!rootLayout.getChildAt(cnt - 1).equals(waitdashLayout))
				rootLayout.removeViewAt(cnt - 1);
		}
		waitdashLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
		for(int pos=0; pos < defaultApp.getImageCount(); pos++) {
			// A PlayerView goes to index 0, the bottom, and video resumes. Other views go just
			// below the last child: starting from [waitdash], A then B give [A, B, waitdash],
			// which keeps waitdashLayout on top.
			if(defaultApp.getBackView(pos) instanceof PlayerView){
				rootLayout.addView(defaultApp.getBackView(pos), 0);
				defaultApp.resumeVideoView();
				continue;
			}
			rootLayout.addView(defaultApp.getBackView(pos), rootLayout.getChildCount()-1);
		}
		// Recorded only when views were rebuilt; the early returns above leave the old count in
		// place.
		addImgViewCnt = defaultApp.getImageCount();
	}

	@Override
	public void clearImageView() {
		if (rootLayout == null) return;
		if(rootLayout.getChildCount() == 0) return;
		for(int cnt = rootLayout.getChildCount(); cnt > 0; cnt--) {
			if(!(rootLayout.getChildAt(cnt-1).equals(waitdashLayout)))
				rootLayout.removeViewAt(cnt - 1);
		}
	}
}

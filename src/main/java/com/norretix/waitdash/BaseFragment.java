/*
 * Base fragment for FullscreenActivity screens, with the same start-up path as the dialog base: on
 * activity creation a back-press-handling subclass registers itself and its tag on the activity,
 * the options menu is enabled, then init() runs. It also declares message-history, message display
 * and image-change hooks that each screen implements, and offers helpers that apply bundled
 * NanumGothic fonts.
 */
package com.norretix.waitdash;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    public TextView callnum0;

    public String fromFragmentTag = "";

    public abstract void init();
    public abstract String getTagText();
    public abstract void initFont();
    public abstract void setMsgHistory(String[] history);
    public abstract void setMsg2History(String[] history);
    public abstract void setMsg3History(String[] history);
    public abstract void showMessage(boolean bSound, int nGroupNum);
    public abstract void stopImageChange();
    public abstract void restartImageChange();
    public abstract void clearImageView();

    public void setFromFragmentTag(String fromFragmentTag) {
        this.fromFragmentTag = fromFragmentTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this instanceof OnBackPressedListener) {
            Log.d("hyunter", "onBackPressedListener instance");
            getBaseActivity().onBackPressedListener = (OnBackPressedListener) this;
            // ofNullable turns a null tag into an empty Optional rather than failing.
            getBaseActivity().currentFragmentTag = Optional.ofNullable(getTagText());
        }

        setHasOptionsMenu(true);

        // init() runs after registration, so subclass setup runs with the host activity already
        // created.
        init();
    }

    public FullscreenActivity getBaseActivity() {
        return (FullscreenActivity) getActivity();
    }

    protected void setFont(TextView tv) {
        // A new Typeface is created from the asset on every call, and getActivity() supplies the
        // assets, so the fragment must be attached.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/nanumgothic.ttf");
        tv.setTypeface(tf, Typeface.BOLD);
    }

    protected void setFontExtraBold(TextView tv) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/nanumgothicextrabold.ttf");
        tv.setTypeface(tf);
    }

    /**
     * This is an empty default; only subclasses that override it do anything.
     */
    public void doTakePhotoAction(int number) {

    }

    public void doTakeAlbumAction(int number){

    }
}

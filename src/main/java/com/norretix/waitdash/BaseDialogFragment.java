/*
 * Base dialog fragment for screens hosted by FullscreenActivity. When the host activity is
 * created, a subclass that also implements OnBackPressedListener registers itself and its tag on
 * the activity, the options menu is enabled, and the subclass's init() runs last.
 */
package com.norretix.waitdash;

import android.os.Bundle;
import android.util.Log;

import com.annimon.stream.Optional;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

public abstract class BaseDialogFragment extends RxDialogFragment {

    public String fromFragmentTag = "";

    public abstract void init();

    public abstract String getTagText();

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

        // Assignment replaces any earlier listener, so the fragment whose onActivityCreated runs
        // last handles back presses.
        if (this instanceof OnBackPressedListener) {
            Log.d("hyunter", "onBackPressedListener instance");
            getBaseActivity().onBackPressedListener = (OnBackPressedListener) this;
            getBaseActivity().currentFragmentTag = Optional.ofNullable(getTagText());
        }

        setHasOptionsMenu(true);

        init();
    }

    /**
     * The host must be a FullscreenActivity, otherwise this cast throws ClassCastException.
     */
    public FullscreenActivity getBaseActivity() {
        return (FullscreenActivity) getActivity();
    }

}

/*
 * Binds the fragment's preferences, app object and view fields, and sends several of its methods
 * to the main thread or to a background task. In onCreate, this class's own notifier is made
 * current while init_ registers the fragment as a listener, and the previous notifier is restored
 * afterwards. onCreateView keeps the root view. onViewCreated then fires the notifier, so
 * onViewChanged looks up each field by id through internalFindViewById. onDestroyView nulls those
 * fields again. builder() creates instances that carry fragment arguments.
 */
package com.norretix.waitdash.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norretix.waitdash.DefaultApp_;
import com.norretix.waitdash.DefaultPrefs_;
import com.norretix.waitdash.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullscreenActivityFragment_
    extends FullscreenActivityFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and fires them in onViewCreated, after
     * contentView_ exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ goes to whichever notifier is current, so this one is
        // swapped in first; restoring the previous one keeps other components' registrations where
        // they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so defaultPrefs and defaultApp are already assigned when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this is null, and every lookup in
        // onViewChanged then yields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_fullscreen layout is inflated only when the superclass supplies no view;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fullscreen, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding a destroyed view tree;
        // onViewChanged fills them again the next time a view is created.
        contentView_ = null;
        rootLayout = null;
        waitdashLayout = null;
        callnum0 = null;
        callnum1 = null;
        callnum2 = null;
        callnum3 = null;
        callnum4 = null;
        callnum5 = null;
        callnum6 = null;
        callnum7 = null;
        callnum8 = null;
        txtnoti = null;
    }

    private void init_(Bundle savedInstanceState) {
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as HasViews makes onViewChanged search contentView_, which onCreateView has
        // already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullscreenActivityFragment_.FragmentBuilder_ builder() {
        return new FullscreenActivityFragment_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id is bound to a different widget type, and
        // yields null if the id is not in the layout.
        rootLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.rootLayout));
        waitdashLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.waitdashLayout));
        callnum0 = ((TextView) hasViews.internalFindViewById(R.id.callnum0));
        callnum1 = ((TextView) hasViews.internalFindViewById(R.id.callnum1));
        callnum2 = ((TextView) hasViews.internalFindViewById(R.id.callnum2));
        callnum3 = ((TextView) hasViews.internalFindViewById(R.id.callnum3));
        callnum4 = ((TextView) hasViews.internalFindViewById(R.id.callnum4));
        callnum5 = ((TextView) hasViews.internalFindViewById(R.id.callnum5));
        callnum6 = ((TextView) hasViews.internalFindViewById(R.id.callnum6));
        callnum7 = ((TextView) hasViews.internalFindViewById(R.id.callnum7));
        callnum8 = ((TextView) hasViews.internalFindViewById(R.id.callnum8));
        txtnoti = ((TextView) hasViews.internalFindViewById(R.id.txtnoti));
    }

    @Override
    public void changeBackImage(final int nPos) {
        // This and the following overrides post the superclass call to the main thread with zero
        // delay and return at once, so a caller on any thread can update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.changeBackImage(nPos);
            }

        }
        , 0L);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.initFont();
            }

        }
        , 0L);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.showMessage(bSound, nGroupNum);
            }

        }
        , 0L);
    }

    @Override
    public void setMsgHistory(final String[] messages) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.setMsgHistory(messages);
            }

        }
        , 0L);
    }

    @Override
    public void setMsg2History(final String[] messages2) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.setMsg2History(messages2);
            }

        }
        , 0L);
    }

    @Override
    public void setMsg3History(final String[] messages3) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.setMsg3History(messages3);
            }

        }
        , 0L);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.setImageView();
            }

        }
        , 0L);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivityFragment_.super.clearImageView();
            }

        }
        , 0L);
    }

    @Override
    public void backimgChange() {
        // Runs the superclass loop as a background task with id "backimgChange", which is the id
        // that BackgroundExecutor.cancelAll uses to stop it. Any Throwable is passed to the
        // default uncaught-exception handler, as if it had escaped the thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivityFragment_.super.backimgChange();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() sets the collected arguments on a new instance of this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FullscreenActivityFragment_.FragmentBuilder_, FullscreenActivityFragment >
    {


        @Override
        public FullscreenActivityFragment build() {
            FullscreenActivityFragment_ fragment_ = new FullscreenActivityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

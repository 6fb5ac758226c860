/*
 * Wires preferences, the app object and views into the parent fragment, and moves its display
 * methods onto the main thread or a background executor. onCreate installs this instance's
 * notifier so that init_ registers the fragment as a view listener. It then restores the previous
 * notifier. After onCreateView stores the root view, onViewCreated fires the notifier, which calls
 * onViewChanged to look up every widget through internalFindViewById. onDestroyView drops the view
 * and widget references, and FragmentBuilder_ is the way to obtain an instance with this wiring.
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

public final class FullscreenRightTitleFragment_
    extends FullscreenRightTitleFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView and the only source for internalFindViewById; it is null before
     * the view exists and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; registrations made while it is installed in onCreate are
     * collected here and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back once onCreate
        // ends so later registrations elsewhere do not land on this fragment. init_ runs before
        // super.onCreate, so the preferences and the app object are already set when the parent's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while no view exists; the unchecked cast means a wrong target type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is fragment_right_title
        // inflated, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_right_title, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the parent's onDestroyView so the parent can still use the
        // widgets there; afterwards the destroyed hierarchy is no longer held by a retained
        // fragment.
        super.onDestroyView();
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
        // getActivity() is valid here because onCreate runs after the fragment is attached.
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means the widget fields are still unset while the
        // parent's onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Lookup is by exact Class key, so a bean stored under a superclass is not found and null
        // is returned.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; an id bound to a different widget type throws
        // ClassCastException here.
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
    public void setBackImage(final String imgfile) {
            // The Runnable is queued on the main thread with no delay, so this call returns before
            // the parent method runs, and the argument is captured for later use.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    FullscreenRightTitleFragment_.super.setBackImage(imgfile);
                }
            }, 0L);
    }

    @Override
    public void changeBackImage(final int nPos) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.changeBackImage(nPos);
            }
        }, 0L);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.initFont();
            }
        }, 0L);
    }

    @Override
    public void setMsgHistory(final String[] data) {
        // Only the array reference is captured, so changes the caller makes to its elements before
        // the task runs are what the parent method sees.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.setMsgHistory(data);
            }
        }, 0L);
    }

    @Override
    public void setMsg2History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.setMsg2History(data);
            }
        }, 0L);
    }

    @Override
    public void setMsg3History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.setMsg3History(data);
            }
        }, 0L);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.showMessage(bSound, nGroupNum);
            }
        }, 0L);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.setImageView();
            }
        }, 0L);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FullscreenRightTitleFragment_.super.clearImageView();
            }
        }, 0L);
    }

    @Override
    public void backimgChange() {
        // The task id "backimgChange" lets BackgroundExecutor.cancelAll with that id stop the
        // loop; the parent method then runs on an executor thread, not the caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {

            public void execute() {
                try {
                    FullscreenRightTitleFragment_.super.backimgChange();
                } catch (final Throwable e) {
                    // Throwables are handed to the default uncaught handler so a failure in the
                    // loop is reported rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullscreenRightTitleFragment>
    {


        @Override
        public FullscreenRightTitleFragment build() {
            // Building this subclass, not the parent, is what gives the fragment the wiring above;
            // args are whatever the caller set on the builder.
            FullscreenRightTitleFragment_ fragment_ = new FullscreenRightTitleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

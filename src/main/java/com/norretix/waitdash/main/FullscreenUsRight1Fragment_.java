/*
 * Subclass of FullscreenUsRight1Fragment that connects it to the AndroidAnnotations runtime. In
 * onCreate, init_ sets up preferences and the app reference and registers this instance for
 * view-change callbacks. onCreateView keeps the parent's view or inflates
 * R.layout.fragment_us_right1. onViewCreated then fires onViewChanged, which looks up each layout
 * id and binds it to the inherited view fields. The overridden display methods are re-posted to
 * the UI thread, and backimgChange runs as a background task with the id "backimgChange", which
 * callers can cancel by that id.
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

public final class FullscreenUsRight1Fragment_
    extends FullscreenUsRight1Fragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of this fragment's view tree; internalFindViewById searches only inside it, so it must
     * be set before any binding happens.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onViewCreated tells its registered listeners (this fragment
     * itself) that views now exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; putBean replaces an earlier entry for the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers its listener on whichever notifier is current, so this instance's
        // notifier is swapped in first; the previous one is restored after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view tree, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when the parent returns null, with
        // attachToRoot false so the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_us_right1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing every bound field after the parent has torn down its view means the fragment,
        // which can outlive its view, holds no references to destroyed views.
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
        menu1 = null;
        menu2 = null;
        menu3 = null;
        menu4 = null;
        txtnoti = null;
    }

    /**
     * Runs before super.onCreate, so defaultPrefs and defaultApp are already set when the parent's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Field binding happens only after super.onViewCreated returns, so code inside the
        // parent's onViewCreated still sees null view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build attaches any collected arguments to a new instance of this subclass.
     */
    public static FullscreenUsRight1Fragment_ .FragmentBuilder_ builder() {
        return new FullscreenUsRight1Fragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the view type expected in the layout; an id missing from the
        // inflated view leaves its field null rather than failing here.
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
        menu1 = ((TextView) hasViews.internalFindViewById(R.id.menu1));
        menu2 = ((TextView) hasViews.internalFindViewById(R.id.menu2));
        menu3 = ((TextView) hasViews.internalFindViewById(R.id.menu3));
        menu4 = ((TextView) hasViews.internalFindViewById(R.id.menu4));
        txtnoti = ((TextView) hasViews.internalFindViewById(R.id.txtnoti));
    }

    @Override
    public void changeBackImage(final int nPos) {
        // Posts the parent's implementation to the UI thread with zero delay, so callers on
        // background threads, such as the rotation loop, can update views; nPos is final so the
        // Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.changeBackImage(nPos);
            }
        }, 0L);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.initFont();
            }
        }, 0L);
    }

    @Override
    public void setMsgHistory(final String[] msgs) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.setMsgHistory(msgs);
            }
        }, 0L);
    }

    @Override
    public void setMsg2History(final String[] msgs) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.setMsg2History(msgs);
            }
        }, 0L);
    }

    @Override
    public void setMsg3History(final String[] msgs) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.setMsg3History(msgs);
            }
        }, 0L);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.showMessage(bSound, nGroupNum);
            }
        }, 0L);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.setImageView();
            }
        }, 0L);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenUsRight1Fragment_.super.clearImageView();
            }
        }, 0L);
    }

    @Override
    public void backimgChange() {
        // Runs the parent's loop on BackgroundExecutor under id "backimgChange" and an empty
        // serial; cancelAll with that id stops it, and any Throwable goes to the default uncaught
        // handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenUsRight1Fragment_.super.backimgChange();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FullscreenUsRight1Fragment_.FragmentBuilder_, FullscreenUsRight1Fragment>
    {


        @Override
        public FullscreenUsRight1Fragment build() {
            FullscreenUsRight1Fragment_ fragment_ = new FullscreenUsRight1Fragment_();
            // Arguments must be set before the fragment is returned and attached, so the builder
            // sets them right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Wraps FullscreenRightOneFragment by filling its preference, app and view fields and by moving
 * several of its calls onto other threads. onCreate makes this instance's notifier the current one
 * while init_ runs, so the listener registration in init_ lands here. onCreateView keeps the root
 * view, and onViewCreated fires the notifier so that onViewChanged looks up each view by id from
 * it; onDestroyView clears those references. The overriding display methods post the parent's
 * version to the main thread, and backimgChange runs the parent's version as a background task
 * under the id "backimgChange".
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

public final class FullscreenRightOneFragment_
    extends FullscreenRightOneFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; init_ registers the fragment here, and onViewCreated is the only
     * place it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously current notifier, which is put back afterwards so
        // later registrations elsewhere don't land on this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so every lookup returns null in those
        // windows.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own view wins; fragment_right_one is inflated only when the parent returns
        // null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_right_one, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed hierarchy be freed; onViewChanged fills
        // them again when a new view is created.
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
        // Needs getActivity(), which is available in onCreate.
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged(this), which reads
        // through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullscreenRightOneFragment_ .FragmentBuilder_ builder() {
        return new FullscreenRightOneFragment_ .FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; a class never stored with putBean yields null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the inflated layout leaves its field null.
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
        // Posted to the main thread with no delay, so the caller returns before the parent method
        // has run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's body; calling changeBackImage here
                // would post again endlessly.
                FullscreenRightOneFragment_.super.changeBackImage(nPos);
            }
        }
        , 0L);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.initFont();
            }
        }
        , 0L);
    }

    @Override
    public void setMsgHistory(final String[] data) {
        // The array reference is captured, so changes made to it before the task runs are what the
        // parent sees.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.setMsgHistory(data);
            }
        }
        , 0L);
    }

    @Override
    public void setMsg2History(final String[] data2) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.setMsg2History(data2);
            }
        }
        , 0L);
    }

    @Override
    public void setMsg3History(final String[] data3) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.setMsg3History(data3);
            }
        }
        , 0L);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.showMessage(bSound, nGroupNum);
            }
        }
        , 0L);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.setImageView();
            }
        }
        , 0L);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightOneFragment_.super.clearImageView();
            }
        }
        , 0L);
    }

    @Override
    public void backimgChange() {
        // Tagged "backimgChange" so BackgroundExecutor.cancelAll with that id can cancel or
        // interrupt it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {
            @Override
            public void execute() {
                try {
                    FullscreenRightOneFragment_.super.backimgChange();
                } catch (Throwable e) {
                    // Any throwable, including errors, is handed to the default uncaught-exception
                    // handler instead of being lost on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FullscreenRightOneFragment_.FragmentBuilder_, FullscreenRightOneFragment>
    {


        @Override
        public FullscreenRightOneFragment build() {
            FullscreenRightOneFragment_ fragment_ = new FullscreenRightOneFragment_();
            // Arguments are attached before the fragment is returned, so they are in place when
            // its lifecycle starts.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclass of FullscreenRightTwoFragment that supplies its dependencies, binds its views and moves
 * its work onto the right threads. onCreate installs a private notifier while init_ creates the
 * preferences, fetches the DefaultApp_ instance and registers for view callbacks. onCreateView
 * keeps or inflates the layout, and onViewCreated fires the notifier so that onViewChanged looks
 * up each view field by id; onDestroyView drops those references again. The display-update
 * overrides repost to the main thread, backimgChange runs on a background executor, and
 * FragmentBuilder_ creates instances carrying arguments.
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

public final class FullscreenRightTwoFragment_
    extends FullscreenRightTwoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and fires them in onViewCreated, so the view
     * lookups run only after the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Object store for getBean and putBean with one value per Class key; a second put for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and in both
     * cases internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registerOnViewChangedListener call
        // in init_ attaches to it, then puts the previous notifier back so the swap lasts only for
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so defaultPrefs and defaultApp are already set when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins, and only otherwise is fragment_right_two
        // inflated; attachToRoot is false because the fragment manager adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_right_two, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view drops references to the destroyed hierarchy until
        // onViewChanged binds the next one.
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
        // Calls onViewChanged with this fragment, whose internalFindViewById reads from
        // contentView_, which onCreateView has just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> tClass) {
        return ((T) beans_.get(tClass));
    }

    public <T> void putBean(Class<T> tClass, T t) {
        beans_.put(tClass, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is not in the inflated layout.
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        waitdashLayout = hasViews.internalFindViewById(R.id.waitdashLayout);
        callnum0 = hasViews.internalFindViewById(R.id.callnum0);
        callnum1 = hasViews.internalFindViewById(R.id.callnum1);
        callnum2 = hasViews.internalFindViewById(R.id.callnum2);
        callnum3 = hasViews.internalFindViewById(R.id.callnum3);
        callnum4 = hasViews.internalFindViewById(R.id.callnum4);
        callnum5 = hasViews.internalFindViewById(R.id.callnum5);
        callnum6 = hasViews.internalFindViewById(R.id.callnum6);
        callnum7 = hasViews.internalFindViewById(R.id.callnum7);
        callnum8 = hasViews.internalFindViewById(R.id.callnum8);
        txtnoti = hasViews.internalFindViewById(R.id.txtnoti);
    }

    @Override
    public void setBackImage(final String imgfile) {
        // Posts the superclass call to the main thread with zero delay so callers on any thread
        // can update views; the superclass method may therefore run after this one has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.setBackImage(imgfile);
            }
        }


            , 0);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.setImageView();
            }
        }


            , 0);
    }

    @Override
    public void changeBackImage(final int nPos) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.changeBackImage(nPos);
            }
        }


            , 0);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.clearImageView();
            }
        }


            , 0);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.initFont();
            }
        }


            , 0);
    }

    @Override
    public void setMsgHistory(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Only the array reference is captured, so changes the caller makes to its
                // contents before the task runs are seen by the superclass call.
                FullscreenRightTwoFragment_.super.setMsgHistory(data);
            }
        }


            , 0);
    }

    @Override
    public void setMsg2History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.setMsg2History(data);
            }
        }


            , 0);
    }

    @Override
    public void setMsg3History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FullscreenRightTwoFragment_.super.setMsg3History(data);
            }
        }


            , 0);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Both arguments are captured with their values at call time.
                FullscreenRightTwoFragment_.super.showMessage(bSound, nGroupNum);
            }
        }


            , 0);
    }

    @Override
    public void backimgChange() {
        // Runs the superclass method on a background thread under the id "backimgChange", which
        // BackgroundExecutor.cancelAll with that id uses to cancel or interrupt it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0, "") {
            @Override
            public void execute() {
                try {
                    FullscreenRightTwoFragment_.super.backimgChange();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler, as an
                    // exception escaping the thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullscreenRightTwoFragment>
    {


        @Override
        public FullscreenRightTwoFragment build() {
            // Builds the subclass so the fragment gets the wiring above, then attaches the
            // arguments collected by the builder.
            FullscreenRightTwoFragment_ fragment_ = new FullscreenRightTwoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

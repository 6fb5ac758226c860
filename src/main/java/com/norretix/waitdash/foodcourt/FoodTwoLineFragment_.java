/*
 * Extends FoodTwoLineFragment with the view lookup, dependency setup and thread hand-off its
 * annotated members rely on. onCreate runs init_ while this instance's notifier is current, so the
 * fragment registers itself as a view listener. onCreateView stores the root view, and
 * onViewCreated then fires onViewChanged, which fills the inherited view fields through
 * internalFindViewById; onDestroyView clears them again. The display overrides hand the superclass
 * body to the UI thread through UiThreadExecutor, backimgChange runs it on BackgroundExecutor
 * under the id "backimgChange", and FragmentBuilder_ creates instances with arguments.
 */
package com.norretix.waitdash.foodcourt;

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

public final class FoodTwoLineFragment_ extends FoodTwoLineFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and made the current notifier only for the length of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, which is
     * when internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * One bean per class key; putBean with a class already present replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier lets registerOnViewChangedListener in init_ attach to it. The
        // previous notifier is put back after super.onCreate so objects set up elsewhere keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FoodTwoLineFragment_.FragmentBuilder_ builder() {
        return new FoodTwoLineFragment_.FragmentBuilder_();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made before a view exists or after it is destroyed yield null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: if the receiving field's type does not match the view with that id, the
        // ClassCastException surfaces at the assignment in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; only when it returns null is
        // food_twoline inflated, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.food_twoline, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // object lives on; onViewChanged assigns them again for the next view.
        contentView_ = null;
        rootLayout = null;
        waitdashLayout = null;
        callnum0 = null;
        callnum11 = null;
        callnum12 = null;
        callnum13 = null;
        callnum14 = null;
        callnum15 = null;
        callnum16 = null;
        callnum20 = null;
        callnum21 = null;
        callnum22 = null;
        callnum23 = null;
        callnum24 = null;
        callnum25 = null;
        callnum26 = null;
        txtnoti = null;
        layoutshopname = null;
        txtshopname = null;
        txtcurrenttime = null;
        shop1name = null;
        shop2name = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs and the app instance are set before super.onCreate runs, since onCreate calls
        // init_ first.
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the view fields for this view are not yet assigned
        // while the superclass method runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanName) {
        return ((T) beans_.get(beanName));
    }

    public<T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null.
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        waitdashLayout = hasViews.internalFindViewById(R.id.waitdashLayout);
        callnum0 = hasViews.internalFindViewById(R.id.callnum0);
        callnum11 = hasViews.internalFindViewById(R.id.callnum11);
        callnum12 = hasViews.internalFindViewById(R.id.callnum12);
        callnum13 = hasViews.internalFindViewById(R.id.callnum13);
        callnum14 = hasViews.internalFindViewById(R.id.callnum14);
        callnum15 = hasViews.internalFindViewById(R.id.callnum15);
        callnum16 = hasViews.internalFindViewById(R.id.callnum16);
        callnum20 = hasViews.internalFindViewById(R.id.callnum20);
        callnum21 = hasViews.internalFindViewById(R.id.callnum21);
        callnum22 = hasViews.internalFindViewById(R.id.callnum22);
        callnum23 = hasViews.internalFindViewById(R.id.callnum23);
        callnum24 = hasViews.internalFindViewById(R.id.callnum24);
        callnum25 = hasViews.internalFindViewById(R.id.callnum25);
        callnum26 = hasViews.internalFindViewById(R.id.callnum26);
        txtnoti = hasViews.internalFindViewById(R.id.txtnoti);
        layoutshopname = hasViews.internalFindViewById(R.id.layoutshopname);
        txtshopname = hasViews.internalFindViewById(R.id.txtshopname);
        txtcurrenttime = hasViews.internalFindViewById(R.id.txtcurrenttime);
        shop1name = hasViews.internalFindViewById(R.id.shop1name);
        shop2name = hasViews.internalFindViewById(R.id.shop2name);
    }

    @Override
    public void changeBackImage(final int nPos) {
        // The superclass body runs on the UI thread rather than in the caller, so background code
        // may call this; nPos is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.changeBackImage(nPos);
            }
        }
        , 0);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.initFont();
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        // Both arguments are captured as finals and passed unchanged to the superclass on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.showMessage(bSound, nGroupNum);
            }
        }
        , 0);
    }

    @Override
    public void setMsgHistory(final String[] messages) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.setMsgHistory(messages);
            }
        }
        , 0);
    }

    @Override
    public void setMsg2History(final String[] messages2) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.setMsg2History(messages2);
            }
        }
        , 0);
    }

    @Override
    public void setMsg3History(final String[] messages3) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.setMsg3History(messages3);
            }
        }
        , 0);
    }

    @Override
    void setImageView() {
        // Same UI-thread hand-off as the other display methods; this one keeps package-private
        // access.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.setImageView();
            }
        }
        , 0);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodTwoLineFragment_.super.clearImageView();
            }
        }
        , 0);
    }

    @Override
    public void backimgChange() {
        // The task id "backimgChange" is what BackgroundExecutor.cancelAll matches, so a loop
        // started here can be cancelled and interrupted by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0, "") {


            @Override
            public void execute() {
                try {
                    FoodTwoLineFragment_.super.backimgChange();
                } catch (Throwable e) {
                    // Any Throwable from the loop is passed to the default uncaught handler so it
                    // is not lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FoodTwoLineFragment_.FragmentBuilder_, FoodTwoLineFragment>
    {


        @Override
        public FoodTwoLineFragment build() {
            // The builder always creates this subclass, so fragments made through it get the
            // wiring above, plus the arguments collected by FragmentBuilder.
            FoodTwoLineFragment_ fragment_ = new FoodTwoLineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

/*
 * Subclass of FoodThreeLineFragment that fills in its dependencies and view fields and moves
 * selected methods onto the UI thread or a background thread. onCreate installs this fragment's
 * own view-change notifier while init_ sets the preferences and app object and registers the
 * fragment as a listener. onCreateView keeps the content view, and onViewCreated then fires the
 * notifier, which calls onViewChanged to look up every view field by id. onDestroyView drops those
 * references again. Calls to the overridden display methods are posted to the UI thread,
 * backimgChange runs on a background executor, and the nested builder creates instances with an
 * argument bundle.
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

public final class FoodThreeLineFragment_
  extends FoodThreeLineFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Owned by this fragment: onCreate makes it the current notifier so that the registration in
     * init_ attaches this fragment to it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; putBean with an existing key replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back
        // after super.onCreate and later components do not register on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so defaultPrefs and defaultApp are already set when the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; food_threeline is inflated only when
        // it returns null, with attachToRoot false so the container is not given the view twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.food_threeline, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed hierarchy be released; every field stays
        // null until the next onViewCreated binds it again.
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
        callnum30 = null;
        callnum31 = null;
        callnum32 = null;
        callnum33 = null;
        callnum34 = null;
        callnum35 = null;
        callnum36 = null;
        txtnoti = null;
        layoutshopname = null;
        txtshopname = null;
        txtcurrenttime = null;
        shop1name = null;
        shop2name = null;
        shop3name = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity must already be non-null here, which holds because onCreate runs after the
        // fragment is attached.
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first, so the view fields are not yet assigned at that point on
        // a first creation; this notification then calls onViewChanged(this), which reads from
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /** Builder */
    public static FoodThreeLineFragment_.FragmentBuilder_ builder() {
        return new FoodThreeLineFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked; a class with no bean stored yields null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the field null, while a view of another type throws
        // ClassCastException at the cast.
        rootLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.rootLayout));
        waitdashLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.waitdashLayout));
        callnum0 = ((TextView) hasViews.internalFindViewById(R.id.callnum0));
        callnum11 = ((TextView) hasViews.internalFindViewById(R.id.callnum11));
        callnum12 = ((TextView) hasViews.internalFindViewById(R.id.callnum12));
        callnum13 = ((TextView) hasViews.internalFindViewById(R.id.callnum13));
        callnum14 = ((TextView) hasViews.internalFindViewById(R.id.callnum14));
        callnum15 = ((TextView) hasViews.internalFindViewById(R.id.callnum15));
        callnum16 = ((TextView) hasViews.internalFindViewById(R.id.callnum16));
        callnum20 = ((TextView) hasViews.internalFindViewById(R.id.callnum20));
        callnum21 = ((TextView) hasViews.internalFindViewById(R.id.callnum21));
        callnum22 = ((TextView) hasViews.internalFindViewById(R.id.callnum22));
        callnum23 = ((TextView) hasViews.internalFindViewById(R.id.callnum23));
        callnum24 = ((TextView) hasViews.internalFindViewById(R.id.callnum24));
        callnum25 = ((TextView) hasViews.internalFindViewById(R.id.callnum25));
        callnum26 = ((TextView) hasViews.internalFindViewById(R.id.callnum26));
        callnum30 = ((TextView) hasViews.internalFindViewById(R.id.callnum30));
        callnum31 = ((TextView) hasViews.internalFindViewById(R.id.callnum31));
        callnum32 = ((TextView) hasViews.internalFindViewById(R.id.callnum32));
        callnum33 = ((TextView) hasViews.internalFindViewById(R.id.callnum33));
        callnum34 = ((TextView) hasViews.internalFindViewById(R.id.callnum34));
        callnum35 = ((TextView) hasViews.internalFindViewById(R.id.callnum35));
        callnum36 = ((TextView) hasViews.internalFindViewById(R.id.callnum36));
        txtnoti = ((TextView) hasViews.internalFindViewById(R.id.txtnoti));
        layoutshopname = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutshopname));
        txtshopname = ((TextView) hasViews.internalFindViewById(R.id.txtshopname));
        txtcurrenttime = ((TextView) hasViews.internalFindViewById(R.id.txtcurrenttime));
        shop1name = ((TextView) hasViews.internalFindViewById(R.id.shop1name));
        shop2name = ((TextView) hasViews.internalFindViewById(R.id.shop2name));
        shop3name = ((TextView) hasViews.internalFindViewById(R.id.shop3name));
    }

    @Override
    public void changeBackImage(final int nPos) {
        // With delay 0 the task is queued for the main thread and this method returns without
        // waiting, so the effect appears later even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super reaches the superclass implementation directly; calling
                // changeBackImage here would re-enter this override and queue itself without end.
                FoodThreeLineFragment_.super.changeBackImage(nPos);
            }
        }
        , 0);
    }

    @Override
    public void initFont() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.initFont();
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final boolean bSound, final int nGroupNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // bSound and nGroupNum are captured as final values, so the queued call uses the
                // arguments given at the time of the request.
                FoodThreeLineFragment_.super.showMessage(bSound, nGroupNum);
            }
        }
        , 0);
    }

    @Override
    public void setMsgHistory(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.setMsgHistory(data);
            }
        }
        , 0);
    }

    @Override
    public void setMsg2History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.setMsg2History(data);
            }
        }
        , 0);
    }

    @Override
    public void setMsg3History(final String[] data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.setMsg3History(data);
            }
        }
        , 0);
    }

    @Override
    void setImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.setImageView();
            }
        }
        , 0);
    }

    @Override
    public void clearImageView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FoodThreeLineFragment_.super.clearImageView();
            }
        }
        , 0);
    }

    @Override
    public void backimgChange() {
        // Runs off the main thread under the task id "backimgChange"; the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0, "") {


            @Override
            public void execute() {
                try {
                    FoodThreeLineFragment_.super.backimgChange();
                } catch (Throwable e) {
                    // The caller has already returned and cannot receive the error, so any
                    // Throwable, including errors, is handed to the process-wide default
                    // uncaught-exception handler instead.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The type parameters make inherited builder calls return this builder type while build yields
     * the base fragment type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FoodThreeLineFragment_.FragmentBuilder_, FoodThreeLineFragment>
    {


        @Override
        public FoodThreeLineFragment build() {
            FoodThreeLineFragment_ fragment_ = new FoodThreeLineFragment_();
            // args is the bundle collected by the inherited builder calls; setting it before
            // returning makes it available through getArguments once the fragment is created.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Extends FullscreenRightWhiteFragment with view lookup, wiring of preferences and the app object,
 * thread dispatch and a builder. During onCreate it installs its own OnViewChangedNotifier,
 * registers itself on it, and binds defaultPrefs and defaultApp. onCreateView keeps the root view,
 * and onViewCreated fires the notifier so onViewChanged fills the inherited view fields;
 * onDestroyView clears them again. The overridden display methods forward to the superclass
 * through UiThreadExecutor, while backimgChange runs the superclass loop on BackgroundExecutor
 * under the id "backimgChange". Instances come from builder(), which attaches the argument bundle.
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

public final class FullscreenRightWhiteFragment_
  extends FullscreenRightWhiteFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this fragment; listeners registered while it is installed in onCreate are
   * told when the view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view of the fragment, held from onCreateView until onDestroyView; every lookup through
   * internalFindViewById goes through it.
   */
  private View contentView_;
  /**
   * Bean cache keyed by class. getBean returns null for any class not yet stored, and putBean
   * overwrites an earlier entry for the same class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this fragment's notifier before init_ makes registerOnViewChangedListener(this)
    // land on it. The previous notifier is put back afterward so it is not left replaced.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so defaultPrefs and defaultApp are already set when the
    // superclass's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // There is no root before onCreateView or after onDestroyView, so every lookup in
    // onViewChanged then yields null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_  = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating fragment_right_white when the superclass supplies no view.
    if (contentView_  == null) {
      contentView_  = inflater.inflate(R.layout.fragment_right_white, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and every bound view once the view is destroyed leaves no destroyed view
    // held by this fragment.
    contentView_  = null;
      this.rootLayout = null;
      this.waitdashLayout = null;
      this.callnum0 = null;
      this.callnum1 = null;
      this.callnum2 = null;
      this.callnum3 = null;
      this.callnum4 = null;
      this.callnum5 = null;
      this.callnum6 = null;
      this.callnum7 = null;
      this.callnum8 = null;
      this.txtnoti = null;
  }

  private void init_(Bundle savedInstanceState) {
    defaultPrefs = new DefaultPrefs_(getActivity());
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      defaultApp = DefaultApp_.getInstance();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after the view exists, so the field lookups find their targets in
    // contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type; an id whose view has another type in the layout
    // throws ClassCastException here.
    rootLayout = (FrameLayout) hasViews.internalFindViewById(R.id.rootLayout);
    waitdashLayout = (LinearLayout) hasViews.internalFindViewById(R.id.waitdashLayout);
    callnum0 = (TextView) hasViews.internalFindViewById(R.id.callnum0);
    callnum1 = (TextView) hasViews.internalFindViewById(R.id.callnum1);
    callnum2 = (TextView) hasViews.internalFindViewById(R.id.callnum2);
    callnum3 = (TextView) hasViews.internalFindViewById(R.id.callnum3);
    callnum4 = (TextView) hasViews.internalFindViewById(R.id.callnum4);
    callnum5 = (TextView) hasViews.internalFindViewById(R.id.callnum5);
    callnum6 = (TextView) hasViews.internalFindViewById(R.id.callnum6);
    callnum7 = (TextView) hasViews.internalFindViewById(R.id.callnum7);
    callnum8 = (TextView) hasViews.internalFindViewById(R.id.callnum8);
    txtnoti = (TextView) hasViews.internalFindViewById(R.id.txtnoti);
  }

  @Override
  public void setBackImage(final String imgfile) {
    // Hands the superclass call to UiThreadExecutor with no delay, so callers on any thread reach
    // the views from the main thread. The other display overrides below follow the same pattern.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.setBackImage(imgfile);
        }

    }
    , 0L);
  }

  @Override
  public void changeBackImage(final int nPos) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.changeBackImage(nPos);
        }

    }
    , 0L);
  }

  @Override
  public void initFont() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.initFont();
        }

    }
    , 0L);
  }

  @Override
  public void setMsgHistory(final String[] data) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.setMsgHistory(data);
        }

    }
    , 0L);
  }

  @Override
  public void setMsg2History(final String[] data) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.setMsg2History(data);
        }

    }
    , 0L);
  }

  @Override
  public void setMsg3History(final String[] data) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.setMsg3History(data);
        }

    }
    , 0L);
  }

  @Override
  public void showMessage(final boolean bSound, final int nGroupNum) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.showMessage(bSound, nGroupNum);
        }

    }
    , 0L);
  }

  @Override
  void setImageView() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.setImageView();
        }

    }
    , 0L);
  }

  @Override
  public void clearImageView() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
           FullscreenRightWhiteFragment_.super.clearImageView();
        }

    }
    , 0L);
  }

  @Override
  public void backimgChange() {
    // Runs the superclass loop on a background thread under the id backimgChange, so
    // BackgroundExecutor.cancelAll with that id can interrupt it. Anything thrown is passed to the
    // default uncaught-exception handler rather than ending quietly on the worker.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {


        @Override
        public void execute() {
            try {
              FullscreenRightWhiteFragment_.super.backimgChange();
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

        }

    });
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, FullscreenRightWhiteFragment>
  {


    @Override
    public FullscreenRightWhiteFragment build() {
      // Builds the subclass so the wiring above applies, then attaches the arguments gathered by
      // the builder.
      FullscreenRightWhiteFragment_ fragment_ = new FullscreenRightWhiteFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}

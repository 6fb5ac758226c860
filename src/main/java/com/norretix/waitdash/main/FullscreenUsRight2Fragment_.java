/*
 * Generated subclass of FullscreenUsRight2Fragment that wires up its dependencies, inflates and
 * binds its views, and moves selected overridden methods onto the UI thread or a background
 * thread. During onCreate, init_ builds the preferences and application objects and registers the
 * fragment with its own notifier. onCreateView then supplies the layout, and onViewCreated fires
 * that notifier, so onViewChanged looks up every view field from contentView_. onDestroyView drops
 * those references again, and builder() creates configured instances.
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

public final class FullscreenUsRight2Fragment_
  extends FullscreenUsRight2Fragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this fragment; onViewCreated uses it to call back onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view returned from onCreateView; internalFindViewById searches only inside it.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the registration in init_ lands on it and not on
    // whichever notifier was active; the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView and after onDestroyView there is no view to search, so every lookup
    // returns null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view built by the superclass wins; the fragment_us_right2 layout is inflated only when the
    // superclass returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_us_right2, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root view and all bound views so the fragment holds no destroyed view after its
    // view is torn down; onViewChanged fills them again on the next view creation.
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
    txtnoti = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Preferences need the host activity, so this runs from onCreate after the fragment is
    // attached.
    defaultPrefs = new DefaultPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    defaultApp = DefaultApp_.getInstance();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass so the view is fully created; this triggers onViewChanged, which
    // binds the fields from contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * Per-class bean store backing getBean and putBean; a missing class yields null and a second put
   * for the same class replaces the first.
   */
  private Map<Class<?> ,Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById, so an id absent from the layout leaves its
    // field null, and a wrong view type fails at the cast.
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
    txtnoti = ((TextView) hasViews.internalFindViewById(R.id.txtnoti));
  }

  @Override
  public void setBackImage(final String imgfile) {
    // The call is handed to the superclass on the UI thread with no delay, so it may be invoked
    // from any thread. The methods below up to clearImageView follow the same pattern.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.setBackImage(imgfile);
      }
    }, 0);
  }

  @Override
  public void changeBackImage(final int nPos) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.changeBackImage(nPos);
      }
    }, 0);
  }

  @Override
  public void initFont() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.initFont();
      }
    }, 0);
  }

  @Override
  public void setMsgHistory(final String[] values) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.setMsgHistory(values);
      }
    }, 0);
  }

  @Override
  public void setMsg2History(final String[] values) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.setMsg2History(values);
      }
    }, 0);
  }

  @Override
  public void setMsg3History(final String[] values) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.setMsg3History(values);
      }
    }, 0);
  }

  @Override
  public void showMessage(final boolean bSound, final int nGroupNum) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.showMessage(bSound, nGroupNum);
      }
    }, 0);
  }

  @Override
  void setImageView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.setImageView();
      }
    }, 0);
  }

  @Override
  public void clearImageView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FullscreenUsRight2Fragment_.super.clearImageView();
      }
    }, 0);
  }

  @Override
  public void backimgChange() {
    // Runs the superclass work on a background executor under the id "backimgChange", so the
    // caller does not wait for it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("backimgChange", 0L, "") {
      @Override
      public void execute() {
        try {
          FullscreenUsRight2Fragment_.super.backimgChange();
        } catch (Throwable e) {
          // Failures on the background thread are passed to the default uncaught-exception handler
          // and not to the caller.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, FullscreenUsRight2Fragment> {


    @Override
    public FullscreenUsRight2Fragment build() {
      // Builds the generated subclass, so the injection and binding above take effect, and
      // attaches the builder's arguments bundle.
      FullscreenUsRight2Fragment_ fragment_ = new FullscreenUsRight2Fragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}

/*
 * Subclass of FullscreenActivity that adds the AndroidAnnotations runtime wiring around the base
 * class's logic. During onCreate it injects the preferences and the app singleton, then sets the
 * layout. The layout change reaches onViewChanged, which binds fragmentArea and calls init().
 * Overridden methods either queue the base implementation on the main thread through
 * UiThreadExecutor or run it on a worker through BackgroundExecutor. Either way, callers return
 * before the work is done. A nested IntentBuilder_ starts this activity from a Context or from
 * either kind of Fragment.
 */
package com.norretix.waitdash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.norretix.waitdash.netty.DIDPacket;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers should start and refer to this subclass rather than FullscreenActivity. Only this class
 * performs the injection, the view binding and the thread dispatch the base class depends on.
 */
public final class FullscreenActivity_
    extends FullscreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier owned by this activity. The three setContentView overloads fire it, so any
     * layout change re-runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean registry keyed by class. getBean returns null for a class never passed to
     * putBean, and a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whatever notifier is current. Swapping in
        // this activity's own notifier first makes this activity register with it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must run after init_ has registered the listener. This call is what triggers
        // onViewChanged, so init() runs only once the fields are injected and the view exists.
        setContentView(R.layout.activity_fullscreen);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, not here.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so defaultPrefs and defaultApp are already set when the base
     * class's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        defaultPrefs = new DefaultPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is inflated, so lookups in onViewChanged can find the new
        // views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this activity. Chain options on the builder and finish with start()
     * or startForResult().
     */
    public static FullscreenActivity_.IntentBuilder_ intent(Context context) {
        return new FullscreenActivity_.IntentBuilder_(context);
    }

    public static FullscreenActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FullscreenActivity_.IntentBuilder_(fragment);
    }

    public static FullscreenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FullscreenActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing R.id.fragmentArea leaves the field null. init() is still called, once for each
        // content change.
        fragmentArea = hasViews.internalFindViewById(R.id.fragmentArea);
        init();
    }

    @Override
    public void reloadAllImage() {
        // Queues the base method on the main thread, so this may be called from any thread. It
        // returns at once, and the UI work happens on a later main-loop pass. Calling
        // FullscreenActivity_.super runs the base body and avoids re-entering this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivity_.super.reloadAllImage();
            }
        }, 0L);
    }

    @Override
    public void updateNewVersion() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivity_.super.updateNewVersion();
            }
        }, 0L);
    }

    @Override
    public void showMsgPortUsed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivity_.super.showMsgPortUsed();
            }
        }, 0L);
    }

    @Override
    public void parseLinkmanMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivity_.super.parseLinkmanMsg(msg);
            }
        }, 0L);
    }

    @Override
    public void toastMsg(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullscreenActivity_.super.toastMsg(text);
            }
        }, 0L);
    }

    @Override
    public void getNewVersionAvailable() {
        // Runs the base method on a BackgroundExecutor worker thread, and the caller returns
        // immediately. This override is what keeps the base method's blocking work off the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.getNewVersionAvailable();
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught-exception handler on the worker
                    // thread. Background failures then take the same path as uncaught crashes
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void downloadNewVersion() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.downloadNewVersion();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void connectMainDID(final DIDPacket postMsg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.connectMainDID(postMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void TCPReceive() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.TCPReceive();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void FileReceive() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.FileReceive();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void serverAlive() {
        // This task carries the id "serverAlive", which lets BackgroundExecutor's id-based cancel
        // methods find it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("serverAlive", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.serverAlive();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendBroadcast(final int port, final String messageStr) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.sendBroadcast(port, messageStr);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendCommandBroadcast(final String messageStr) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.sendCommandBroadcast(messageStr);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendToSubs(final DIDPacket packet) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.sendToSubs(packet);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Overload of sendCommandBroadcast taking raw bytes instead of a String, with the same
     * background dispatch.
     */
    @Override
    public void sendCommandBroadcast(final byte[] messageByte) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.sendCommandBroadcast(messageByte);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void listenCallUsb(final UsbDevice usbdevice, final int baudrate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The USB device and baud rate are passed through unchanged. All checks, and
                    // the read loop itself, live in the base method, which then occupies a worker
                    // thread while it runs.
                    FullscreenActivity_.super.listenCallUsb(usbdevice, baudrate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void listenCallUsbHoho(final UsbDevice usbdevice, final int baudrate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullscreenActivity_.super.listenCallUsbHoho(usbdevice, baudrate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Intent builder for FullscreenActivity_. When built from a Fragment it keeps that fragment,
     * so results come back to the fragment rather than to its hosting activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FullscreenActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FullscreenActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FullscreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FullscreenActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Chooses the starter in order: support Fragment, then framework Fragment, then an
         * Activity context. Only a plain non-Activity context falls through to startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is ignored
                        // here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain a transition animation after the start.
            return new PostActivityStarter(context);
        }

    }

}

package com.norretix.waitdash;

/**
 * Subclass of DefaultApp that the manifest names. It keeps the running instance for the other
 * classes and fills in the preferences before DefaultApp.onCreate runs.
 */
public final class DefaultApp_
    extends DefaultApp
{

    private static DefaultApp INSTANCE_;

    public static DefaultApp getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        defaultPrefs = new DefaultPrefs_(this);
    }

}

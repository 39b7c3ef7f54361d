package com.ralderia.app.plat;

import android.app.Application;

/**
 * The program's application: when it is created, initApp sets the program up. Subclasses add
 * their own setup to initApp.
 */
public class FxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    public void initApp() {
    }
}

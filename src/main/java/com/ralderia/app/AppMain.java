/*
 * Application class that, after the base setup, initialises the shared AppInstance with this
 * application, then prepares and registers activities.
 */
package com.ralderia.app;

import android.content.Context;
import androidx.multidex.MultiDex;

import com.ralderia.app.plat.FxApplication;

import ext.app.session.ActivityRegistry;

public class AppMain extends FxApplication {

    @Override
    public void initApp() {
        super.initApp();
        AppInstance.getInstance().init(this);
        AppInstance.getInstance().setup();
        ActivityRegistry.prepare();
        ActivityRegistry.register();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files on the newly attached base context.
        MultiDex.install(base);
    }

}

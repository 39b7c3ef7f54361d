/*
 * A lazily created, process-wide singleton that holds the application context and the shared
 * services. init must run before setup, because setup passes mContext to the services that need
 * it. Every service getter returns null until setup has run, and calling setup again replaces each
 * service with a new one.
 */
package com.ralderia.app;

import android.content.Context;

import com.ralderia.read.DocModule;
import com.ralderia.read.ReadFrame;

/**
 * The program's single instance: the application context and the services that its screens,
 * modules and the upload service reach. init takes the context; setup creates the services.
 * The reading screen, which would attach its frame and document module here, is not among this
 * program's files, so none is attached and getRead and getDocModule answer null.
 */
public class AppInstance {
    private static AppInstance sInstance;

    private Context mContext;
    private AppPreferences mPreferences;
    private AppDisplay mDisplay;
    private ConfigurationHandler mConfigurationHandler;
    private AppSettings mSettings;
    private HomeModule mHomeModule;
    private ActivityTracker mActivityTracker;
    private AppDatabase mDatabase;
    private ThreadManager mThreadManager;
    private EventManager mEventManager;
    private DialogManager mDialogManager;
    private AppPermission mPermission;
    private ReadFrame mRead;
    private DocModule mDocModule;

    /**
     * The method is synchronized so that two threads racing on first use still share one instance.
     */
    public static synchronized AppInstance getInstance() {
        if (sInstance == null) {
            sInstance = new AppInstance();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeping the application context instead of the one passed in stops the long-lived
        // services from holding a screen alive.
        mContext = context.getApplicationContext();
    }

    public void setup() {
        // Preferences are created first because AppSettings, built below, reads and writes through
        // them.
        mPreferences = new AppPreferences(mContext);
        mDisplay = new AppDisplay(mContext);
        mConfigurationHandler = new ConfigurationHandler(mContext);
        mSettings = new AppSettings(mPreferences);
        mHomeModule = new HomeModule();
        mActivityTracker = new ActivityTracker();
        // Creating the helper opens no database; the file is opened, and created if needed, on the
        // first read or write.
        mDatabase = new AppDatabase(mContext);
        mThreadManager = new ThreadManager();
        mEventManager = new EventManager();
        mDialogManager = new DialogManager();
        mPermission = new AppPermission(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public AppPreferences getPreferences() {
        return mPreferences;
    }

    public AppDisplay getDisplay() {
        return mDisplay;
    }

    public ConfigurationHandler getConfigurationHandler() {
        return mConfigurationHandler;
    }

    public AppSettings getSettings() {
        return mSettings;
    }

    public HomeModule getHomeModule() {
        return mHomeModule;
    }

    public ActivityTracker getActivityTracker() {
        return mActivityTracker;
    }

    public AppDatabase getDatabase() {
        return mDatabase;
    }

    public ThreadManager getThreadManager() {
        return mThreadManager;
    }

    public EventManager getEventManager() {
        return mEventManager;
    }

    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    public AppPermission getPermission() {
        return mPermission;
    }

    public ReadFrame getRead() {
        return mRead;
    }

    public DocModule getDocModule() {
        return mDocModule;
    }
}

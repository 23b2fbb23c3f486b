/*
 * Sets the static context, then installs the crash handler, then initialises the download manager.
 */
package com.android.ginstaller;

import android.app.Application;
import android.content.Context;

import app.download.installer.DownloadTaskManager;
import app.util.CrashHandler;
import app.util.CrashHandlerHolder;

/**
 * The app's start: installs the crash handler and starts the download manager. Config is loaded by
 * core.CoreManager on first use.
 */
public class App extends Application {

    /** The application context, for toasts. */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code started below can already use App.context.
        context = this;
        CrashHandler crashHandler = CrashHandlerHolder.crashHandler;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed once per process; the handler it replaces receives each crash after logging.
        if (previous != crashHandler) {
            crashHandler.defaultHandler = previous;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // This runs after the crash handler is in place, so a crash during init goes through that
        // handler.
        DownloadTaskManager.instance.init(this);
    }
}

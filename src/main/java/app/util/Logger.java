/*
 * Logs at three levels. Each message reaches Logcat only when debugEnabled is true, but is always
 * queued as a LogTask on a background thread. That thread is created on first use, and postLog is
 * synchronized so concurrent first calls start only one thread.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.log.LogTask;
import kotlin.jvm.internal.Intrinsics;

/**
 * 日志工具
 *
 */
public abstract class Logger {

    public static String logPrefix;

    public static boolean debugEnabled = false;

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());


    public static Handler logHandler;


    public static void debug(String tag, String msg) {
        // Unlike info and error, this does not check tag for null, but a null tag still throws in
        // postLog after Log.d.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.d(tag, msg);
        }
        postLog("d", tag, msg);
    }

    public static void info(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if(debugEnabled){
            Log.i(tag, msg);
        }
        postLog("i", tag, msg);
    }


    public static void error(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e(tag, msg);
        }
        postLog("e", tag, msg);
    }


    public static synchronized void postLog(String kind, String tag, String log) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(log, "log");
        // Creates the thread lazily; its looper runs every posted LogTask in posting order, off
        // the calling thread.
        if(logHandler == null){
            HandlerThread hThread = new HandlerThread("log");
            hThread.start();
            logHandler = new Handler(hThread.getLooper());
        }
        Intrinsics.checkNotNull(logHandler);
        logHandler.post(new LogTask(kind, tag, log));
    }
}

/*
 * Writes one line per run to install.log. The log folder under external storage is created on
 * demand, and the file is opened in append mode so earlier lines are kept.
 */
package app.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import app.util.Logger;

/**
 * Appends one line, "time kind/tag: message", to the log file beside the crash folder. Logger runs
 * these in posting order on its "log" thread; the time is taken when the line is posted.
 */
public final class LogTask implements Runnable {
    public final String kind;
    public final String tag;
    public final String log;
    public final long time = System.currentTimeMillis();

    public LogTask(String kind, String tag, String log) {
        this.kind = kind;
        this.tag = tag;
        this.log = log;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ArmCloud/install/log/");
        // If the folder is missing and cannot be created, the line is dropped without error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String line = Logger.timeFormat.format(new Date(time)) + " " + kind + "/" + tag + ": " + log + "\n";
        // A write failure drops the line, as CrashHandler does with its file.
        try (FileOutputStream fos = new FileOutputStream(new File(dir, "install.log"), true)) {
            // The line is encoded explicitly as UTF-8 rather than in the platform's default
            // charset.
            fos.write(line.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
        }
    }
}

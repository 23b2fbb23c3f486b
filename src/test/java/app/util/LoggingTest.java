/*
 * Checks Logger and CrashHandler under Robolectric, both writing under ArmCloud/install in
 * external storage. Logger appends timestamped lines to log/install.log through its logHandler,
 * and sends a line to logcat only if debugEnabled was set when it was logged. CrashHandler writes
 * a crash file with device fields and the full stack, then passes the throwable on to its
 * defaultHandler. Before each test logHandler is cleared, so the first log call in the test sets
 * up a new one, which the first test later posts to.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The log file and the crash file. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final File install = new File(Environment.getExternalStorageDirectory(), "ArmCloud/install");

    @Before
    public void freshLogThread() {
        Logger.logHandler = null;
    }

    @Test
    public void loggerAppendsOrderedLinesAndLogcatOnlyWhenDebug() throws Exception {
        // debugEnabled is read on each call: "Quiet" is logged while it is off, and both "Loud"
        // lines while it is on.
        Logger.debugEnabled = false;
        Logger.info("Quiet", "first");
        Logger.debugEnabled = true;
        Logger.error("Loud", "second");
        Logger.debug("Loud", "third");
        Logger.debugEnabled = false;
        // The handler runs its tasks in order, so once this latch fires, all three writes posted
        // before it have finished.
        CountDownLatch done = new CountDownLatch(1);
        Logger.logHandler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        List<String> lines = Files.readAllLines(new File(install, "log/install.log").toPath());
        // The app's own start-up lines land in the same file, so only the two test tags are kept.
        lines.removeIf(line -> !line.contains("/Quiet: ") && !line.contains("/Loud: ")); // the app's own start logs too
        // Each line starts with a four-digit year, a time with milliseconds and a space, then a
        // lower-case level letter, a slash, the tag, ": " and the message.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(time + "i/Quiet: first"));
        assertTrue(lines.get(1), lines.get(1).matches(time + "e/Loud: second"));
        assertTrue(lines.get(2), lines.get(2).matches(time + "d/Loud: third"));
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        // The error and debug lines tagged "Loud" both reached logcat, while nothing tagged
        // "Quiet" did.
        assertEquals(2, ShadowLog.getLogsForTag("Loud").size());
    }

    @Test
    public void crashHandlerWritesDeviceInfoAndStackThenHandsOn() throws Exception {
        CrashHandler handler = CrashHandlerHolder.crashHandler;
        // The shared handler's defaultHandler is swapped for a recorder and restored in finally,
        // so other code keeps the real one.
        Thread.UncaughtExceptionHandler saved = handler.defaultHandler;
        Throwable[] passedOn = new Throwable[1];
        handler.defaultHandler = (t, e) -> passedOn[0] = e;
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("root cause"));
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
        } finally {
            handler.defaultHandler = saved;
        }
        assertSame(crash, passedOn[0]);
        // The file name is "crash-", a four-digit year, five two-digit fields, then a final
        // number, with a .log suffix.
        File[] files = new File(install, "crash").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Device details are written as KEY=value lines, each ending in a newline.
        assertTrue(text.contains("MODEL=" + Build.MODEL + "\n"));
        assertTrue(text.contains("java.lang.RuntimeException: boom"));
        // The cause's own line shows the file holds the full chain, not only the top exception.
        assertTrue(text.contains("java.lang.IllegalStateException: root cause"));
    }

    @Test
    public void finalizeTimeoutIsSwallowed() {
        // A new handler, not the shared one, whose defaultHandler fails the test if it is ever
        // called.
        CrashHandler handler = new CrashHandler();
        handler.defaultHandler = (t, e) -> fail("handed on");
        // A TimeoutException from a finalize() timeout is swallowed: it is neither handed on nor
        // written to a crash file.
        handler.uncaughtException(Thread.currentThread(),
                new TimeoutException("java.lang.Object.finalize() timed out after 10 seconds"));
        assertTrue(!new File(install, "crash").exists());
    }
}

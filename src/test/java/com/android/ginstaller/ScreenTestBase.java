/*
 * Provides the shared setup for the Robolectric screen tests. One PaaS stub server runs for all
 * tests of a class and is stopped after the last one. Before every test, the static state of the
 * app's singletons is pointed back at that server and reset, because statics outlive a single test
 * within the JVM. The helpers wait on the main looper, step past the one-second load throttle,
 * register installed packages, lay a RecyclerView out to reach a row, and read the label a
 * ProgressTextView draws.
 */
package com.android.ginstaller;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.click.ClickTimer;
import app.coroutine.ApiUrls;
import app.download.DownloadTestBase;
import app.download.installer.DownloadTaskManager;
import common.NetworkStatus;
import config.GrayConfig;
import core.CoreManager;
import stub.paas.PaasStubServer;

/** Shared setup of the screen tests: the stand-in PaaS server on a free port and a clean queue. */
public abstract class ScreenTestBase {
    /**
     * Static so that the class-level start and stop share one instance.
     */
    protected static PaasStubServer server;

    @BeforeClass
    public static void startServer() {
        server = PaasStubServer.withDefaults();
        // Port 0 lets the system pick the port, so baseUrl is read from the server afterwards.
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() {
        CoreManager.NEED_UPDATE = -1; // loads paas.properties first, so the base URL set below stays
        ApiUrls.baseUrl = server.baseUrl();
        // Cancels any failure a previous test injected; MainActivityTest uses the same call to let
        // loads succeed again.
        server.failNext(0, 0);
        // Clearing the last click time keeps a test's first click from being dropped as too soon
        // after the previous test's clicks.
        ClickTimer.lastClick = 0;
        GrayConfig.mode = 0;
        NetworkStatus.status = 1;
        // The manager is a singleton, so queued and running tasks from earlier tests would
        // otherwise remain.
        DownloadTaskManager.instance.waitingQueue.clear();
        DownloadTaskManager.instance.downloadingList.clear();
        ShadowEnvironment.addExternalDir("sdcard"); // a device always has one; the access check reads it
    }

    /** Runs main-looper work until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        DownloadTestBase.waitFor(cond);
    }

    /** The game list loads at most once a second. */
    protected static void sleepPastThrottle() throws InterruptedException {
        Thread.sleep(1100);
    }

    protected static void installPackage(String pkg, int versionCode) {
        DownloadTestBase.installPackage(pkg, versionCode);
    }

    /** Lays the list out and returns the row view at pos. */
    protected static View row(RecyclerView rv, int pos) {
        // Fixed 1080 by 4000 px so the first rows get laid out. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and itemView would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text ProgressTextView draws: a button label or "n%". */
    protected static String label(View row) {
        try {
            // Reads the private text field, since the label is only drawn and not exposed. A
            // reflection failure becomes an AssertionError carrying the cause.
            Field text = ProgressTextView.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(row.findViewById(R.id.tv_download_progress));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

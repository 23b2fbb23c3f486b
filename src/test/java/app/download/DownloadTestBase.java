/*
 * Shared fixture for the download tests. Before each test it starts a fresh PaasStubServer, points
 * ApiUrls at it, empties the DownloadTaskManager singleton's queues and maps, makes a Recorder its
 * only listener, sets free space and the pm package list, and removes game files left from earlier
 * runs. Helpers then build tasks from the server's own list rows and read back what each task
 * reported. They wait with waitFor, which pumps the main looper so posted callbacks run while the
 * test waits.
 */
package app.download;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import app.util.ResultConsumer;

import com.android.component.bean.GameAppBean;
import com.android.component.download.bean.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.coroutine.ApiUrls;
import app.download.installer.DownloadTaskManager;
import core.CoreManager;
import kotlin.Unit;
import listener.DownloadListener;
import shell.ShellUtils;
import stub.paas.PaasStubServer;

/** Stand-in server, a clean queue with a recording listener, free space and the device stand-in's packages. */
public abstract class DownloadTestBase {
    /**
     * Static and replaced in every setUpQueue, so the static helpers always reach the current
     * test's server.
     */
    protected static PaasStubServer server;
    /**
     * DownloadTaskManager.instance is one object for the whole test run, which is why setUpQueue
     * clears its state.
     */
    protected final DownloadTaskManager dtm = DownloadTaskManager.instance;
    protected final Recorder rec = new Recorder();
    protected Application app;

    /** Records "event:package" for every step DownloadTaskManager hands to its listeners. */
    protected static final class Recorder implements DownloadListener {
        /**
         * A copy-on-write list lets a test iterate over events while callbacks append to it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        private void add(String event, String pkg) {
            events.add(event + ":" + pkg);
        }

        boolean has(String event, String pkg) {
            return events.contains(event + ":" + pkg);
        }

        /** Event names of pkg in the order they first occurred. */
        List<String> steps(String pkg) {
            List<String> out = new ArrayList<>();
            // Names are cut at the first ':'. A package that only starts with pkg, such as pkg +
            // ".hd", does not match, because the event must end with ":" + pkg. Repeats are
            // dropped, so onDownloading, onDownloading, onDownloadSuccess gives [onDownloading,
            // onDownloadSuccess].
            for (String e : events) {
                String name = e.substring(0, e.indexOf(':'));
                if (e.endsWith(":" + pkg) && !out.contains(name)) out.add(name);
            }
            return out;
        }

        public void onWaiting(DownloadInfo i) { add("onWaiting", i.getAppPackage()); }
        public void onTaskAdded(DownloadInfo i) { add("onTaskAdded", i.getAppPackage()); }
        public void onTaskPrepared(DownloadInfo i) { add("onTaskPrepared", i.getAppPackage()); }
        public void onDownloadStart(DownloadInfo i) { add("onDownloadStart", i.getAppPackage()); }
        public void onDownloading(DownloadInfo i) { add("onDownloading", i.getAppPackage()); }
        public void onDownloadSuccess(DownloadInfo i) { add("onDownloadSuccess", i.getAppPackage()); }
        public void onDownloadFail(DownloadInfo i) { add("onDownloadFail", i.getAppPackage()); }
        public void onInstallSuccess(DownloadInfo i) { add("onInstallSuccess", i.getAppPackage()); }
        public void onInstallFail(DownloadInfo i) { add("onInstallFail", i.getAppPackage()); }
        public void onUpdateByPackageName(String action, String pkg) { add("onUpdateByPackageName", pkg); }
    }

    @Before
    public void setUpQueue() throws Exception {
        assertNotNull(CoreManager.paasConfig.api); // loads paas.properties before the URL points at the stand-in
        server = PaasStubServer.withDefaults();
        server.start(0);
        ApiUrls.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        dtm.init(app); // the Application already did this; a second call changes nothing
        // The singleton still holds listeners and tasks from the previous test or the Application;
        // left in place, old tasks would occupy the slot and fill the queue.
        dtm.listeners.clear();
        dtm.waitingQueue.clear();
        dtm.downloadingList.clear();
        dtm.taskByVersionId.clear();
        dtm.listeners.put(rec, 0);
        freeSpace(4_000_000); // blocks of 4 KiB: about 15 GiB
        devicePackages("com.android.gameinstaller 10100");
        cleanHostFiles();
    }

    @After
    public void stopServer() {
        server.stop();
        cleanHostFiles();
    }

    protected static void cleanHostFiles() {
        // What the app writes with Java IO at the device's absolute paths.
        for (String path : new String[]{"/data/installDownload", "/sdcard/Android/data/com.android.gameinstaller/files"}) {
            ShellUtils.deleteRecursively(new File(path));
        }
        for (String dir : new String[]{"/sdcard/Android/data", "/sdcard/Android/obb"}) {
            // listFiles returns null when the directory does not exist, hence the check. Only
            // com.example. folders are removed, so other apps' folders stay.
            File[] games = new File(dir).listFiles((d, name) -> name.startsWith("com.example."));
            if (games != null) for (File g : games) ShellUtils.deleteRecursively(g);
        }
    }

    protected static void freeSpace(int blocks) {
        // Total, free and available block counts are all set to the same value, so the whole
        // volume reads as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    /** The packages the device stand-in's `pm` lists: "package uid" lines. */
    protected static File devicePackages(String... lines) throws Exception {
        // DEVICE_STATE_DIR, when set, replaces /tmp/device-stub. Each call rewrites the whole
        // file, so callers list every package that should show as installed, the installer itself
        // included.
        String dir = System.getenv("DEVICE_STATE_DIR");
        File file = new File(dir != null ? dir : "/tmp/device-stub", "packages");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes());
        return file;
    }

    public static void installPackage(String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // Both the int and the long version code are set, so the app gets the same number
        // whichever getter it reads.
        pi.versionCode = versionCode;
        pi.setLongVersionCode(versionCode);
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = "/data/app/" + pkg + "-1/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The row the app's list load gives for pkg. */
    protected static GameAppBean row(String pkg) {
        AtomicReference<Object[]> page = new AtomicReference<>();
        // Requests page 1 of 20 rows filtered by pkg; the callback stores the success flag and the
        // row list, and waitFor pumps the main looper until the callback has run.
        CoreManager.paasConfig.api.fetchGamePage(1, 20, 0, pkg, new ResultConsumer((ok, rows, more) -> {
            page.set(new Object[]{ok, rows});
            return Unit.INSTANCE;
        }));
        waitFor(() -> page.get() != null);
        // The rows are the second element, and the first match by package wins.
        for (GameAppBean b : (ArrayList<GameAppBean>) page.get()[1]) {
            if (pkg.equals(b.getAppPackage())) return b;
        }
        throw new AssertionError("no row for " + pkg);
    }

    /** A task for pkg as the ADD_TASK path builds it: reported to the stand-in under taskId. */
    protected static DownloadInfo task(String pkg, long taskId) {
        // Starting from the server's row gives the task the same URLs and ids the app would build;
        // only the report target is added.
        DownloadInfo info = row(pkg).toDownloadInfo();
        info.setTaskId(taskId);
        info.setCompleteUrl(server.baseUrl() + "dapi/task/report");
        return info;
    }

    /** executeCode the stand-in recorded for taskId, or null. */
    protected static Integer reported(long taskId) {
        for (Map<String, Object> r : server.reports()) {
            // JSON values arrive as Number, so they are widened before comparing; with two reports
            // for one taskId, the first listed is returned.
            if (((Number) r.get("taskId")).longValue() == taskId) return ((Number) r.get("executeCode")).intValue();
        }
        return null;
    }

    protected boolean idle() {
        // Idle means no task in the download slot and none waiting.
        return dtm.downloadingList.isEmpty() && dtm.waitingQueue.isEmpty();
    }

    /** Runs main-looper work until cond holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30_000;
        // Checks every 20 ms, idling the main looper each round so handler posts and broadcasts
        // run. The final idle flushes work queued by the step that made cond true.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

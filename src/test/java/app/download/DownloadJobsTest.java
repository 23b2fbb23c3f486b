/*
 * Runs whole download and install jobs end to end against the local PaasStubServer set up by
 * DownloadTestBase. Each test drives the shared DownloadTaskManager singleton and checks three
 * things: the listener steps the Recorder saw, the executeCode each task reported and the files
 * written under /sdcard. Tasks are enqueued directly or reach the app through broadcasts,
 * MainActivity's list and AppItemClickListener taps, and waitFor pumps the main looper until the
 * expected state appears. Tasks for the IMAGE_MOUNT game com.example.delta stay in
 * dtm.downloadingList until a result broadcast or removeFromDownloadingList frees the slot, so
 * tests use delta to hold the queue still while they line up more tasks.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.android.component.bean.AppInfo;
import com.android.component.bean.GameAppBean;
import com.android.component.download.bean.DownloadInfo;
import com.android.gameinstaller.R;
import com.android.ginstaller.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.list.AppItemClickListener;
import status.DownloadStatus;

/** The download and install jobs, each from its start through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadTestBase {

    /**
     * Returns a MainActivity whose first list page of 20 rows has loaded, with the Recorder
     * listening again.
     */
    private MainActivity launchMain() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // MainActivity asks for all-files access
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> a.getDataList().size() == 20);
        // Without putting rec back, every later rec.has check would run out the 30 s limit in
        // waitFor and fail.
        dtm.listeners.put(rec, 0); // the activity makes itself the only listener
        // Sleeping past that window lets a reload triggered later in the test run, rather than
        // falling inside the one-second limit.
        Thread.sleep(1100); // the list loads at most once a second
        return a;
    }

    /**
     * Linear search of the activity's loaded rows by package; an AssertionError naming pkg means
     * that row never loaded.
     */
    private static GameAppBean rowOf(MainActivity a, String pkg) {
        for (GameAppBean b : a.getDataList()) if (pkg.equals(b.getAppPackage())) return b;
        throw new AssertionError(pkg);
    }

    /**
     * Sends the platform's JSON status broadcast for appVersionId. A result carries its value
     * under code and any other type under data, so ceph(3041, "progress", "40") sends
     * {"appVersionId":3041,"type":"progress","data":"40","msg":"m"}.
     */
    private void ceph(long appVersionId, String type, String value) {
        String field = type.equals("result") ? "code" : "data";
        app.sendBroadcast(new Intent("com.android.gameinstaller").putExtra("json",
                "{\"appVersionId\":" + appVersionId + ",\"type\":\"" + type + "\",\"" + field + "\":\"" + value + "\",\"msg\":\"m\"}"));
    }

    /**
     * Registers a launcher activity named pkg + ".Main" with the shadow PackageManager, so a tap
     * that opens the app resolves to a component whose package the test can check.
     */
    private void launchable(String pkg) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    /**
     * A plain APK game: the full listener sequence in order, a report of 0, the install-result
     * broadcast, and every part fetched once and written to its device path.
     */
    @Test
    public void installsApksGameFromStandInServer() {
        DownloadInfo info = task("com.example.alpha", 101);
        dtm.enqueueTask(info);
        // All three conditions are needed because the listener event, the report to the server and
        // the empty queue arrive separately; asserting after only one of them could race the
        // others.
        waitFor(() -> rec.has("onInstallSuccess", "com.example.alpha") && reported(101) != null && idle());

        // steps keeps first occurrences only, so the many onDownloading callbacks show up here
        // once.
        assertEquals(Arrays.asList("onWaiting", "onTaskAdded", "onDownloadStart", "onDownloading", "onDownloadSuccess", "onInstallSuccess"),
                rec.steps("com.example.alpha"));
        assertEquals(DownloadStatus.INSTALL_SUCCESS, info.getDownloadStatus());
        assertEquals(Integer.valueOf(0), reported(101)); // onFinished of the session -> onInstallSuccess
        Intent result = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> dtm.INSTALL_RESULT_ACTION.equals(i.getAction())).findFirst().orElseThrow(AssertionError::new);
        assertEquals(info.getAppVersionId(), result.getLongExtra("appVersionId", -1)); // the commit's result reached its receiver
        // the .apkj and each of its three parts came from the stand-in; parts landed at their paths
        assertEquals(1, server.requestCount("/files/com.example.alpha/100/bootstrap.apkj"));
        // Three requests under res/ for the three parts, whose results are checked below at their
        // device paths: 3072 bytes, 2048 bytes and base.apk.
        assertEquals(3, server.requestCount("/files/com.example.alpha/100/res/"));
        assertEquals(3072, new File("/sdcard/Android/obb/com.example.alpha/main.100.com.example.alpha.obb").length());
        assertEquals(2048, new File("/sdcard/Android/data/com.example.alpha/files/data/level1.dat").length());
        assertTrue(new File(info.getAllApksDirect(), "base.apk").isFile());
    }

    /**
     * Queue limits: while delta holds the only download slot, ten tasks wait and an eleventh is
     * refused. Re-enqueueing a waiting task pauses it, and once the slot frees, the remaining
     * tasks run and fail one after another.
     */
    @Test
    public void queueWaitsCancelsRefusesAndMovesOnAfterError() {
        DownloadInfo busy = task("com.example.delta", 200); // IMAGE_MOUNT: holds the queue until the platform answers
        dtm.enqueueTask(busy);
        waitFor(() -> rec.has("onTaskPrepared", "com.example.delta"));
        String[] names = {"echo", "foxtrot", "golf", "hotel", "india", "juliett", "kilo", "lima", "mike", "november"};
        DownloadInfo[] waiting = new DownloadInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            waiting[i] = task("com.example." + names[i], 201 + i);
            dtm.enqueueTask(waiting[i]);
            assertEquals(DownloadStatus.DOWNLOAD_WAITING, waiting[i].getDownloadStatus());
        }
        // Ten is where the queue stops accepting; the next enqueue below is refused with a toast
        // and never added.
        assertEquals(10, dtm.waitingQueue.size());

        DownloadInfo eleventh = task("com.example.oscar", 211);
        dtm.enqueueTask(eleventh);
        waitFor(() -> ShadowToast.showedToast("等待任务过多"));
        assertFalse(dtm.waitingQueue.contains(eleventh));

        for (int i = 0; i < 8; i++) { // tapping a waiting task again cancels it
            dtm.enqueueTask(waiting[i]);
            assertEquals(DownloadStatus.TASK_PAUSE, waiting[i].getDownloadStatus());
        }
        // Cancelling echo through lima (indices 0 to 7) leaves mike (taskId 209) and november
        // (taskId 210) waiting, in enqueue order.
        assertEquals(Arrays.asList(waiting[8], waiting[9]), Arrays.asList(dtm.waitingQueue.toArray()));

        // From here every file request gets a 404, so each remaining task must end in
        // onDownloadFail.
        server.failFiles(404);
        dtm.removeFromDownloadingList(busy); // as the platform's result does
        dtm.update();
        // November is last in the queue, so its failure plus an idle manager shows the queue moved
        // on past mike's failure rather than stopping there.
        waitFor(() -> rec.has("onDownloadFail", "com.example.november") && idle());
        // Mike's report carries DOWNLOAD_FAIL's code.
        assertEquals(Integer.valueOf(DownloadStatus.DOWNLOAD_FAIL.code), reported(209));
        assertTrue(rec.has("onDownloadFail", "com.example.mike"));
        // Paused tasks were dropped for good: echo never made a request and never reported.
        assertEquals(0, server.requestCount("/files/com.example.echo/"));
        assertNull(reported(201));
    }

    /**
     * Each failure kind sets its own status and executeCode: a version check on resources.json, a
     * free-space check made before any part is fetched, and an installed build newer than the
     * download.
     */
    @Test
    public void installFailuresReportTheirStatus() throws Exception {
        DownloadInfo tooLow = task("com.example.charlie", 301); // its resources.json has xapksVersion 2
        dtm.enqueueTask(tooLow);
        waitFor(() -> rec.has("onInstallFail", "com.example.charlie") && reported(301) != null && idle());
        assertEquals(DownloadStatus.GAME_VERSION_TOO_LOW, tooLow.getDownloadStatus());
        // 12 is the code reported together with GAME_VERSION_TOO_LOW.
        assertEquals(Integer.valueOf(12), reported(301));

        // 100 blocks of 4 KiB is 409,600 bytes, too little for alpha's download.
        freeSpace(100);
        DownloadInfo noSpace = task("com.example.alpha", 302);
        dtm.enqueueTask(noSpace);
        waitFor(() -> reported(302) != null && idle());
        assertEquals(DownloadStatus.SPACE_NOT_ENOUGH_FAIL, noSpace.getDownloadStatus());
        assertEquals(Integer.valueOf(10), reported(302));
        // No res/ part was requested, so the space check runs before the parts are downloaded.
        assertEquals(0, server.requestCount("/files/com.example.alpha/100/res/"));

        freeSpace(4_000_000);
        installPackage("com.example.alpha", 200); // newer than the server's 100
        DownloadInfo older = task("com.example.alpha", 303);
        dtm.enqueueTask(older);
        waitFor(() -> reported(303) != null && idle());
        // The download itself still succeeds; only the install step fails, because installed
        // version 200 is above the server's 100.
        assertEquals(Integer.valueOf(DownloadStatus.INSTALL_FAIL.code), reported(303));
        assertTrue(rec.has("onDownloadSuccess", "com.example.alpha"));
        waitFor(() -> ShadowToast.showedToast("应用版本过低，当前不建议安装"));
    }

    /**
     * The ADD_TASK broadcast path: a known appVersionId downloads, installs and reports 0, while
     * an unknown one only reports 5.
     */
    @Test
    public void addTaskBroadcastInstallsOrReportsNotFound() throws Exception {
        // launchMain also puts rec back after the activity replaces the listeners, so the
        // onInstallSuccess check below can be seen.
        launchMain();
        String url = server.baseUrl() + "dapi/task/report";
        app.sendBroadcast(new Intent("com.android.gameinstaller.ADD_TASK").putExtra("appVersionId", 3011L)
                .putExtra("gamePkg", "com.example.alpha").putExtra("completeUrl", url).putExtra("taskId", 401L));
        waitFor(() -> rec.has("onInstallSuccess", "com.example.alpha") && reported(401) != null && idle());
        assertEquals(Integer.valueOf(0), reported(401));

        // Keeps the second broadcast outside the one-second list-load limit noted in launchMain.
        Thread.sleep(1100);
        app.sendBroadcast(new Intent("com.android.gameinstaller.ADD_TASK").putExtra("appVersionId", 99999L)
                .putExtra("gamePkg", "com.example.alpha").putExtra("completeUrl", url).putExtra("taskId", 402L));
        waitFor(() -> reported(402) != null);
        assertEquals(Integer.valueOf(5), reported(402));
    }

    /**
     * The IMAGE_MOUNT game: the app asks the server to install, then progress and result come back
     * as platform JSON broadcasts. A failed second attempt shows its toast and lets the next
     * queued task run.
     */
    @Test
    public void imageMountGameFollowsThePlatformBroadcasts() throws Exception {
        MainActivity a = launchMain();
        GameAppBean delta = rowOf(a, "com.example.delta");
        DownloadInfo first = delta.toDownloadInfo();
        dtm.enqueueTask(first);
        // The server has recorded an install with outerVersionId 3041, the id the broadcasts below
        // use; only from then on does a status broadcast have a task to update.
        waitFor(() -> server.installs().stream().anyMatch(m -> ((Number) m.get("outerVersionId")).longValue() == 3041));
        ceph(3041, "progress", "40");
        waitFor(() -> first.getProgress() == 40);
        assertEquals(DownloadStatus.DOWNLOADING, first.getDownloadStatus());
        // Progress 40 keeps the task DOWNLOADING while 96 moves it to INSTALLING, so the switch
        // lies somewhere above 40.
        ceph(3041, "progress", "96");
        waitFor(() -> first.getDownloadStatus() == DownloadStatus.INSTALLING);
        ceph(3041, "result", "0");
        waitFor(() -> first.getDownloadStatus() == DownloadStatus.INSTALL_SUCCESS && idle());

        // Both attempts use appVersionId 3041, so the second result broadcast must reach the new
        // task and not the finished first one.
        DownloadInfo second = delta.toDownloadInfo();
        dtm.enqueueTask(second);
        // Waiting until second holds the download slot makes alpha's task below queue behind it.
        waitFor(() -> rec.steps("com.example.delta").contains("onTaskPrepared") && dtm.downloadingList.contains(second));
        DownloadInfo next = task("com.example.alpha", 501);
        dtm.enqueueTask(next);
        // Result code 203 gives INSTALL_FAIL and the space_not_enough toast.
        ceph(3041, "result", "203");
        waitFor(() -> second.getDownloadStatus() == DownloadStatus.INSTALL_FAIL);
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.space_not_enough)));
        waitFor(() -> reported(501) != null && idle()); // the next task ran
        assertEquals(Integer.valueOf(0), reported(501));
    }

    /**
     * A package-added broadcast makes the main list reread alpha's installed version and tells the
     * listeners through onUpdateByPackageName.
     */
    @Test
    public void packageBroadcastRefreshesTheMainRow() throws Exception {
        MainActivity a = launchMain();
        installPackage("com.example.alpha", 100);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
        waitFor(() -> rowOf(a, "com.example.alpha").getCurVersionCode() == 100);
        assertTrue(rec.has("onUpdateByPackageName", "com.example.alpha"));
    }

    /**
     * AppItemClickListener's choice for each tapped row: open an installed app, warn for a task in
     * DOWNLOAD_SUCCESS, create and queue a new task, cancel a waiting one, and for a failed
     * install both open the app and queue a retry.
     */
    @Test
    public void searchRowTapOpensWarnsOrEnqueues() {
        AppItemClickListener listener = new AppItemClickListener();
        View row = new View(app);
        launchable("com.example.alpha");

        AppInfo installed = new AppInfo(1, "com.example.alpha", "Alpha", "", "1.0.0", 100, 3011, 1);
        installed.setInstalled(true);
        installed.setInstalledVersionNo(100);
        row.setTag(installed);
        listener.onClick(row);
        assertEquals("com.example.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        AppInfo busy = new AppInfo(2, "com.example.bravo", "Bravo", "", "2.0.1", 201, 3022, 1);
        busy.setDownloadInfo(busy.toDownloadInfo());
        busy.getDownloadInfo().setDownloadStatus(DownloadStatus.DOWNLOAD_SUCCESS);
        row.setTag(busy);
        listener.onClick(row);
        waitFor(() -> ShadowToast.showedToast("正在安装中,请稍等"));
        // A warning tap touches no task: no listener event at all.
        assertTrue(rec.events.isEmpty());

        AppInfo fresh = new AppInfo(3, "com.example.echo", "Echo", "", "1.0.0", 100, 3051, 1);
        row.setTag(fresh);
        listener.onClick(row); // no download yet: one is made and queued (it has no URL, so it stays in the list)
        waitFor(() -> rec.has("onTaskAdded", "com.example.echo"));

        AppInfo queued = new AppInfo(4, "com.example.golf", "Golf", "", "1.0.0", 100, 3071, 1);
        row.setTag(queued);
        listener.onClick(row);
        // Golf waits instead of starting because echo's task still occupies the download slot.
        assertEquals(DownloadStatus.DOWNLOAD_WAITING, queued.getDownloadInfo().getDownloadStatus());
        listener.onClick(row); // tapping the waiting row cancels it
        assertEquals(DownloadStatus.TASK_PAUSE, queued.getDownloadInfo().getDownloadStatus());
        assertTrue(dtm.waitingQueue.isEmpty());

        AppInfo failed = new AppInfo(5, "com.example.alpha", "Alpha", "", "1.0.1", 101, 3012, 1);
        failed.setDownloadInfo(failed.toDownloadInfo());
        failed.getDownloadInfo().setDownloadStatus(DownloadStatus.INSTALL_FAIL);
        row.setTag(failed);
        listener.onClick(row); // opens the installed app and queues the retry
        assertEquals("com.example.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The retry waits for the same reason as golf: echo's task still holds the slot.
        assertTrue(dtm.waitingQueue.contains(failed.getDownloadInfo()));
    }
}

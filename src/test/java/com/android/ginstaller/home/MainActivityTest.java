/*
 * Drives MainActivity end to end against the stub server. It covers the game list with its version
 * and button labels, search by keyboard and button, refresh, paging, failure dialogs, package add
 * and remove broadcasts, the download row's full cycle, the back-press and title-tap gestures, and
 * the storage-permission toasts. Loads are asynchronous and throttled, so tests wait on the main
 * looper for a list size or label. They sleep past the one-second throttle before each new load,
 * and idle the looper to let the refresh layout settle. The base class resets the server and
 * shared singletons before each test. Tests that write files clean them up in finally.
 */
package com.android.ginstaller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.android.component.bean.GameAppBean;
import com.android.component.download.bean.DownloadInfo;
import com.android.gameinstaller.R;
import com.android.ginstaller.ScreenTestBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.download.installer.DownloadTaskManager;
import app.ui.binding.SearchBaseBinding;
import common.NetworkStatus;
import config.GrayConfig;
import dialog.LoadingDialog;
import shell.ShellUtils;
import status.DownloadStatus;

/**
 * Inherits the stub server and the per-test reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    private static MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, which starts the
        // first page load.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SearchBaseBinding views(MainActivity a) {
        return (SearchBaseBinding) a.getBinding();
    }

    private static MainActivity launchLoaded() {
        MainActivity a = launch();
        // The first page holds 20 games, so a size of 20 means the initial load has arrived.
        waitFor(() -> a.getDataList().size() == 20);
        return a;
    }

    private static void waitForToast(String text) {
        // Compares with the latest toast only, so tests reset ShadowToast before waiting for the
        // same text a second time.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launchShowsGamesWithVersionAndButtonLabel() {
        installPackage("com.example.alpha", 100); // the catalogue's version: open
        installPackage("com.example.bravo", 200); // older than 201: update
        MainActivity a = launchLoaded();
        RecyclerView rv = views(a).dataList;
        View alpha = row(rv, 0);
        assertEquals("Alpha Run", ((android.widget.TextView) alpha.findViewById(R.id.tv_app_name)).getText().toString());
        // The message line shows the catalogue version name with a "v" prefix.
        assertEquals("v1.0.0", ((android.widget.TextView) alpha.findViewById(R.id.tv_app_msg)).getText().toString());
        assertEquals(a.getString(R.string.open), label(alpha));
        assertEquals(a.getString(R.string.update), label(row(rv, 1)));
        // The third game is not installed, so it offers a download.
        assertEquals(a.getString(R.string.download), label(row(rv, 2)));
    }

    @Test
    public void searchByImeAndButtonFiltersAndClearReloadsAll() throws Exception {
        MainActivity a = launchLoaded();
        SearchBaseBinding v = views(a);
        v.searchInput.setText("bravo");
        // Typing only updates the keyword; no load starts until a search action.
        assertEquals("bravo", a.mainViewModel.keyword);
        // The launch load happened less than a second ago, so without this wait the search would
        // be throttled.
        sleepPastThrottle();
        v.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.getDataList().size() == 1);
        assertEquals("Bravo Chess", a.getDataList().get(0).getAppName());

        // A click within 500 ms of the editor action is dropped.
        int pages = server.requestCount("/dapi/disk/game/page");
        v.searchInput.setText("alpha");
        v.searchButton.performClick();
        // An unchanged request count shows that the click made no page request.
        assertEquals(pages, server.requestCount("/dapi/disk/game/page"));
        sleepPastThrottle();
        // More than a second later, the click passes both the click guard and the throttle.
        v.searchButton.performClick();
        waitFor(() -> "Alpha Run".equals(a.getDataList().get(0).getAppName()));

        // A refresh after the results still asks for the search.
        GameAppBean shown = a.getDataList().get(0);
        sleepPastThrottle();
        assertTrue(v.refreshLayout.autoRefresh());
        // A new result replaces the row object, so the wait compares identity rather than content.
        waitFor(() -> a.getDataList().isEmpty() || a.getDataList().get(0) != shown);
        // Still one result, so the refresh reused the keyword instead of loading everything.
        assertEquals(1, a.getDataList().size());

        sleepPastThrottle();
        v.clearButton.performClick();
        // Clearing empties the input and reloads the full first page.
        assertEquals("", v.searchInput.getText().toString());
        waitFor(() -> a.getDataList().size() == 20);
    }

    @Test
    public void loadMoreAppendsLastPageThenRefreshReplaces() throws Exception {
        MainActivity a = launchLoaded();
        SmartRefreshLayout layout = views(a).refreshLayout;
        sleepPastThrottle();
        assertTrue(layout.autoLoadMore());
        // The second page adds the last 5 games, for 25 in all; the 25th is at index 24.
        waitFor(() -> a.getDataList().size() == 25);
        assertEquals("Yankee Yard", a.getDataList().get(24).getAppName());
        // Lets the layout finish its load-more state before asking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no further pages, autoLoadMore no longer starts.
        assertFalse("no more pages: load more is off", layout.autoLoadMore());

        sleepPastThrottle();
        assertTrue(layout.autoRefresh());
        // Refresh replaces the list with the first page and turns load more back on.
        waitFor(() -> a.getDataList().size() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(layout.autoLoadMore());
    }

    @Test
    public void failedLoadMoreAsksTheSamePageAgain() throws Exception {
        MainActivity a = launchLoaded();
        SmartRefreshLayout layout = views(a).refreshLayout;
        sleepPastThrottle();
        // The next page request fails, with the arguments as the stub server takes them.
        server.failNext(500, 20);
        assertTrue(layout.autoLoadMore());
        // The page counter moves to 2 while the request is in flight.
        waitFor(() -> a.mainViewModel.getPage() == 2);
        waitFor(() -> a.mainViewModel.getPage() == 1); // the failed page is asked again next time
        // The failure leaves the already shown 20 games untouched.
        assertEquals(20, a.getDataList().size());

        server.failNext(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sleepPastThrottle();
        assertTrue(layout.autoLoadMore());
        // The repeated request for page 2 succeeds and appends to 25.
        waitFor(() -> a.getDataList().size() == 25);
    }

    @Test
    public void destroyedActivityNoLongerListensToDownloads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Listeners are keyed by activity, so registration can be checked for this exact instance.
        assertTrue(DownloadTaskManager.instance.listeners.containsKey(controller.get()));
        // Walking through pause and stop to destroy is what unregisters it.
        controller.pause().stop().destroy();
        assertFalse(DownloadTaskManager.instance.listeners.containsKey(controller.get()));
    }

    @Test
    public void launchTakesTheInstallerOffThePersistentList() throws Exception {
        String dir = System.getenv("DEVICE_STATE_DIR");
        // Reads the device-state directory from the environment and falls back to
        // /tmp/device-stub; mkdirs creates it if needed.
        File conf = new File(dir != null ? dir : "/tmp/device-stub", "hub.conf");
        conf.getParentFile().mkdirs();
        // The dump gives further keys on the same line as the persistent packages.
        Files.write(conf.toPath(), "oom.persistent.pkg=x,com.android.gameinstaller\", \"oom.other\": \"y\n".getBytes());
        try {
            launch();
            // The app's own package is removed from the comma list, and the rest of that line
            // after its entry is dropped.
            assertEquals("oom.persistent.pkg=x\n", new String(Files.readAllBytes(conf.toPath())));
        } finally {
            // Deletes the file so later launches do not edit it.
            conf.delete();
        }
    }

    @Test
    public void removedGameReadsDownloadAgain() {
        installPackage("com.example.alpha", 100);
        MainActivity a = launchLoaded();
        RecyclerView rv = views(a).dataList;
        assertEquals(a.getString(R.string.open), label(row(rv, 0)));

        // The package is removed from the shadow package manager first, so the broadcast handler
        // finds it gone.
        shadowOf(a.getPackageManager()).removePackage("com.example.alpha");
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        waitFor(() -> a.getString(R.string.download).equals(label(row(rv, 0))));
        // A removed game's current version code reads -1.
        assertEquals(-1, a.getDataList().get(0).getCurVersionCode());
    }

    @Test
    public void rowButtonQueuesDeletesShowsProgressRetriesAndOpens() {
        // Registers 4,000,000 total, free and available blocks for the data directory so the
        // free-space check before a download passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 4_000_000, 4_000_000);
        MainActivity a = launchLoaded();
        RecyclerView rv = views(a).dataList;
        DownloadTaskManager dtm = DownloadTaskManager.instance;

        dtm.downloadingList.add(new DownloadInfo()); // a running task keeps the next one waiting
        row(rv, 0).findViewById(R.id.tv_download_progress).performClick();
        waitFor(() -> a.getString(R.string.download_waiting).equals(label(row(rv, 0))));
        // 3011 is the catalogue version id of the first game in the stub data.
        assertEquals(3011, dtm.waitingQueue.peek().getAppVersionId());
        View delete = row(rv, 0).findViewById(R.id.iv_btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete empties the queue synchronously; only the label waits on the looper.
        assertTrue(dtm.waitingQueue.isEmpty());
        waitFor(() -> a.getString(R.string.download).equals(label(row(rv, 0))));
        dtm.downloadingList.clear();

        DownloadInfo shown = a.getDataList().get(0).toDownloadInfo(); // as the manager reports a download
        shown.setDownloadStatus(DownloadStatus.DOWNLOADING);
        shown.setProgress(42);
        // Goes through the manager so the update reaches the row through the registered listener.
        dtm.onDownloading(shown);
        waitFor(() -> "42%".equals(label(row(rv, 0))));
        shown.setDownloadStatus(DownloadStatus.DOWNLOAD_SUCCESS);
        // Called on the activity directly, which moves the row to installing.
        a.onDownloadSuccess(shown);
        waitFor(() -> a.getString(R.string.installing).equals(label(row(rv, 0))));

        try {
            // File requests fail with 404, so the download ends on retry.
            server.failFiles(404);
            row(rv, 0).findViewById(R.id.tv_download_progress).performClick();
            waitFor(() -> a.getString(R.string.retry).equals(label(row(rv, 0))));
            server.failFiles(0);
            row(rv, 0).findViewById(R.id.tv_download_progress).performClick(); // retry: runs to the install
            waitFor(() -> a.getString(R.string.open).equals(label(row(rv, 0))));
        } finally {
            // Clears the file failure even if an assert failed, and removes the download and app
            // data folders so later tests start without them.
            server.failFiles(0);
            for (String dir : new String[]{"/data/installDownload", "/sdcard/Android/data/com.example.alpha",
                    "/sdcard/Android/obb/com.example.alpha"}) {
                ShellUtils.deleteRecursively(new File(dir));
            }
        }
    }

    @Test
    public void failedOrEmptyLoadShowsDialogAndLoadAgainReloads() throws Exception {
        // Marks the network as down while the first load fails, so the dialog shows the network
        // message.
        NetworkStatus.status = 0;
        server.failNext(500, 20);
        MainActivity a = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.network_unavailable), shadowOf(dialog).getMessage().toString());

        server.failNext(0, 0);
        NetworkStatus.status = 1;
        sleepPastThrottle();
        // The positive button loads again; idling the looper shows the loading dialog before the
        // response arrives.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitFor(() -> a.getDataList().size() == 20);
        // The loading dialog is dismissed once the 20 games arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        views(a).searchInput.setText("no-such-game");
        sleepPastThrottle();
        views(a).searchButton.performClick();
        // A search with no match produces a new alert, different from the first one, with the
        // empty message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(a.getString(R.string.app_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void elevenTitleTapsShowGreyTextAndTappingItHidesIt() {
        MainActivity a = launch();
        SearchBaseBinding v = views(a);
        // Ten taps are not enough.
        for (int i = 0; i < 10; i++) v.titleText.performClick();
        assertEquals(View.GONE, v.greyText.getVisibility());
        // The eleventh tap reveals the grey text.
        v.titleText.performClick();
        assertEquals(View.VISIBLE, v.greyText.getVisibility());
        v.greyText.performClick();
        assertEquals(View.GONE, v.greyText.getVisibility());
        // Tapping the grey text hides it and switches GrayConfig.mode from 0 to 1.
        assertEquals(1, GrayConfig.mode);
        waitForToast("灰度中");
    }

    @Test
    public void backTwiceWithin500msFinishesWhileDownloading() {
        MainActivity a = launch();
        // The first press only shows the exit hint.
        a.onBackPressed();
        waitForToast(a.getString(R.string.exit_app));
        ShadowToast.reset();
        // 600 ms is past the 500 ms window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.onBackPressed(); // too late for the first: a hint again
        waitForToast(a.getString(R.string.exit_app));
        assertFalse(a.isFinishing());
        DownloadTaskManager.instance.downloadingList.add(new DownloadInfo());
        // This press comes within 500 ms of the previous one, with a task in downloadingList, and
        // it finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedStorageAccessToasts() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets all-files access to errored for this app, so launch treats storage access as
        // denied.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity a = launch();
        // Request code 10 with the write permission denied.
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast(a.getString(R.string.permission_notallow));
        ShadowToast.reset();
        // API 30+: launch opened the all-files access screen; coming back without access toasts too.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Returning from settings with RESULT_CANCELED and no data.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitForToast(a.getString(R.string.permission_notallow));
    }
}

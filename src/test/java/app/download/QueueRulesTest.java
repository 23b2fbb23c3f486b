/*
 * Checks single rules of the download jobs on the same fixture: a diff update that fetches only
 * changed files, and the free-space limit for an update. It also covers a bad bootstrap archive
 * that is not retried, an invalid report URL that does not block the queue, a reinstall over an
 * older build through pm, and the network receiver's stored status.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.component.download.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import common.NetworkStatus;
import status.DownloadStatus;

/** Rules, branches and error paths the download/install jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest extends DownloadTestBase {
    /**
     * Prefix of the files of bravo's version 201 on the server.
     */
    private static final String BRAVO = "/files/com.example.bravo/201/res/";

    /**
     * With local resource version 5, only the changed files are fetched. Once bravo counts as
     * installed, 1,000,000 blocks of 4 KiB (4,096,000,000 bytes, about 3.8 GiB) is below the 5 GiB
     * an update needs, so the task fails before board.dat is requested.
     */
    @Test
    public void diffUpdateFetchesOnlyChangedFilesAndNeedsFiveGiB() throws Exception {
        DownloadInfo diff = task("com.example.bravo", 601);
        diff.setLocalResourceVersion("5"); // matches the diff's lastResourceVersion
        dtm.enqueueTask(diff);
        waitFor(() -> reported(601) != null && idle());
        assertEquals(Integer.valueOf(0), reported(601));
        assertEquals(1, server.requestCount(BRAVO + "allApks/base.apk"));
        assertEquals(1, server.requestCount(BRAVO + "data/new.dat"));
        assertEquals(0, server.requestCount(BRAVO + "data/board.dat"));

        devicePackages("com.android.gameinstaller 10100", "com.example.bravo 10123"); // installed: the update rule
        freeSpace(1_000_000); // about 3.8 GiB
        DownloadInfo full = task("com.example.bravo", 602);
        dtm.enqueueTask(full);
        waitFor(() -> reported(602) != null && idle());
        assertEquals(DownloadStatus.SPACE_NOT_ENOUGH_FAIL, full.getDownloadStatus());
        assertEquals(Integer.valueOf(10), reported(602));
        assertEquals(0, server.requestCount(BRAVO + "data/board.dat"));
    }

    @Test
    public void bootstrapWithoutResourcesJsonFailsOnce() throws Exception {
        DownloadInfo bad = task("com.example.alpha", 603);
        // A data file, not a zip, set as the guide URL, so no resources.json can be read from it.
        String notZip = "files/com.example.alpha/100/res/data/level1.dat";
        bad.setGuideUrl(server.baseUrl() + notZip);
        dtm.enqueueTask(bad);
        waitFor(() -> reported(603) != null && idle());
        assertEquals(Integer.valueOf(DownloadStatus.INSTALL_FAIL.code), reported(603));
        // The pause gives a retry time to appear; a count of one shows none came.
        Thread.sleep(300);
        assertEquals(1, server.requestCount("/" + notZip));
    }

    /**
     * Delta holds the slot so both tasks queue in order. After delta is released, charlie fails
     * with no report for its unusable URL, and alpha still runs and reports 0.
     */
    @Test
    public void badCallbackUrlSkipsTheReportButNotTheNextTask() {
        DownloadInfo first = task("com.example.charlie", 604);
        first.setCompleteUrl("no url");
        DownloadInfo second = task("com.example.alpha", 605);
        DownloadInfo blocker = task("com.example.delta", 606);
        dtm.enqueueTask(blocker);
        waitFor(() -> rec.has("onTaskPrepared", "com.example.delta"));
        dtm.enqueueTask(first);
        dtm.enqueueTask(second);
        dtm.removeFromDownloadingList(blocker);
        dtm.update();
        waitFor(() -> reported(605) != null && idle());
        assertTrue(rec.has("onInstallFail", "com.example.charlie"));
        assertNull(reported(604));
        assertEquals(Integer.valueOf(0), reported(605));
    }

    /**
     * The pm list includes names that begin with com.example.alpha, so the uid lookup has to match
     * the exact package. The trailing space in the final check tells the exact line apart from the
     * .hd and .lite ones.
     */
    @Test
    public void reinstallTakesTheUidFromPmAndUninstallsKeepingData() throws Exception {
        installPackage("com.example.alpha", 50);
        File pm = devicePackages("com.android.gameinstaller 10100", "com.example.alpha 10150",
                "com.example.alpha.hd 10151", "com.example.alpha.lite 10152"); // names that contain it
        DownloadInfo again = task("com.example.alpha", 607);
        dtm.enqueueTask(again);
        waitFor(() -> reported(607) != null && idle());
        assertEquals(Integer.valueOf(0), reported(607));
        assertFalse(new String(Files.readAllBytes(pm.toPath())).contains("com.example.alpha ")); // pm uninstall -k ran
    }

    @Test
    public void networkReceiverStoresTheConnectionClass() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Resetting to -1 before each broadcast means waitFor only passes on a value written by
        // this broadcast.
        NetworkStatus.status = -1;
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> NetworkStatus.status == 1);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With Wi-Fi down and no mobile network, the stored status becomes 0.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        NetworkStatus.status = -1;
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> NetworkStatus.status == 0);
    }
}

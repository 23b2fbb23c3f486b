/*
 * Drives SearchActivity against the stub server through the AppListFragment it hosts. The fragment
 * is attached asynchronously, so tests wait for it and for its adapter before searching. Searching
 * by icon or keyboard filters the rows, and clearing the text empties the list. A tapped row
 * either queues behind a running task or, with free space registered, downloads its files,
 * installs, and turns to open after the package-added broadcast. Download folders are removed in
 * finally.
 */
package com.android.ginstaller.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.component.bean.AppInfo;
import com.android.component.download.bean.DownloadInfo;
import com.android.gameinstaller.R;
import com.android.ginstaller.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.download.installer.DownloadTaskManager;
import app.list.AppListFragment;
import app.ui.binding.SearchTabBaseBinding;
import shell.ShellUtils;
import status.DownloadStatus;

/**
 * Inherits the stub server and the per-test reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTestBase {

    @Test
    public void searchShowsMatchingRowsRowTapQueuesAndCancelCloses() {
        installPackage("com.example.alpha", 100);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The list fragment is added after setup returns, so its presence is waited for.
        waitFor(() -> !s.getSupportFragmentManager().getFragments().isEmpty());
        AppListFragment tab = (AppListFragment) s.getSupportFragmentManager().getFragments().get(0);
        // The adapter exists only after the first load, and that load holds 20 rows.
        waitFor(() -> tab.getAdapter() != null && tab.getAdapter().getItemCount() == 20);
        SearchTabBaseBinding v = (SearchTabBaseBinding) s.getBinding();

        v.searchInput.setText("alpha");
        v.searchIcon.performClick();
        waitFor(() -> tab.getAdapter().getItemCount() == 1);
        AppInfo alpha = tab.getAdapter().getDataList().get(0);
        assertEquals("Alpha Run", alpha.getAppName());
        // The version comes from the package installed above, 100.
        assertEquals(100L, alpha.getAppVersionNo());
        // Only the first game was installed, so this flag separates it from the next result.
        assertTrue(alpha.getInstalled());

        v.searchInput.setText("bravo");
        v.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "Bravo Chess".equals(tab.getAdapter().getDataList().get(0).getAppName()));
        assertFalse(tab.getAdapter().getDataList().get(0).getInstalled());

        // Something is downloading, so a tapped row waits in the queue.
        DownloadTaskManager.instance.downloadingList.add(new DownloadInfo());
        row(tab.getBinding().appList, 0).performClick();
        assertEquals(tab.getAdapter().getDataList().get(0).getAppVersionId(),
                DownloadTaskManager.instance.waitingQueue.peek().getAppVersionId());

        v.searchInput.setText("");
        // Clearing the text empties the list at once, with no search action, and shows the empty
        // view.
        assertEquals(0, tab.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.getBinding().emptyView.getVisibility());

        v.cancelText.performClick();
        // Cancel finishes the activity.
        assertTrue(s.isFinishing());
    }

    @Test
    public void tappedRowDownloadsInstallsAndThenReadsOpen() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 4_000_000, 4_000_000);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> !s.getSupportFragmentManager().getFragments().isEmpty());
        AppListFragment tab = (AppListFragment) s.getSupportFragmentManager().getFragments().get(0);
        SearchTabBaseBinding v = (SearchTabBaseBinding) s.getBinding();
        v.searchInput.setText("alpha");
        v.searchIcon.performClick();
        waitFor(() -> tab.getAdapter() != null && tab.getAdapter().getItemCount() == 1);
        AppInfo alpha = tab.getAdapter().getDataList().get(0);
        try {
            row(tab.getBinding().appList, 0).performClick();
            // Waits on the row's own download info until it reaches install success.
            waitFor(() -> alpha.getDownloadInfo().getDownloadStatus() == DownloadStatus.INSTALL_SUCCESS);
            // One request for the bootstrap file and three under res/ for this game's version 100.
            assertEquals(1, server.requestCount("/files/com.example.alpha/100/bootstrap.apkj"));
            assertEquals(3, server.requestCount("/files/com.example.alpha/100/res/"));

            installPackage("com.example.alpha", 100);
            // The package is registered before the broadcast, so the handler sees it installed and
            // relabels the row.
            s.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
            waitFor(() -> s.getString(R.string.open).equals(label(row(tab.getBinding().appList, 0))));
        } finally {
            // Removes the download and app data folders even after a failure, so later tests start
            // without them.
            for (String dir : new String[]{"/data/installDownload", "/sdcard/Android/data/com.example.alpha",
                    "/sdcard/Android/obb/com.example.alpha"}) {
                ShellUtils.deleteRecursively(new File(dir));
            }
        }
    }
}

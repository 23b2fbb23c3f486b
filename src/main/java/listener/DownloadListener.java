/*
 * One callback per stage of a download/install task, each given the task's DownloadInfo;
 * DownloadHandler calls onDownloadStart and onDownloading by these names.
 */
package listener;

import com.android.component.download.bean.DownloadInfo;

/**
 * Steps of a download/install task, fired by DownloadTaskManager to each registered listener.
 */
public interface DownloadListener {
    void onWaiting(DownloadInfo downloadInfo);

    void onTaskAdded(DownloadInfo downloadInfo);

    void onTaskPrepared(DownloadInfo downloadInfo);

    void onDownloadStart(DownloadInfo downloadInfo);

    void onDownloading(DownloadInfo downloadInfo);

    void onDownloadSuccess(DownloadInfo downloadInfo);

    void onDownloadFail(DownloadInfo downloadInfo);

    void onInstallSuccess(DownloadInfo downloadInfo);

    void onInstallFail(DownloadInfo downloadInfo);

    /**
     * The only event keyed by package name rather than by task, with an action string passed
     * alongside it.
     */
    void onUpdateByPackageName(String action, String packageName);
}

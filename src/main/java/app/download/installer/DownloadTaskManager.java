/*
 * Runs app download-and-install tasks one at a time. enqueueTask puts a task into a bounded
 * waiting queue. execNextTask takes the head only while downloadingList is empty, waits on an
 * install script, then either notifies listeners (IMAGE_MOUNT) or starts a download. Download
 * events come back through the DownloadListener methods. onDownloadSuccess stages APK files under
 * /data/app with shell commands and commits a PackageInstaller session whose id is mapped to the
 * task, and onFinished turns that session result into onInstallSuccess or onInstallFail. Each end
 * path reports status, deletes the DB row and files, runs the cleanup script and calls
 * execNextTask, so the queue drains in order.
 */
package app.download.installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.util.ResultConsumer;

import com.android.component.bean.LibResourceBean;
import com.android.component.download.InstallReceiver2;
import com.android.component.download.MatrixDownloadManager;
import com.android.component.download.bean.DownloadInfo;
import com.android.component.download.db.DownloadDBManager;

import app.util.TaskCallable;
import app.util.CallbackConsumer;
import app.util.Logger;
import app.util.UrlDetails;

import core.CoreManager;

import app.image.option.AppHelper;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.collect.ErrorConsumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Pattern;

import listener.DownloadListener;

import app.network.UpdateApi;

import shell.ShellUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import script.InstallScript;

import status.DownloadStatus;

import app.home.ui.MainCallback;

import utils.ResultUtils;

import com.android.ginstaller.receiver.NetWrokReceiver;

/**
 * Acts both as the DownloadListener each task reports to (set in enqueueTask through setCallBack)
 * and as the PackageInstaller.SessionCallback registered in init. Every event is forwarded to the
 * keys of listeners.
 */
public final class DownloadTaskManager extends PackageInstaller.SessionCallback implements DownloadListener {

    public static final int DEFAULT_STATE = 0;
    /**
     * Eagerly created shared instance, so all the collections below are process-wide state.
     */
    public static final DownloadTaskManager instance = new DownloadTaskManager();
    public final String TAG = "MatrixDownloadManager";
    /**
     * Holds at most 10 waiting tasks. enqueueTask uses offer, which returns false when the queue
     * is full instead of blocking, and the user then gets a toast.
     */
    public final ArrayBlockingQueue<DownloadInfo> waitingQueue = new ArrayBlockingQueue<>(10);
    /**
     * Used as a single active slot: execNextTask refuses to start anything while it holds one or
     * more entries, so every path that ends a task must empty it before calling execNextTask.
     */
    public final ArrayList<DownloadInfo> downloadingList = new ArrayList(1);
    /**
     * Maps a PackageInstaller session id to its task. It is filled in onDownloadSuccess right
     * after createSession and cleared in onFinished. Callbacks for sessions that are not in this
     * map are ignored.
     */
    public final HashMap sessionTaskMap = new HashMap();
    /**
     * Maps appVersionId to task. enqueueTask writes it; discardTask and removeTaskData clear the
     * entry.
     */
    public final HashMap taskByVersionId = new HashMap();
    /**
     * Listeners are the map keys; the values are never read. Being a HashMap, notification order
     * is undefined, and registering the same listener twice keeps one entry.
     */
    public final HashMap listeners = new HashMap();
    /**
     * Action set on the explicit result intent that the PendingIntent of each install session
     * carries.
     */
    public final String INSTALL_RESULT_ACTION = "com.android.market.action.install_result";
    public MatrixDownloadManager.InstallReceiver installReceiver;
    /**
     * Application context set by init; it stays null until init runs, and onDownloadSuccess and
     * the session code depend on it.
     */
    public Context context;

    // Joins the manager to the application once: DB, package and network receivers, install session callback.
    public void init(Context context) {
        // Compares by identity with the stored application context, so a second init from the same
        // app registers no duplicate receivers or session callbacks.
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        DownloadDBManager.Companion.getInstance().initManager(this.context);
        DownloadDBManager.Companion.getInstance().loadAll();
        installReceiver = new MatrixDownloadManager.InstallReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of the three actions.
        filter.addDataScheme("package");
        IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // From API 33 the exported flag is passed explicitly; older releases use the overload that
        // has no flag parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(installReceiver, filter, Context.RECEIVER_EXPORTED);
            this.context.registerReceiver(new NetWrokReceiver(), netFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(installReceiver, filter);
            this.context.registerReceiver(new NetWrokReceiver(), netFilter);
        }
        // Session results run on their own thread: the next task polls shell scripts and sleeps.
        HandlerThread sessionThread = new HandlerThread("InstallSession");
        sessionThread.start();
        // Session callbacks run on this looper, so onFinished → onInstallSuccess → execNextTask →
        // waitForInstallFile, with its sleeps, blocks this thread and not the main thread.
        this.context.getPackageManager().getPackageInstaller().registerSessionCallback(this, new Handler(sessionThread.getLooper()));
    }

    // Runs the next task on the io thread (callers may be on the main thread).
    public void update() {
        MainCallback action = new MainCallback(this, 3);
        // Same scheduling as at the end of enqueueTask; errors go to the second consumer rather
        // than out of subscribe.
        Observable.fromCallable(new TaskCallable(action, 0)).subscribeOn(Schedulers.io())
                .subscribe(new CallbackConsumer(ErrorConsumer.ON_NEXT, 0), new CallbackConsumer(ErrorConsumer.ON_ERROR, 1));
    }

    @Override
    public void onTaskAdded(DownloadInfo downloadInfo) {
        // Scans by appVersionId rather than object identity, so a different DownloadInfo for the
        // same version is not added a second time.
        Iterator iterator = downloadingList.iterator();
        Object existing;
        do {
            if (!iterator.hasNext()) {
                existing = null;
                break;
            }

            Object element = iterator.next();
            if (((DownloadInfo) element).getAppVersionId() == downloadInfo.getAppVersionId()) {
                existing = element;
                break;
            }
        } while (true);

        // The list is the active slot, so this is how waitForInstallFile marks the task as
        // running.
        if (existing == null) {
            this.downloadingList.add(downloadInfo);
        }

        // Listeners are told even when the task was already present.
        Iterator listenerIterator = this.listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry element = (Map.Entry) listenerIterator.next();
            ((DownloadListener) element.getKey()).onTaskAdded(downloadInfo);
        }

    }

    @Override
    public void onTaskPrepared(DownloadInfo downloadInfo) {}

    @Override
    public void onWaiting(DownloadInfo downloadInfo) {
        // Logs the queued task, then fans the event out to every listener.
        String logMsg = "onWaiting pkg=" + downloadInfo.getAppPackage() + ",appVersionID=" + downloadInfo.getAppVersionId();
        Logger.info(TAG, logMsg);
        Iterator listenerIterator = this.listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry element = (Map.Entry) listenerIterator.next();
            ((DownloadListener) element.getKey()).onWaiting(downloadInfo);
        }

    }

    @Override
    public void onDownloadStart(DownloadInfo downloadInfo) {
        // Logs the start, then forwards it unchanged to every listener.
        String logMsg = "start packageName=" + downloadInfo.getAppPackage() + ",appVersionID=" + downloadInfo.getAppVersionId();
        Logger.info(TAG, logMsg);
        Iterator listenerIterator = this.listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry element = (Map.Entry) listenerIterator.next();
            ((DownloadListener) element.getKey()).onDownloadStart(downloadInfo);
        }

    }

    @Override
    public void onDownloading(DownloadInfo downloadInfo) {
        // Progress is logged on every event, including the fake increments from
        // waitForInstallFile.
        String logMsg = "downloading pkg=" + downloadInfo.getAppPackage() + ",appVersionID=" + downloadInfo.getAppVersionId() + ",progress=" + downloadInfo.getProgress();
        Logger.info(TAG, logMsg);
        Iterator listenerIterator = this.listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry element = (Map.Entry) listenerIterator.next();
            ((DownloadListener) element.getKey()).onDownloading(downloadInfo);
        }

    }

    @Override
    public void onCreated(int sessionId) {
        // Session creation is only logged; tracking starts when onDownloadSuccess stores the id in
        // sessionTaskMap.
        String logMsg = "onCreated " + sessionId;
        Logger.info(TAG, logMsg);
    }

    public void reportStatus(String baseUrl, Long taskId, DownloadStatus status) {
        // Success is always reported with code 0, and any other status with its own code; the
        // message is always status.message.
        int successCode = status == DownloadStatus.INSTALL_SUCCESS ? 0 : status.code;
        this.reportTaskStatus(baseUrl, taskId, status.message, successCode);
    }

    // Polls the install script until it succeeds, advancing the shown progress meanwhile.
    public void waitForInstallFile(DownloadInfo downloadInfo) {

        // Occupies the active slot before the wait, so execNextTask started from elsewhere sees
        // the slot taken.
        this.onTaskAdded(downloadInfo);
        long timeNow = System.currentTimeMillis();
        // Passed as the script's only argument. It becomes "true" for a single poll after 90
        // minutes without success, then resets.
        String isTimeout = "false";
        while (true) {
            boolean fileNotCopyCompleted = false;
            File installScriptFile = new File(InstallScript.installScriptPath);
            // When the script file is absent, fileNotCopyCompleted stays false and the method
            // returns at once. Only a non-zero exit from the script keeps the loop going.
            if (installScriptFile.exists()) {
                Logger.info(TAG, installScriptFile + "  存在");
                String command = "sh " + InstallScript.installScriptPath + " " + isTimeout;
                if (ShellUtils.exec(command, true).result != 0) {
                    fileNotCopyCompleted = true;
                }
            }

            if (!fileNotCopyCompleted) {
                return;
            }

            downloadInfo.setDownloadStatus(DownloadStatus.DOWNLOADING);
            // Each failed poll adds 1 to the shown progress. The value is capped at 95, so the bar
            // never looks finished while still waiting.
            downloadInfo.setProgress(downloadInfo.getProgress() + 1);
            if (downloadInfo.getProgress() > 95) {
                downloadInfo.setProgress(95);
                // Trace: timeNow is set on entry. Once progress has been held at 95 and more than
                // 90 minutes have passed since timeNow, the next poll runs the script with "true".
                // If that poll still fails, the flag returns to "false" and the 90-minute clock
                // restarts from now.
                if (TextUtils.equals(isTimeout, "true")) {
                    isTimeout = "false";
                    timeNow = System.currentTimeMillis();
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - timeNow > 90 * 60 * 1000L) {
                        Logger.info(TAG, "等待超时了，我要强行下载");
                        isTimeout = "true";
                    }
                }
            }

            this.onDownloading(downloadInfo);
            // Polling slows as progress grows: below 10 every 6 s, below 30 every 15 s, below 60
            // every 30 s, otherwise every 60 s. From 0, progress reaches 10 after nine 6 s sleeps,
            // about 54 s.
            long interval = downloadInfo.getProgress() < 10 ? 6000L : (downloadInfo.getProgress() < 30 ? 15000L : (downloadInfo.getProgress() < 60 ? 30000L : (downloadInfo.getProgress() < 100 ? 60000L : 1000L)));
            try {
                // An interrupt is only printed; the loop keeps polling.
                Thread.sleep(interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void execNextTask() {
        String queueSizeMsg = "execNextTaskDownloadFile: waitingQueue.size :" + this.waitingQueue.size();
        Log.e(TAG, queueSizeMsg);
        // Enforces one task at a time: returns when a task holds the slot or nothing is waiting.
        if (this.downloadingList.size() >= 1 || this.waitingQueue.size() == 0) {
            Log.e(TAG, "execNextTaskDownloadFile:-------------------------return");
            return;
        }
        // poll removes the head, so a task leaves waitingQueue before its work starts.
        DownloadInfo downloadingTask = this.waitingQueue.poll();
        Logger.info(TAG, "execNextTaskDownloadFile: task = " + downloadingTask);
        if (downloadingTask != null) {
            // IMAGE_MOUNT tasks download nothing. Once the script succeeds, listeners get
            // onTaskPrepared directly. The entry added by waitForInstallFile is not removed on
            // this path.
            if (Intrinsics.areEqual(downloadingTask.getInstallMethod(), "IMAGE_MOUNT")) {
                Logger.error(TAG, "download cephAppInstall appVersionId" + ":" + downloadingTask.getAppVersionId() + ";name:" + downloadingTask.getAppName());
                waitForInstallFile(downloadingTask);
                Iterator listenerIterator = this.listeners.entrySet().iterator();

                while (listenerIterator.hasNext()) {
                    Map.Entry element = (Map.Entry) listenerIterator.next();
                    ((DownloadListener) element.getKey()).onTaskPrepared(downloadingTask);
                }
            } else {
                // Other tasks get the fixed local path, and the app is force-stopped before its
                // files change. After the script wait the download starts, and its events come
                // back through this object because enqueueTask set it as the callback.
                File cacheDir = new File("/data/installDownload/");
                cacheDir.mkdirs();
                downloadingTask.setLocalPath("/data/installDownload/");
                // The package name is single-quoted so the shell treats it as one literal
                // argument.
                String command = "am force-stop " + shellQuote(downloadingTask.getAppPackage());
                ShellUtils.exec(command, true);
                String logMsg = "execNextTaskDownloadFile: downloadFile " + command;
                Logger.info(TAG, logMsg);
                waitForInstallFile(downloadingTask);
                AppHelper.startDownload(downloadingTask);
            }
        }
    }

    public void runCleanupScript() {
        // Run after every success and failure, just before execNextTask.
        String command = "sh " + InstallScript.cleanupScriptPath;
        ShellUtils.exec(command, true);
    }


    @Override
    public void onProgressChanged(int sessionId, float progress) {
        // Session progress is only logged; listeners are not told.
        String logMsg = "onProgressChanged " + sessionId + "  progress=" + progress;
        Logger.info(TAG, logMsg);

    }

    public void discardTask(DownloadInfo downloadTask) {
        // A null task is ignored.
        if (downloadTask == null) {
            return;
        }
        // Removes the task from every collection and disposes a still-active subscription. It does
        // not notify listeners or call execNextTask, so the next task starts only when something
        // else triggers it.
        taskByVersionId.remove(downloadTask.getAppVersionId());
        waitingQueue.remove(downloadTask);
        downloadingList.remove(downloadTask);
        if (downloadTask.getDisposable() != null) {
            Disposable disposable = downloadTask.getDisposable();
            if (!disposable.isDisposed()) {
                Disposable disposable1 = downloadTask.getDisposable();
                if (disposable1 != null) {
                    disposable1.dispose();
                }
            }
        }
        downloadTask.deleteXapkDir();
        DownloadDBManager.Companion.getInstance().delete(downloadTask);
    }

    @Override
    public void onInstallSuccess(DownloadInfo downloadInfo) {
        String logOutput = "installSuccess name:" + downloadInfo.getAppName() + ";pkg:" + downloadInfo.getAppPackage() + ";appVersionId:" + downloadInfo.getAppVersionId();
        Logger.info(TAG, logOutput);
        // The status is set before reporting, so reportStatus sends code 0.
        downloadInfo.setDownloadStatus(DownloadStatus.INSTALL_SUCCESS);
        this.reportStatus(downloadInfo.getCompleteUrl(), downloadInfo.getTaskId(), downloadInfo.getDownloadStatus());
        DownloadDBManager.Companion.getInstance().delete(downloadInfo);
        downloadInfo.deleteXapkDir();
        Iterator listenerIterator = this.listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) listenerIterator.next();
            ((DownloadListener) entry.getKey()).onInstallSuccess(downloadInfo);
        }
        // Frees the active slot and any waiting duplicate; this must come before execNextTask, or
        // its guard sees the slot taken and the queue stalls.
        removeTaskData(downloadInfo);
        runCleanupScript();
        Logger.info(TAG, "remove From DownloadingList Result ");
        execNextTask();
    }

    @Override
    public void onInstallFail(DownloadInfo downloadInfo) {
        String logMsg = "installFailed() name:" + downloadInfo.getAppName() + ";pkg:" + downloadInfo.getAppPackage();
        Logger.info(TAG, logMsg);
        this.removeTaskData(downloadInfo);
        DownloadDBManager.Companion.getInstance().delete(downloadInfo);
        DownloadStatus failStatus = downloadInfo.getDownloadStatus();
        // The three more specific failure statuses are kept; any other status is overwritten with
        // INSTALL_FAIL before reporting.
        if (failStatus != DownloadStatus.SPACE_NOT_ENOUGH_FAIL && failStatus != DownloadStatus.VERSION_TOO_LOW && failStatus != DownloadStatus.GAME_VERSION_TOO_LOW) {
            downloadInfo.setDownloadStatus(DownloadStatus.INSTALL_FAIL);
        }
        this.reportStatus(downloadInfo.getCompleteUrl(), downloadInfo.getTaskId(), downloadInfo.getDownloadStatus());
        downloadInfo.deleteXapkDir();
        String msg = downloadInfo.getAppName() + " 安装失败";
        // Emits one item on io and shows the failure toast on the main thread, whatever thread
        // this callback runs on.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(1, msg));

        Iterator listenerIterator = this.listeners.entrySet().iterator();
        while (listenerIterator.hasNext()) {
            Map.Entry element = (Map.Entry) listenerIterator.next();
            ((DownloadListener) element.getKey()).onInstallFail(downloadInfo);
        }
        // A second removal after removeTaskData. It returns true when the list is already empty,
        // so the logged result is normally true.
        boolean removeResult = removeFromDownloadingList(downloadInfo);
        Logger.info(TAG, "remove From DownloadingList Result =" + removeResult);
        runCleanupScript();
        execNextTask();
    }

    @Override
    public void onDownloadFail(DownloadInfo downloadInfo) {
        String logOutput = "fail packageName=" + downloadInfo.getAppPackage() + ",appVersionID=" + downloadInfo.getAppVersionId();
        Logger.info(TAG, logOutput);
        // Unlike the install paths, the status is reported as it stands, without being
        // overwritten.
        this.reportStatus(downloadInfo.getCompleteUrl(), downloadInfo.getTaskId(), downloadInfo.getDownloadStatus());
        Iterator listenerIterator = this.listeners.entrySet().iterator();
        while (listenerIterator.hasNext()) {
            Map.Entry currentEntry = (Map.Entry) listenerIterator.next();
            ((DownloadListener) currentEntry.getKey()).onDownloadFail(downloadInfo);
        }
        // Removes the partial download cache before the DB row goes.
        ShellUtils.exec("rm -rf " + shellQuote(downloadInfo.getDownloadCacheDirect()), true);
        DownloadDBManager.Companion.getInstance().delete(downloadInfo);
        // Clears the task from both the queue and the active slot, matching by id, before the next
        // task may start.
        this.waitingQueue.remove(downloadInfo);
        this.removeDownloadingById(downloadInfo.getAppVersionId());
        runCleanupScript();
        execNextTask();
    }

    @Override
    public void onUpdateByPackageName(String action, String packageName) {
        // Package add, remove and replace events are only logged and forwarded to listeners.
        String logMsg = "updateByPackageName action=" + action + " packageName=" + packageName;
        Logger.info(TAG, logMsg);
        Iterator listenerIterator = this.listeners.entrySet().iterator();
        while (listenerIterator.hasNext()) {
            Map.Entry currentEntry = (Map.Entry) listenerIterator.next();
            ((DownloadListener) currentEntry.getKey()).onUpdateByPackageName(action, packageName);
        }
    }

    @Override
    public void onDownloadSuccess(DownloadInfo downloadInfo) {
        String logMsg = "下载成功 success pkg=" + downloadInfo.getAppPackage() + ",appVersionID=" + downloadInfo.getAppVersionId();
        Logger.info(TAG, logMsg);
        // Frees the active slot as soon as the download succeeds. From here on, execNextTask's
        // guard no longer counts this task, even though its install is still running.
        downloadingList.remove(downloadInfo);
        Iterator listenerIterator = listeners.entrySet().iterator();

        while (listenerIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) listenerIterator.next();
            ((DownloadListener) entry.getKey()).onDownloadSuccess(downloadInfo);
        }
        // Stays 0 when the package is not installed, so a fresh install always passes the version
        // check below.
        int localVersionCode = 0;
        try {
            localVersionCode = context.getPackageManager().getPackageInfo(downloadInfo.getAppPackage(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed yet: keep version code 0.
        }
        Log.e(TAG, "success: versionCode:" + localVersionCode);
        // Only a strictly lower code is refused. For example, installed 120 and downloaded 110
        // goes to onInstallFail; equal codes go ahead as a reinstall.
        if (downloadInfo.getVersionCode() < localVersionCode) {
            String msg = "应用版本过低，当前不建议安装";
            Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(1, msg));
            Logger.info(TAG, "应用版本过低，当前不建议安装");
            onInstallFail(downloadInfo);
            return;
        }

        String allApksDir = downloadInfo.getAllApksDirect();
        // Changes ownership of that external directory to system before its files are listed and
        // moved.
        ShellUtils.exec("chown -R system:system /sdcard/Android/data/com.android.gameinstaller", true);
        Logger.info(TAG, "allApksDirect: " + allApksDir);
        File apksFolder = new File(allApksDir);
        // Needs a directory with at least one entry of any kind. Only .apk names are collected
        // below, so a folder without .apk files ends with an empty apkList and takes the
        // no-install path.
        boolean hasApks = apksFolder.isDirectory() && apksFolder.listFiles() != null && apksFolder.listFiles().length > 0;
        Logger.info(TAG, "hasApks: " + hasApks);
        Logger.info(TAG, " apksFolder.listFiles(): " + apksFolder.listFiles());
        Logger.info(TAG, "apksFolder.isDirectory: " + apksFolder.isDirectory());
        Logger.info(TAG, " apksFolder.listFiles().size: " + (apksFolder.listFiles() != null ? Integer.valueOf(apksFolder.listFiles().length) : null));
        ArrayList<File> apkList = new ArrayList<>();

        if (hasApks) {
            Logger.info(TAG, "hasApks: " + hasApks);
            String packageName = downloadInfo.getAppPackage();
            long appVersionId = downloadInfo.getAppVersionId();
            Context appContext = this.context;

            String action = this.INSTALL_RESULT_ACTION;
            // Explicit intent to InstallReceiver2 carrying the task's appVersionId and package. It
            // becomes the session's result PendingIntent below.
            Intent result = new Intent(appContext, InstallReceiver2.class);
            result.setAction(action);
            result.putExtra("appVersionId", appVersionId);
            result.putExtra("app_package_name", packageName);
            result.setPackage("com.android.gameinstaller");

            File[] apkFiles = apksFolder.listFiles();
            int fileCount = apkFiles.length;

            String bytesToString;
            for (int index = 0; index < fileCount; ++index) {
                File apkFile = apkFiles[index];
                String path = apkFile.getAbsolutePath();
                if (path.endsWith(".apk")) {
                    apkList.add(apkFile);
                }
            }

            Logger.info(TAG, "apkList.size: " + apkList.size());
            if (apkList.size() > 0) {
                // Writing 3 asks the Linux kernel to drop its page cache plus dentries and inodes
                // before the large file moves.
                ShellUtils.exec("echo 3 > /proc/sys/vm/drop_caches", true, false);
                Context context = this.context;
                String packageNames = downloadInfo.getAppPackage();
                // Full install of a known package, marked as user-initiated.
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                params.setInstallReason(PackageManager.INSTALL_REASON_USER);
                params.setAppPackageName(packageNames);
                //安装包路径
                String installDirPath = "/data/app/" + packageNames + "/";
                int uid = 0;
                boolean isInstalled;
                try {
                    PackageManager pm = context.getPackageManager();
                    pm.getApplicationInfo(packageNames, 0);
                    isInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }
                // New packages get a uid and data directory chosen here; installed packages reuse
                // theirs in the else branch.
                if (!isInstalled) {  //如果是重装，不走这里
                    // A new package gets the uid one above the highest uid in use.
                    String maxUid = ShellUtils.exec("pm list packages -U | grep -Eo 'uid:[0-9]+' | cut -d: -f2 | sort -n | tail -n 1", true).successMsg;
                    String maxUidString = StringsKt.replace(maxUid, "\n", "", false);
                    uid = Integer.parseInt(maxUidString) + 1;
                    Logger.info("InstallHelper", "新安装应用 " + packageNames + " 推断uid为 " + uid);
                    // Android app uids for user 0 start at 10000, so uid 10246 gives user u0_a246.
                    String shellResult = "u0_a" + (uid - 10000);
                    Logger.info("InstallHelper", "新安装应用 " + packageNames + " 推断user为 " + shellResult);
                    // Random suffix: 16 secure random bytes in URL-safe Base64 with no line
                    // breaks.
                    byte[] randomBytes = new byte[16];
                    (new SecureRandom()).nextBytes(randomBytes);
                    String base64Str = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_WRAP);
                    // On API 31 and later the directory gets an extra random "~~" parent, giving
                    // ~~<random>/<package>-<random>; earlier releases use <package>-<random>.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        byte[] randomBytes1 = new byte[16];
                        (new SecureRandom()).nextBytes(randomBytes1);
                        bytesToString = "~~" + Base64.encodeToString(randomBytes1, Base64.URL_SAFE | Base64.NO_WRAP) + File.separator + packageNames;
                    } else {
                        bytesToString = packageNames;
                    }
                    String installDirRandom = bytesToString + '-' + base64Str;
                    installDirPath = "/data/app/" + installDirRandom + '/';
                    String dataDir = "/data/data/" + packageNames;

                    // Trim surrounding whitespace from the user name.
                    int startIndex = 0;
                    int endIndex = shellResult.length() - 1;
                    boolean startFound = false;
                    while (startIndex <= endIndex) {
                        // Any character with a code of 32 or below counts as whitespace; the loop
                        // moves the start forward, then the end back, until both stop on visible
                        // characters.
                        boolean isWhitespace = Intrinsics.compare(shellResult.charAt(!startFound ? startIndex : endIndex), 32) <= 0;
                        if (!startFound) {
                            if (!isWhitespace) {
                                startFound = true;
                            } else {
                                ++startIndex;
                            }
                        } else {
                            if (!isWhitespace) {
                                break;
                            }
                            --endIndex;
                        }
                    }
                    String user = shellResult.subSequence(startIndex, endIndex + 1).toString();
                    Pattern newlinePattern = Pattern.compile("\n");
                    user = newlinePattern.matcher(user).replaceAll("");
                    // Hand the data directory to the inferred user (and group).
                    if (!Intrinsics.areEqual("", shellResult)) {
                        // The group is trimmed from the same string as the user, so the command
                        // becomes chown -R u0_aN:u0_aN on the quoted data directory.
                        String userId = shellResult;
                        int groupStart = 0;
                        int groupEnd = userId.length() - 1;
                        boolean groupStartFound = false;
                        while (groupStart <= groupEnd) {
                            boolean isBlank = Intrinsics.compare(userId.charAt(!groupStartFound ? groupStart : groupEnd), 32) <= 0;
                            if (!groupStartFound) {
                                if (!isBlank) {
                                    groupStartFound = true;
                                } else {
                                    ++groupStart;
                                }
                            } else {
                                if (!isBlank) {
                                    break;
                                }
                                --groupEnd;
                            }
                        }
                        userId = userId.subSequence(groupStart, groupEnd + 1).toString();
                        Pattern groupPattern = Pattern.compile("\n");
                        userId = groupPattern.matcher(userId).replaceAll("");
                        bytesToString = String.format("chown -R %s:%s %s", user, userId, shellQuote(dataDir));
                    } else {
                        bytesToString = String.format("chown -R %s %s", user, shellQuote(dataDir));
                    }
                    // Applies the chosen chown command to the data directory.
                    ShellUtils.exec(bytesToString, true);
                } else {
                    File installDir = null;
                    try {
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageNames, 0);
                        // Reinstalls reuse the directory that holds the current base APK.
                        installDir = (new File(appInfo.sourceDir)).getParentFile();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (installDir != null) {
                        installDirPath = installDir.getAbsolutePath() + "/";
                    }
                    // grep -F with the trailing space matches only the exact package, not names it
                    // is a prefix of. For "package:a.b uid:10123", splitting on ':' makes the
                    // third field 10123.
                    String uidOutput = ShellUtils.exec("pm list packages -U |grep -F " + shellQuote("package:" + packageNames + " ") + " |awk -F ':' '{print $3}'", true).successMsg;
                    bytesToString = StringsKt.replace(uidOutput, "\n", "", false);
                    uid = Integer.parseInt(bytesToString);
                    // -k keeps the app's data and cache directories, so a reinstall keeps the
                    // user's data.
                    ShellUtils.exec("pm uninstall -k " + shellQuote(packageNames), true);
                }

                File installDir = new File(installDirPath);
                // On API 31 and later the path has the extra random parent level, which is created
                // and given to system first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String quotedParentDir = shellQuote(installDir.getParentFile().getAbsolutePath());
                    ShellUtils.exec("mkdir -p " + quotedParentDir + ";chown" + " -R system:system " + quotedParentDir + ";chmod -R 775 " + quotedParentDir, true);
                }

                String quotedInstallDir = shellQuote(installDirPath);
                // Creates the install directory owned by system with mode 775 before the APKs move
                // in.
                ShellUtils.exec("mkdir -p " + quotedInstallDir + ";chown" + " -R system:system " + quotedInstallDir + ";chmod -R 775 " + quotedInstallDir, true);

                Iterator apkIterator = apkList.iterator();

                while (apkIterator.hasNext()) {
                    File item = (File) apkIterator.next();
                    String quotedApkPath = shellQuote(installDirPath + item.getName());
                    // Each APK is moved into the directory, owned by system and set to 644 so it
                    // is readable but not writable by others.
                    ShellUtils.exec("mv -f " + shellQuote(item.getAbsolutePath()) + " " + quotedInstallDir + ";chown -R system:system " + quotedApkPath + ";chmod -R 644 " + quotedApkPath, true);
                }

                // Hidden SessionParams fields: fixed uid, nfs source and the pre-filled package path.
                try {
                    // All three lookups come before any set, so if one field is absent,
                    // getDeclaredField throws, the exception is printed, and none of the three
                    // values are applied.
                    Field uidField = params.getClass().getDeclaredField("uid");
                    Field nfsField = params.getClass().getDeclaredField("nfs");
                    Field packagePathField = params.getClass().getDeclaredField("packagePath");
                    uidField.setAccessible(true);
                    nfsField.setAccessible(true);
                    packagePathField.setAccessible(true);
                    uidField.set(params, uid);
                    nfsField.set(params, ResultUtils.getNfsSource());
                    packagePathField.set(params, installDirPath);
                    Logger.info("InstallHelper", "指定uid = " + uid);
                    Logger.info("InstallHelper", "field.get( uid) = " + uidField.get(params));
                    Logger.info("InstallHelper", "field.get( nfs) = " + nfsField.get(params));
                    Logger.info("InstallHelper", "field.get( packagePath) = " + packagePathField.get(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    int sessionId = installer.createSession(params);
                    // The id is stored before commit, so onFinished on the session thread can
                    // always find the task.
                    this.sessionTaskMap.put(sessionId, downloadInfo);
                    Context sessionContext = this.context;

                    PackageManager packageManager = sessionContext.getPackageManager();
                    installer = packageManager.getPackageInstaller();
                    PackageInstaller.Session session = installer.openSession(sessionId);
                    // Using the session id as the request code keeps each PendingIntent distinct.
                    // FLAG_MUTABLE, needed from API 31, lets the installer add its result extras.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(sessionContext, sessionId, result, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    session.commit(pendingIntent.getIntentSender());
                    session.close();
                } catch (IOException e) {
                    // IOException from createSession or openSession is rethrown unchecked and
                    // leaves onDownloadSuccess, skipping the resource and cleanup steps below.
                    throw sneakyThrow(e);
                }
                Logger.info(TAG, "apkList.result: " + 0);
            }
        }

        // Runs whether or not APKs were installed: moves resources.json into the app's external
        // data directory and writes the resource version beside it.
        File resourcesJson = new File(downloadInfo.getResourcesJsonPath());
        ShellUtils.exec("mkdir -p " + shellQuote("/storage/emulated/0/Android/data/" + downloadInfo.getAppPackage()), true, true);
        File gameBoyJson = new File("/storage/emulated/0/Android/data/" + downloadInfo.getAppPackage() + "/resources.json");
        ShellUtils.exec("mv " + shellQuote(resourcesJson.getAbsolutePath()) + " " + shellQuote(gameBoyJson.getAbsolutePath()), true);
        String verCodePath = "/storage/emulated/0/Android/data/" + downloadInfo.getAppPackage() + "/resourceVersion";
        LibResourceBean libResourceBean = downloadInfo.getLibResourceBean();
        ShellUtils.exec("echo " + shellQuote(libResourceBean.getResourceVersion()) + " > " + shellQuote(verCodePath), true, true);
        // Both resource files become readable and writable by every user.
        ShellUtils.exec("chmod 666 " + shellQuote(gameBoyJson.getAbsolutePath()), true, false);
        ShellUtils.exec("chmod 666 " + shellQuote(verCodePath), true, false);
        ShellUtils.chownGameData(downloadInfo.getAppPackage());
        // The download cache goes only after the APKs and resource file have been moved out of it.
        ShellUtils.exec("rm -rf " + shellQuote(downloadInfo.getDownloadCacheDirect()), true);

        // With a session committed, listeners hear success now, and onFinished later runs the full
        // success or failure path. Without APKs the resources alone count as installed, so
        // onInstallSuccess runs at once.
        if (apkList.size() > 0) {
            Iterator installIterator = listeners.entrySet().iterator();

            while (installIterator.hasNext()) {
                Map.Entry element = (Map.Entry) installIterator.next();
                ((DownloadListener) element.getKey()).onInstallSuccess(downloadInfo);
            }
        } else {
            this.onInstallSuccess(downloadInfo);
        }
    }

    public void enqueueTask(DownloadInfo downloadInfo) {
        // Works as a toggle: a task already waiting is cancelled, an active one is left alone, and
        // otherwise it is queued.
        long appVersionId = downloadInfo.getAppVersionId();
        boolean isWaiting = false;
        if (waitingQueue.size() != 0) {
            Iterator iterator = waitingQueue.iterator();
            while (iterator.hasNext()) {
                if (((DownloadInfo) iterator.next()).getAppVersionId() == appVersionId) {
                    isWaiting = true;
                    break;
                }
            }
        }
        if (isWaiting) {
            // Cancelling marks the task paused and removes it, and its DB row, from the queue and
            // maps.
            downloadInfo.setDownloadStatus(DownloadStatus.TASK_PAUSE);
            removeTaskData(downloadInfo);
            Logger.info(TAG, "cancel waiting appVersionId=" + downloadInfo.getAppVersionId());
        } else {
            long versionId = downloadInfo.getAppVersionId();
            boolean isDownloading = false;
            if (downloadingList.size() != 0) {
                Iterator iterator = downloadingList.iterator();
                while (iterator.hasNext()) {
                    if (((DownloadInfo) iterator.next()).getAppVersionId() == versionId) {
                        isDownloading = true;
                        break;
                    }
                }
            }
            if (isDownloading) {
                Logger.error(TAG, "isDownloading:" + downloadInfo.getAppVersionId());
            } else {
                // Registered by version before offer, so a full queue still leaves this entry
                // behind.
                taskByVersionId.put(downloadInfo.getAppVersionId(), downloadInfo);
                if (waitingQueue.offer(downloadInfo)) {
                    downloadInfo.setXInstallerMsg("");
                    downloadInfo.setDownloadStatus(DownloadStatus.DOWNLOAD_WAITING);
                    // Makes this manager the task's callback, so the onWaiting call below logs and
                    // forwards to listeners.
                    downloadInfo.setCallBack(this);
                    DownloadListener callBack = downloadInfo.getCallBack();
                    if (callBack != null) {
                        callBack.onWaiting(downloadInfo);
                    }
                    MainCallback action = new MainCallback(this, 3);
                    // Runs execNextTask work on an io thread, so a caller on the main thread never
                    // blocks on the script wait.
                    Observable observable = Observable.fromCallable(new TaskCallable(action, 0)).subscribeOn(Schedulers.io());
                    observable.subscribe(new CallbackConsumer(ErrorConsumer.ON_NEXT, 0), new CallbackConsumer(ErrorConsumer.ON_ERROR, 1));
                } else {
                    Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(1, "等待任务过多"));
                }
            }
        }
    }

    @Override
    public void onFinished(int sessionId, boolean isSuccess) {
        String logMsg = "onFinished " + sessionId + "  success=" + isSuccess;
        Logger.info(TAG, logMsg);
        // The entry is removed before dispatch, so a repeated callback for the same id does
        // nothing.
        DownloadInfo downloadingTask = (DownloadInfo) this.sessionTaskMap.get(sessionId);
        this.sessionTaskMap.remove(sessionId);
        if (downloadingTask != null) {
            if (isSuccess) {
                this.onInstallSuccess(downloadingTask);
            } else {
                this.onInstallFail(downloadingTask);
            }
        }

    }

    public boolean removeFromDownloadingList(DownloadInfo downloadInfo) {
        // An empty list returns true without deleting any DB row.
        if (downloadingList.size() == 0) {
            return true;
        } else {
            // Tries equality first; if that fails, falls back to the first entry with the same
            // appVersionId. Returns false only when neither matches.
            boolean result = downloadingList.remove(downloadInfo);
            DownloadDBManager.Companion.getInstance().delete(downloadInfo);
            if (result) {
                return true;
            } else {
                Iterator iterator = downloadingList.iterator();
                DownloadInfo downloadTaskInList;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                    downloadTaskInList = (DownloadInfo) iterator.next();
                } while (downloadInfo.getAppVersionId() != downloadTaskInList.getAppVersionId());
                downloadingList.remove(downloadTaskInList);
                DownloadDBManager.Companion.getInstance().delete(downloadInfo);
                return true;
            }
        }
    }

    @Override
    public void onBadgingChanged(int sessionId) {
        String logMsg = "onBadgingChanged " + sessionId + "  ";
        Logger.info(TAG, logMsg);

    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {
        String logMsg = "onActiveChanged " + sessionId + "  active=" + active;
        Logger.info(TAG, logMsg);

    }

    public void reportTaskStatus(String completeUrl, Long taskId, String statusMessage, int statusCode) {
        // Nothing is sent when the callback URL is empty or the task id is null or -1.
        if (!TextUtils.isEmpty(completeUrl) && taskId != null && taskId != -1L) {
            UrlDetails urlDetails = ResultUtils.parseUrl(completeUrl);
            String rootUrl;
            String baseUrl;
            if (urlDetails == null) {
                rootUrl = null;
            } else {
                baseUrl = urlDetails.protocol;
                StringBuilder sb = new StringBuilder();
                sb.append(baseUrl);
                sb.append("://");
                String user = urlDetails.userInfo;
                if (user != null) {
                    sb.append(user);
                    sb.append("@");
                }

                sb.append(urlDetails.host);
                int port = urlDetails.port;
                if (port != -1 && port != urlDetails.defaultPort) {
                    sb.append(":");
                    sb.append(urlDetails.port);
                }

                rootUrl = sb.toString();
            }

            String path = urlDetails == null ? null : urlDetails.path;
            // A URL that cannot be parsed, or has no path, is logged and dropped.
            if (TextUtils.isEmpty(rootUrl) || TextUtils.isEmpty(path)) {
                baseUrl = Intrinsics.stringPlus(completeUrl, "  回调地址错误，无法上报任务状态");
                Logger.error(TAG, baseUrl);
                return;
            }

            ResultConsumer handler = new ResultConsumer(0, this);

            UpdateApi api = CoreManager.paasConfig.api;
            // Without a configured api the report is skipped silently.
            if (api != null) {
                api.reportTaskResult(rootUrl, path, taskId, statusMessage, statusCode, handler);
            }
        }
    }

    public boolean removeDownloadingById(long appVersionId) {
        // Finds the first entry with this appVersionId and delegates to removeFromDownloadingList;
        // returns false when none matches.
        Iterator iterator = this.downloadingList.iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            if (((DownloadInfo) element).getAppVersionId() == appVersionId) {
                found = element;
                break;
            }
        } while (true);

        DownloadInfo itemToRemove = (DownloadInfo) found;
        if (itemToRemove != null) {
            return this.removeFromDownloadingList(itemToRemove);
        }
        return false;
    }

    public void removeTaskData(DownloadInfo downloadInfo) {
        Logger.info(TAG, "taskRemoveDataAll " + downloadInfo.getAppPackage());
        // Frees the active slot and version entry first, then removes only the first waiting entry
        // with the same appVersionId, together with its DB row.
        this.removeFromDownloadingList(downloadInfo);
        taskByVersionId.remove(downloadInfo.getAppVersionId());
        long appVersionId = downloadInfo.getAppVersionId();
        Object found;
        if (waitingQueue.size() != 0) {
            Iterator iterator = waitingQueue.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }

                Object element = iterator.next();
                if (((DownloadInfo) element).getAppVersionId() == appVersionId) {
                    found = element;
                    break;
                }
            }

            DownloadInfo element = (DownloadInfo) found;
            if (element != null) {
                DownloadDBManager.Companion.getInstance().delete(element);
                waitingQueue.remove(element);
                return;
            }
        }
    }

    // Wraps a value in single quotes so the shell passes it as one literal argument.
    private static String shellQuote(Object value) {
        // Each inner quote becomes '\'' : it's becomes 'it'\''s', which the shell reads back as
        // it's.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

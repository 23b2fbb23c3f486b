/*
 * Runs the main game-list screen and acts as the download task manager's listener. onCreate checks
 * storage access and requests update info for this app. It then removes this package from the
 * hub's oom.persistent.pkg config through shell commands, wires refresh and load-more, and
 * registers a receiver that posts to a main-looper handler. MainViewModel is created in
 * getViewModels, which must run before onCreate touches mainViewModel. Pages from it arrive
 * through onUpdateData into dataList, the list the adapter renders. Download events either patch
 * one row by appVersionId or hand off to MainCallback with a mode number, and updatePackageInfo
 * refreshes installed-version data for every row of a package.
 */
package com.android.ginstaller.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import app.util.TwoValueHolder
import androidx.fragment.app.FragmentActivity
import app.util.ToastConsumer
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ResultConsumer
import base.BaseActivity
import com.android.base.jetpack.BaseViewModel
import callback.ViewModelCallback
import com.android.component.bean.ApplicationInfo
import com.android.component.bean.GameAppBean
import com.android.component.bean.RequestUpdate
import com.android.component.download.bean.DownloadInfo
import com.android.gameinstaller.R
import com.android.ginstaller.receiver.CephReceiver
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.commonsdk.UMConfigure
import common.MemoryUtils
import common.NetworkStatus
import core.CoreManager
import config.BuildConfigFlags
import app.collect.ErrorConsumer
import app.ui.binding.SearchBaseBinding
import dialog.ErrorDialog
import dialog.LoadingDialog
import status.DownloadStatus
import androidx.lifecycle.ViewModelProvider
import app.download.installer.DownloadTaskManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.home.ui.GameListAdapter
import app.home.ui.MainCallback
import app.home.ui.MainClickListener
import app.home.ui.MainItemCallback
import app.home.ui.MainMessageCallback
import app.home.ui.MainRefreshListener
import app.home.ui.MainTaskRunnable
import app.home.ui.MessageHandler
import app.home.ui.NoopRunnable
import app.home.ui.ViewModelMessageHandler
import listener.DownloadListener
import kotlin.jvm.internal.Ref
import shell.ShellUtils
import update.UpdateResultHandler
import app.util.CallbackConsumer
import app.util.Logger
import app.util.TaskCallable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

class MainActivity : BaseActivity(), DownloadListener {
    @JvmField var retryCount = 0
    /**
     * Nullable; every load outcome (name loaded, page loaded, load failed, empty dialog shown)
     * dismisses it if present.
     */
    @JvmField var loadingDialog: LoadingDialog? = null
    /**
     * Kept so the next successful page in onUpdateData can dismiss the empty/error dialog; reset
     * to null there.
     */
    private var errorDialog: ErrorDialog? = null
    @JvmField var appListAdapter: GameListAdapter? = null
    /**
     * Zero (DEFAULT_VALUE) means no earlier back press; otherwise the elapsedRealtime of the last
     * press.
     */
    @Volatile
    private var lastBackPressTime: Long = 0
    private var cephReceiver: CephReceiver? = null
    /**
     * Main-looper handler driven by MessageHandler mode 0; handed to CephReceiver and nulled in
     * onDestroy.
     */
    var uiHandler: Handler? = null
    var helper: NoopRunnable? = null
    /**
     * Shared by reference with GameListAdapter and read by updatePackageInfo, so changes show only
     * after the adapter is notified.
     */
    val dataList = ArrayList<GameAppBean>()
    /**
     * One code serves both the settings-screen path and the runtime-permission path, so both
     * result callbacks compare against it.
     */
    private val permissionRequestCode = 10
    val logTag = "MainActivity"
    /**
     * Initial load-more state; onUpdateData later overrides it with the server's hasMore.
     */
    private var enableRefresh = true
    lateinit var mainViewModel: MainViewModel

    override fun getViewModels(): ArrayList<BaseViewModel<*>> {
        val list = ArrayList<BaseViewModel<*>>()
        // The view model gets a back reference and a handler on this activity's main looper, so
        // its messages are handled on the UI thread.
        mainViewModel = ViewModelProvider(this@MainActivity).get(MainViewModel::class.java)
        mainViewModel.activity = this
        mainViewModel.handler = Handler(mainViewModel.activity!!.mainLooper, ViewModelMessageHandler(mainViewModel))
        list.add(mainViewModel)
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.main_layout
    }

    /**
     * API 30+ needs all-files access, granted on a settings screen whose outcome comes back in
     * onActivityResult. Older versions request read/write storage at runtime, answered in
     * onRequestPermissionsResult.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, permissionRequestCode)
            }
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), permissionRequestCode
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK check limits this to the settings-screen path; below R the request code arrives
        // in onRequestPermissionsResult instead.
        if (requestCode == permissionRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Logger.debug("权限判断--------》", "获取权限失败")
                val message: String = getString(R.string.permission_notallow)
                // subscribeOn(io) with observeOn(mainThread) makes ResultConsumer run on the UI
                // thread with mode 1 and the denial text.
                Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultConsumer(1, message))
            }
        }
    }

    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // Two presses within 500 ms exit. For example, a press at 10000 ms shows the hint. One at
        // 10300 ms (300 < 500) exits. One at 10600 ms would show the hint again.
        if (lastBackPressTime == DEFAULT_VALUE.toLong() || now - lastBackPressTime >= 500) {
            val message = getString(R.string.exit_app)
            Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultConsumer(1, message))
        } else {
            val downloadTaskManager: DownloadTaskManager = DownloadTaskManager.instance
            // With tasks downloading or queued, finish() closes only the activity so the process
            // and its tasks keep running; with none, System.exit ends the process.
            if (downloadTaskManager.downloadingList.size > DEFAULT_VALUE
                || downloadTaskManager.waitingQueue.size > DEFAULT_VALUE
            ) {
                finish()
            } else {
                System.exit(DEFAULT_VALUE)
            }
        }
        // Set after both branches, so every press restarts the 500 ms window.
        lastBackPressTime = now
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPermissions()
        UMConfigure.init(this, 1, "")
        if (BuildConfigFlags.BUILD_DEBUG) Log.i("DownloadInfo", "当前剩余内存 = " + MemoryUtils.freeMemory())

        // request update info for this app
        val resultHandler = UpdateResultHandler(25)
        val appName = resources.getString(R.string.app_name)
        // The update request covers exactly this one application entry.
        val appInfo = ApplicationInfo(11002L, "com.android.gameinstaller", appName)
        val updateCallback = ViewModelCallback(resultHandler, 1, this@MainActivity)
        val dataManager = CoreManager.paasConfig
        val appList = ArrayList<ApplicationInfo>()
        appList.add(appInfo)
        // Stays "R3" when the SYSTEM_MIRROR meta-data is empty or missing. Missing meta-data makes
        // getString throw on null, which the catch below absorbs.
        var systemMirror = "R3"
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val mirror = applicationInfo.metaData.getString("SYSTEM_MIRROR")
            if (mirror.isNullOrEmpty()) {
                Logger.error("DataManager", "获取 systemMirror 为空，默认值为R3")
            } else {
                systemMirror = mirror
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // An address is reported only for Wi-Fi; mobile data and no network both send the fixed
        // "No Network Connection" text.
        val ipAddress = if (activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
            val wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
            Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        } else {
            "No Network Connection"
        }
        val deviceId = CoreManager.getInstanceNo()
        val update = RequestUpdate(ipAddress, deviceId, systemMirror, appList)
        // api is nullable; when it is null no request is made and updateCallback never fires.
        dataManager.api?.fetchUpdateList(update, updateCallback)

        //fetch persistent config
        val pkg = "com.android.gameinstaller"
        var persistents: MutableList<String> = mutableListOf<String>()
        // successMsg holds the grep'd line of the hub config dump; an empty result or the literal
        // text "null" skips parsing and leaves the list empty.
        val tmp = ShellUtils.exec("cmd hub dump config |grep oom.persistent.pkg", true).successMsg
        if (!TextUtils.isEmpty(tmp) && !TextUtils.equals("null", tmp)) {
            // Captures the quoted value lazily up to the closing quote and comma. For example,
            // "oom.persistent.pkg": "a,b,com.android.gameinstaller", yields group(1) =
            // a,b,com.android.gameinstaller.
            val pattern = Pattern.compile("\"oom.persistent.pkg\": \"(.*?)\",")
            val matcher: Matcher = pattern.matcher(tmp)
            if (matcher.find()) {
                val value = matcher.group(1)
                Logger.info("tag", "Found value: " + matcher.group(DEFAULT_VALUE))
                Logger.info("tag", value)
                if (!TextUtils.equals("null", value)) {
                    persistents = mutableListOf()
                    // Splits on commas with no trimming, so the package must appear exactly,
                    // without spaces, to be matched below.
                    val arr = value.split(",")
                    for (v in arr) {
                        persistents.add(v)
                    }
                }
            } else {
                println("NO MATCH")
                Logger.info("tag", "NO MATCH")
            }
        }
        val keepOffLive = persistents.any { TextUtils.equals(it, pkg) }
        Log.e("TAG", "keepOffLive: $keepOffLive")
        if (keepOffLive) {
            persistents.remove(pkg)
            // Writes the remaining list back, or "null" when none remain. For example, [a,
            // com.android.gameinstaller] becomes oom.persistent.pkg=a.
            val result = if (persistents.isEmpty()) {
                "cmd hub set oom.persistent.pkg=null"
            } else {
                "cmd hub set oom.persistent.pkg=${persistents.joinToString(",")}"
            }
            ShellUtils.exec(result, false)
        }
        (binding as SearchBaseBinding).titleText.setOnClickListener(MainClickListener(this@MainActivity, 0))
        (binding as SearchBaseBinding).greyText.setOnClickListener(MainClickListener(this@MainActivity, 1))
        // 初始化下拉刷新
        (binding as SearchBaseBinding).refreshLayout.setRefreshFooter(ClassicsFooter(this@MainActivity))
        val layout: SmartRefreshLayout = (binding as SearchBaseBinding).refreshLayout
        layout.setEnableLoadMore(enableRefresh)
        (binding as SearchBaseBinding).refreshLayout.setEnableScrollContentWhenLoaded(true)
        (binding as SearchBaseBinding).refreshLayout.setFooterTriggerRate(0.5f)
        (binding as SearchBaseBinding).refreshLayout.setOnRefreshListener(MainRefreshListener(this@MainActivity))
        val loadMoreLayout: SmartRefreshLayout = (binding as SearchBaseBinding).refreshLayout
        loadMoreLayout.setOnLoadMoreListener(MainRefreshListener(this@MainActivity))
        (binding as SearchBaseBinding).refreshLayout.setRefreshHeader(ClassicsHeader(this@MainActivity))

        val downloadTaskManager: DownloadTaskManager = DownloadTaskManager.instance
        // Clearing first drops any listener left by an earlier instance of this screen, so events
        // reach only this one; onDestroy removes it again.
        downloadTaskManager.listeners.clear()
        downloadTaskManager.listeners.put(
            this@MainActivity,
            DEFAULT_VALUE
        )
        val layoutManager = LinearLayoutManager(this@MainActivity)
        (binding as SearchBaseBinding).dataList.setLayoutManager(layoutManager)
        // The adapter receives the same dataList instance, so onUpdateData and updateDownloadInfo
        // only need to mutate it and notify.
        appListAdapter = GameListAdapter(this@MainActivity, mainViewModel, dataList)
        (binding as SearchBaseBinding).dataList.setAdapter(appListAdapter)

        uiHandler = Handler(Looper.getMainLooper(), MessageHandler(0, this@MainActivity))
        helper = NoopRunnable()

        // The receiver gets uiHandler and is registered for the single action
        // "com.android.gameinstaller"; onDestroy unregisters it.
        cephReceiver = CephReceiver(uiHandler)
        val filter = IntentFilter()
        filter.addAction("com.android.gameinstaller")
        registerReceiver(cephReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copied to a local so the null check and the unregister call see the same value.
        val receiver = cephReceiver
        if (receiver != null) unregisterReceiver(receiver)
        DownloadTaskManager.instance.listeners.remove(this@MainActivity)
        uiHandler = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked; an empty array, as on a cancelled request, shows
            // nothing.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ToastConsumer(R.string.permission_notallow))
            }
        }
    }

    private fun updateDownloadInfo(info: DownloadInfo) {
        // IntRef lets MainItemCallback read the matched position after the loop. It starts at -1,
        // meaning no row matched.
        val index = Ref.IntRef()
        index.element = -1
        for ((idx, item) in dataList.withIndex()) {
            // The first row with the same appVersionId receives the new DownloadInfo; other rows
            // are left as they are.
            if (item.appVersionId == info.appVersionId) {
                item.downloadInfo = info
                index.element = idx
                break
            }
        }
        if (-1 == index.element) return
        // Runs MainItemCallback in mode 2 with the index on the main thread; errors go to
        // ErrorConsumer through CallbackConsumer.
        Observable.fromCallable(TaskCallable(MainItemCallback(this@MainActivity, index, 2), 1))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    fun onAppNameLoaded(appName: String) {
        // showEmptyDialog re-checks dataList, so an empty name shows nothing while rows are
        // present.
        if (TextUtils.isEmpty(appName)) {
            showEmptyDialog()
        }
        loadingDialog?.dismiss()
    }

    /**
     * Takes a loaded page: the first page replaces the list, a later one is appended. Load more
     * stays enabled while the server has more; an empty list shows the empty dialog.
     */
    fun onUpdateData(hasMore: Boolean, pageData: ArrayList<GameAppBean>?) {
        loadingDialog?.dismiss()
        errorDialog?.dismissAllowingStateLoss()
        errorDialog = null
        // Page 1 means a fresh load, so old rows are dropped before the new page is added.
        if (mainViewModel.page == 1) dataList.clear()
        if (pageData != null) {
            dataList.addAll(pageData)
            // isRetry is false here, so an uninstalled package is marked with curVersionCode -1
            // instead of being retried later.
            for (item in pageData) updatePackageInfo(this, item.appPackage, false)
        }
        appListAdapter?.notifyDataSetChanged()
        val refreshLayout = (binding as SearchBaseBinding).refreshLayout
        // Both are finished because the caller may come from either pull-to-refresh or load-more.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableLoadMore(hasMore)
        if (dataList.isEmpty()) showEmptyDialog()
    }

    fun onLoadFailed() {
        // A failed load-more asks the same page again next time.
        if (mainViewModel.page > 1) mainViewModel.page--
        val refreshLayout = (binding as SearchBaseBinding).refreshLayout
        // The false argument marks the refresh or load-more as failed in the layout.
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        loadingDialog?.dismiss()
        // A failed load-more with rows already listed shows no dialog, because showEmptyDialog
        // requires an empty list.
        showEmptyDialog()
    }

    fun showEmptyDialog() {
        if (dataList.isEmpty()) {
            // NetworkStatus.status 0 picks the network-unavailable text; any other value picks the
            // empty-list text.
            val message = if (NetworkStatus.status == 0) {
                getString(R.string.network_unavailable)
            } else {
                getString(R.string.app_empty)
            }
            val builder = TwoValueHolder(this@MainActivity, 12)
            // The holder's second value is used as the dialog and its first as the activity whose
            // fragment manager shows it.
            val dialog = builder.second as ErrorDialog
            dialog.title = getString(R.string.dialog_tip)
            dialog.message = message
            dialog.cancelable = true
            dialog.confirmText = getString(R.string.load_again)
            // Confirming runs MainTaskRunnable in mode 2; the dialog is stored so the next page
            // can dismiss it.
            dialog.confirmListener = MainTaskRunnable(this, 2)
            dialog.show((builder.first as FragmentActivity).supportFragmentManager, "")
            errorDialog = dialog
            loadingDialog?.dismiss()
        }
    }

    override fun onUpdateByPackageName(packageName: String?, name: String) {
        Observable
                .timer(1000L, TimeUnit.MILLISECONDS)
                .subscribe(ResultConsumer(0, MainMessageCallback(this, name, 0)))
    }

    override fun onInstallFail(info: DownloadInfo) {
        // Low storage gets its own message, and the row is still updated at the end.
        if (DownloadStatus.SPACE_NOT_ENOUGH_FAIL == info.downloadStatus) {
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultConsumer(1, getString(R.string.space_not_enough)))
        }
        Log.e(logTag, "fail:installFailed " + info.downloadStatus.code)
        // The two version-too-low statuses run MainTaskRunnable modes 0 and 1 on the UI thread;
        // every status then reaches updateDownloadInfo.
        if (DownloadStatus.VERSION_TOO_LOW == info.downloadStatus)
            runOnUiThread(MainTaskRunnable(this, 0))
        else if (DownloadStatus.GAME_VERSION_TOO_LOW == info.downloadStatus)
            runOnUiThread(MainTaskRunnable(this, 1))
        updateDownloadInfo(info)
    }

    override fun onTaskPrepared(info: DownloadInfo) {
        // Asks the server whether this version may be installed. The reply goes to the view model
        // in mode 0 with the DownloadInfo attached.
        CoreManager.paasConfig.api?.checkInstall(info.appVersionId, ViewModelCallback(mainViewModel, 0, info))
    }

    override fun onDownloadStart(info: DownloadInfo) {
        updateDownloadInfo(info)
    }

    override fun onDownloading(info: DownloadInfo) {
        updateDownloadInfo(info)
    }

    override fun onWaiting(info: DownloadInfo) {
        updateDownloadInfo(info)
    }

    override fun onDownloadFail(info: DownloadInfo) {
        updateDownloadInfo(info)
    }

    override fun onInstallSuccess(info: DownloadInfo) {
        // Install success and task added do not update a single item. They hand off to MainCallback with
        // different modes.
        Observable.fromCallable(TaskCallable(MainCallback(this, 1), 1))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    override fun onDownloadSuccess(info: DownloadInfo) {
        updateDownloadInfo(info)
    }

    override fun onTaskAdded(info: DownloadInfo) {
        // Mode 0 of MainCallback, against mode 1 for install success.
        Observable.fromCallable(TaskCallable(MainCallback(this, 0), 1))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    companion object {
        /**
         * Serves as the no-press time marker, the empty-queue bound, the exit code and the value
         * stored with this listener.
         */
        const val DEFAULT_VALUE = 0

        private fun shellQuote(value: String): String {
            // Wraps the text in single quotes and turns each inner quote into '\'' (close, escaped
            // quote, reopen). For example, a'b becomes 'a'\''b'.
            return "'" + value.replace("'", "'\\''") + "'"
        }
        @JvmStatic
        fun updatePackageInfo(activity: MainActivity, packageName: String, isRetry: Boolean) {
            Logger.info(activity.logTag, "$packageName 变更")
            var packageInfo: PackageInfo? = null
            val packageManager = activity.packageManager
            if (null != packageManager) {
                try {
                    // getPackageInfo throws when the package is not installed, which sends this to
                    // the catch below.
                    packageInfo = packageManager.getPackageInfo(packageName, 0)
                } catch (e: Exception) {
                    Logger.error(activity.logTag, "updatePackage:${packageName}packageInfo find exception")
                    // When isRetry is set, another attempt is scheduled after 5000 ms and this pass
                    // returns, so matching entries keep their previous info until then. The retry
                    // goes on below with no package info.
                    if (isRetry) {
                        Observable.timer(5000L, TimeUnit.MILLISECONDS)
                                .subscribe(ResultConsumer(0, MainMessageCallback(activity, packageName, 1)))
                        return
                    }
                }
            }
            // Every row with this package is updated, and its downloadInfo is cleared because the
            // install state comes from packageInfo from now on.
            for (info in activity.dataList) {
                if (TextUtils.equals(packageName, info.appPackage)) {
                    info.downloadInfo = null
                    info.packageInfo = packageInfo
                    if (null != packageInfo) {
                        // longVersionCode exists from API 28; older versions widen the int
                        // versionCode.
                        info.curVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
                        val resourceVersionPath = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + info.appPackage + "/resourceVersion"
                        // Reads the app's resourceVersion file by shell with a quoted path. Empty
                        // output keeps the row's previous localResourceVersion; otherwise newlines
                        // are stripped.
                        val result = ShellUtils.exec("cat " + shellQuote(resourceVersionPath), true)
                        val lv = result.successMsg
                        if (!TextUtils.isEmpty(lv)) info.localResourceVersion = lv.replace("\n", "")
                    } else {
                        // -1 marks the package as not installed.
                        info.curVersionCode = -1
                    }
                }
            }
            // Runs MainCallback mode 2 on the main thread after the loop, even when no row
            // matched.
            Observable.fromCallable(TaskCallable(MainCallback(activity, 2), 1))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
        }
    }
}

/*
 * Runs the home screen's paged game list and the automatic install of one requested game. onCreate
 * wires the search controls and registers a receiver that forwards the add-task broadcast to the
 * handler. It then takes an optional gamePkg extra as the keyword and loads page 1, and onResume
 * loads page 1 again. Each successful fetch goes to the activity and then to
 * autoInstallByAppVersionId. That method matches appVersionId on the page and either enqueues a
 * download or reports a status, guarded by autoInstalled. This class reads taskId, completeUrl and
 * appVersionId but never assigns them.
 */
package com.android.ginstaller.home

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import app.search.SearchTextWatcher
import androidx.lifecycle.LifecycleOwner
import app.util.ResultConsumer
import app.ui.binding.SearchBaseBinding
import com.android.base.jetpack.BaseViewModel
import com.android.component.bean.GameAppBean
import com.android.ginstaller.receiver.AddTaskReceiver
import core.CoreManager
import app.download.installer.DownloadTaskManager
import app.home.ui.EditorActionListener
import app.home.ui.SearchBarClickListener
import app.util.Logger

class MainViewModel : BaseViewModel<SearchBaseBinding>() {

    /**
     * One-based page number sent to fetchGamePage; a fresh load resets it to 1 and a load-more
     * adds one before the request is sent.
     */
    var page = 1
    private val pageSize = 20
    /**
     * Sent with every fetch after trimming; autoInstallByAppVersionId clears it, so the next load
     * is not filtered.
     */
    @JvmField var keyword = ""
    @JvmField val tag = "MainViewModel"
    /**
     * At most one receiver is held; onCreate unregisters the previous one before creating another.
     */
    internal var addTaskReceiver: AddTaskReceiver? = null
    @JvmField var taskId: Long? = null
    @JvmField var completeUrl: String? = null
    /**
     * The value -1 means no target, which leads straight to the not-found report.
     */
    @JvmField var appVersionId = -1L
    var activity: MainActivity? = null
    var handler: Handler? = null
    /**
     * Time in milliseconds of the last accepted load, used for the one-second throttle.
     */
    private var lastLoadTime = 0L
    /**
     * Once true, autoInstallByAppVersionId returns at once; nothing in this class sets it back to
     * false.
     */
    @JvmField var autoInstalled = false

    /**
     * When onCreate and onResume run within one second, the throttle usually drops this second
     * load.
     */
    override fun onResume(owner: LifecycleOwner) {
        loadData(false)
    }



    override fun onCreate(owner: LifecycleOwner) {
        (binding as SearchBaseBinding).searchButton.setOnClickListener(SearchBarClickListener(this, 0))
        (binding as SearchBaseBinding).clearButton.setOnClickListener(SearchBarClickListener(this,1))

        //绑定EditText的文本改变监听
        (binding as SearchBaseBinding).searchInput.addTextChangedListener(SearchTextWatcher(1, this))
        (binding as SearchBaseBinding).searchButton.setOnClickListener(SearchBarClickListener(this,2))
        (binding as SearchBaseBinding).searchInput.setOnEditorActionListener(EditorActionListener(this))



        // Unregisters the held receiver so a repeated onCreate does not leave two receivers
        // registered.
        val oldReceiver = addTaskReceiver
        if (oldReceiver != null) {
            activity?.unregisterReceiver(oldReceiver)
            addTaskReceiver = null
        }
        // If handler is null, AddTaskReceiver ignores every broadcast.
        addTaskReceiver = AddTaskReceiver(handler)

        // 注册广播接收器
        val filter = IntentFilter()
        filter.addAction("com.android.gameinstaller.ADD_TASK")
        // activity must be set before onCreate runs, or this throws.
        val mainActivity = activity!!
        val receiver = addTaskReceiver
        // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets broadcasts from
        // other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mainActivity.registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED)
        } else {
            mainActivity.registerReceiver(receiver, filter, null, null)
        }

        // A non-empty gamePkg becomes the keyword for the first load; a missing or empty extra
        // leaves the keyword unchanged.
        val gamePkg = activity!!.intent.getStringExtra("gamePkg")
        if (!TextUtils.isEmpty(gamePkg)) {
            Logger.info(tag, "接收参数 gamePkg=$gamePkg")
            gamePkg?.let {
                keyword = it
            }
        }
        loadData(false)
    }

    /**
     * Example: appVersionId=42 and a page holding ids 17 and 42. The item with 42 is converted,
     * given taskId and completeUrl, and enqueued. Every matching item is enqueued, and status 5 is
     * reported only when none match.
     */
    fun autoInstallByAppVersionId(appVersions: ArrayList<GameAppBean>?) {
        if (autoInstalled) return
        keyword = ""
        Logger.info(tag, "autoInstallByAppVersionId")
        //未找到资源
        if (-1L == appVersionId || appVersions == null || appVersions.size == 0) {
            DownloadTaskManager.instance.reportTaskStatus(completeUrl, taskId, "未找到该游戏资源", 5)
            // Handled: later loads (searches, more pages) keep their keyword until the next task.
            autoInstalled = true
            return
        }
        Logger.info(tag, "autoInstallByAppVersionId: appVersionId=$appVersionId  pageData.size=${appVersions.size}")
        var notFound = true

        appVersions.forEach { item ->
            Logger.info(tag, "autoInstallByAppVersionId it.appVersionId=${item.appVersionId}")
            if (item.appVersionId == appVersionId) {
                Logger.info(tag, "autoInstallByAppVersionId enqueue")
                val downloadInfo = item.toDownloadInfo()
                downloadInfo.taskId = taskId
                downloadInfo.completeUrl = completeUrl
                DownloadTaskManager.instance.enqueueTask(downloadInfo)
                notFound = false
            }
        }
        //未找到
        if (notFound) {
            DownloadTaskManager.instance.reportTaskStatus(completeUrl, taskId, "未找到该游戏资源", 5)
        }
        autoInstalled = true
    }

    fun loadData(loadMore: Boolean) {
        Log.e(tag, "loadData:loadMore $loadMore")
        //1. 更新提示页面
        if (CoreManager.NEED_UPDATE == 0) {
            activity?.onAppNameLoaded(keyword)
            return
        }
        //2.网络请求
        //限制加载间隔为1秒
        val currentTime = System.currentTimeMillis()
        // Example: last load at 10000 ms and a call at 10600 ms gives 600 < 1000, so the call
        // returns before page changes.
        if (currentTime - lastLoadTime < 1000) return

        if (loadMore) {
            page++
        } else {
            page = 1
        }
        // The timestamp is taken before the request, so the throttle counts from when the request
        // starts.
        lastLoadTime = System.currentTimeMillis()
        keyword = keyword.trim()
        // If api is null, no request is sent and no callback runs.
        CoreManager.paasConfig.api?.fetchGamePage(
          page,
          pageSize,
          CoreManager.labelId,
          keyword, ResultConsumer { success, pageData, hasMore ->
            if (success) {
                // This runs for every successful page, load-more pages included; autoInstalled
                // limits the install to one pass.
                activity?.onUpdateData(hasMore, pageData)
                //安装应用
                autoInstallByAppVersionId(pageData)
            } else {
                activity?.onLoadFailed()
            }
        })
    }

}

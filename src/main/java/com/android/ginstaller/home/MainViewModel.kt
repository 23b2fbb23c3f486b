package com.android.ginstaller.home

import android.content.IntentFilter
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.widget.w2_2
import androidx.lifecycle.t_2
import app.ui.binding.SearchBaseBinding
import com.android.base.jetpack.BaseViewModel
import com.android.component.bean.GameAppBean
import com.android.ginstaller.receiver.AddTaskReceiver
import com.bumptech.glide.c_2
import compat.DefaultReceiverRegistrar
import compat.FlaggedReceiverRegistrar
import core.CoreManager
import app.download.installer.DownloadRepositoryHolder
import app.home.ui.EditorActionListener
import app.home.ui.MainClickListener2
import app.util.Logger

class MainViewModel : BaseViewModel<SearchBaseBinding>() {

    private var page = 1
    private val pageSize = 20
    private var keyword = ""
    private val tag = "MainViewModel"
    internal var addTaskReceiver: AddTaskReceiver? = null
    var taskId: Long? = null
    var completeUrl: String? = null
    var appVersionId = -1L
    var activity: MainActivity? = null
    var handler: Handler? = null
    private var lastLoadTime = 0L
    private var autoInstalled = false

    override fun onResume(owner: t_2) {
        loadData(false)
    }



    override fun onCreate(owner: t_2) {
        binding!!.searchButton.setOnClickListener(MainClickListener2(this, 0))
        binding!!.clearButton.setOnClickListener(MainClickListener2(this,1))

        //绑定EditText的文本改变监听
        binding!!.searchInput.addTextChangedListener(w2_2(1, this))
        binding!!.searchButton.setOnClickListener(MainClickListener2(this,2))
        binding!!.searchInput.setOnEditorActionListener(EditorActionListener(this))



        val oldReceiver = addTaskReceiver
        if (oldReceiver != null) {
            activity?.unregisterReceiver(oldReceiver)
            addTaskReceiver = null
        }
        addTaskReceiver = AddTaskReceiver(handler)

        // 注册广播接收器
        val filter = IntentFilter()
        filter.addAction("com.android.gameinstaller.ADD_TASK")
        val mainActivity = activity!!
        val receiver = addTaskReceiver
        if (c_2.v()) {
            FlaggedReceiverRegistrar.register(mainActivity, receiver, filter, null, null, 2)
        } else {
            DefaultReceiverRegistrar.register(mainActivity, receiver, filter, null, null, 2)
        }

        val gamePkg = activity!!.intent.getStringExtra("gamePkg")
        if (!TextUtils.isEmpty(gamePkg)) {
            Logger.info(tag, "接收参数 gamePkg=$gamePkg")
            gamePkg?.let {
                keyword = it
            }
        }
        loadData(false)
    }

    fun autoInstallByAppVersionId(appVersions: ArrayList<GameAppBean>?) {
        if (autoInstalled) return
        keyword = ""
        Logger.info(tag, "autoInstallByAppVersionId")
        //未找到资源
        if (-1L == appVersionId || appVersions == null || appVersions.size == 0) {
            DownloadRepositoryHolder.downloadRepository.reportTaskStatus(completeUrl, taskId, "未找到该游戏资源", 5)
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
                DownloadRepositoryHolder.downloadRepository.enqueueTask(downloadInfo)
                notFound = false
            }
        }
        //未找到
        if (notFound) {
            DownloadRepositoryHolder.downloadRepository.reportTaskStatus(completeUrl, taskId, "未找到该游戏资源", 5)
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
        if (currentTime - lastLoadTime < 1000) return

        if (loadMore) {
            page++
        } else {
            page = 1
        }
        lastLoadTime = System.currentTimeMillis()
        keyword = keyword.trim()
        CoreManager.paasConfig.api?.fetchGamePage(
          page,
          pageSize,
          CoreManager.labelId,
          keyword) { success, pageData, hasMore ->
            if (success) {
                activity?.onUpdateData(hasMore, pageData)
                //安装应用
                autoInstallByAppVersionId(pageData)
            } else {
                activity?.onLoadFailed()
            }
        }
    }

}

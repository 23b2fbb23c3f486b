package app.list

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.collect.ErrorConsumer
import app.download.installer.DownloadRepositoryHolder
import app.download.installer.DownloadListener
import app.fragment.BaseFragment
import app.ui.binding.RefreshListBaseBinding
import app.util.CallbackConsumer
import app.util.Logger
import app.util.TaskCallable
import com.android.component.bean.AppInfo
import com.android.component.download.bean.DownloadInfo
import com.android.gameinstaller.R
import com.android.ginstaller.search.fragment.SearchListViewModel
import g5.l_2
import h5.c_2
import m6.i_2

class AppListFragment : BaseFragment<RefreshListBaseBinding>(), DownloadListener {

    private val dataList = ArrayList<AppInfo>()
    private var adapter: AppListAdapter? = null
    private var hasMore = true
    private var labelId: String = ""
    private var searchKeyword: String = ""


    companion object {
        const val INITIAL = 0
    }


    override fun getLayoutId(): Int {
        return R.layout.app_list_fragment_layout
    }

    override fun getDataList(): ArrayList<AppInfo> {
        val list = ArrayList<AppInfo>()
        // Besides returning an empty list, this creates the view model and registers this fragment
        // as its listener. initViews relies on viewModel being set.
        viewModel = ViewModelProvider(this).get(SearchListViewModel::class.java)
        viewModel!!.listener = this
        return list
    }

    override fun onDownloadStarted(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloadProgress(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloadWaiting(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloadResumed(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloadFinished(downloadInfo: DownloadInfo) {
        updateItemAndInstallState(downloadInfo)
    }

    override fun onDownloadError(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloadIdle(info: DownloadInfo) {

    }

    override fun onDownloadCancelled(downloadInfo: DownloadInfo) {
        updateItemAndInstallState(downloadInfo)
    }

    override fun onDownloadRemoved(info: DownloadInfo) {
        updateItem(info)
    }


    override fun initViews() {
        // labelId must be read before loadList below, which receives it.
        labelId = arguments?.getString("labelId") ?: ""
        Logger.info("appListFragment", "tab" + labelId)
        binding.emptyView.text = "搜索结果为空"

        binding.refreshLayout.B = true
        val header = w4.a_2(context)
        binding.refreshLayout.y(header)
        val footer = u4.a_2(context)
        binding.refreshLayout.x(footer)
        val refreshLayout = binding.refreshLayout
        refreshLayout.a0 = true
        refreshLayout.C = hasMore
        binding.refreshLayout.b0 = RefreshListener(this)
        val loadMoreLayout = binding.refreshLayout
        loadMoreLayout.c0 = RefreshListener(this)
        loadMoreLayout.C = loadMoreLayout.C || !loadMoreLayout.a0
        val layoutManager = LinearLayoutManager(context)
        binding.appList.layoutManager = layoutManager
        adapter = AppListAdapter(requireContext().applicationContext, dataList)
        binding.appList.adapter = adapter


        viewModel?.loadList(labelId)


        val listener = DownloadRepositoryHolder.instance
        // Clearing first leaves this fragment as the only registered download listener.
        // onDestroyView removes it again.
        listener.listeners.clear()
        listener.listeners[this] = 0
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, requireContext().resources.displayMetrics)
    }

    fun clearResults() {

        dataList.clear()
        // The adapter is told after the list is emptied, so it never sees removed rows.
        adapter?.d()
        binding.emptyView.visibility = View.VISIBLE
        binding.appList.visibility = View.GONE
        hasMore = false
        val refreshLayout = binding.refreshLayout
        refreshLayout.a0 = true
        refreshLayout.C = false
    }

    override fun refreshInstallState(name: String, packageName: String) {
        // -1 marks "no row found". The holder carries the index into the posted UpdateTask.
        val indexRef = i_2().apply { a = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            // Rows are matched by package name here, not by version id, and only the first match
            // is updated.
            if (TextUtils.equals(packageName, item.appPackage)) {
                indexRef.a = i
                // The row's download info is dropped once its package state is refreshed.
                item.downloadInfo = null
                break
            }
        }

        if (-1 == indexRef.a) {
            return
        }
        val item = dataList[indexRef.a]
        try {
            // A missing package throws and is caught below. Missing and disabled packages both end
            // as not installed with version 0.
            val packageInfo = activity?.packageManager?.getPackageInfo(packageName, 0)
            if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                item.installed = true
                // longVersionCode exists from API 28. Older releases give the int versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    item.installedVersionNo = packageInfo.longVersionCode
                } else {
                    item.installedVersionNo = packageInfo.versionCode.toLong()
                }
            } else {
                item.installed = false
                item.installedVersionNo = 0L
            }

        } catch (ignored: Exception) {
            item.installed = false
            item.installedVersionNo = 0L
        }

        l_2.fromCallable(TaskCallable(UpdateTask(this, indexRef, 2), 1))
            .subscribeOn(c_2.a()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    fun updateItem(downloadInfo: DownloadInfo) {

        val indexRef = i_2().apply { a = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            // Rows are matched by appVersionId. The newest DownloadInfo is stored before the row
            // update is posted.
            if (item.appVersionId == downloadInfo.appVersionId) {
                indexRef.a = i
                item.downloadInfo = downloadInfo
                break
            }
        }
        // A download for an app not in this list is ignored.
        if (-1 == indexRef.a) {
            return
        }
        l_2.fromCallable(TaskCallable(UpdateTask(this, indexRef, 0), 1))
            .subscribeOn(c_2.a()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    fun updateItemAndInstallState(downloadInfo: DownloadInfo) {

        val indexRef = i_2().apply { a = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.appVersionId == downloadInfo.appVersionId) {
                indexRef.a = i
                item.downloadInfo = downloadInfo
                break
            }
        }

        if (-1 == indexRef.a) {
            return
        }
        val item = dataList[indexRef.a]
        try {
            val rpi = activity?.packageManager?.getPackageInfo(downloadInfo.appPackage, 0)
            // Unlike refreshInstallState, a failed lookup or disabled package leaves the install
            // fields as they were.
            if (rpi != null && rpi.applicationInfo.enabled) {
                item.installed = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    item.installedVersionNo = rpi.longVersionCode
                } else {
                    item.installedVersionNo = rpi.versionCode.toLong()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        l_2.fromCallable(TaskCallable(UpdateTask(this, indexRef, 1), 1))
            .subscribeOn(c_2.a()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    private var viewModel: SearchListViewModel? = null


    override fun onDestroyView() {
        super.onDestroyView()

        val listener = DownloadRepositoryHolder.instance
        listener.listeners.remove(this)
    }
}

/*
 * Shows a refreshable, paged list of apps and keeps each row in step with download and install
 * events. getDataList creates the SearchListViewModel and makes this fragment its listener.
 * initViews builds the list and asks that view model for the first page, and pages come back
 * through onPageLoaded. The fragment registers itself as the only DownloadTaskManager listener;
 * download callbacks find the row by version id and package changes find it by package name,
 * refresh its install fields from PackageManager and post an UpdateTask on the main thread.
 */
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
import app.download.installer.DownloadTaskManager
import listener.DownloadListener
import app.fragment.BaseFragment
import app.ui.binding.RefreshListBaseBinding
import app.util.CallbackConsumer
import app.util.Logger
import app.util.TaskCallable
import com.android.component.bean.AppInfo
import com.android.component.download.bean.DownloadInfo
import com.android.gameinstaller.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.android.ginstaller.search.fragment.SearchListViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

class AppListFragment : BaseFragment<RefreshListBaseBinding>(), DownloadListener {

    /**
     * Backing rows handed to the adapter in initViews; every change to them here is followed by
     * notifyDataSetChanged.
     */
    private val dataList = ArrayList<AppInfo>()
    var adapter: AppListAdapter? = null
    /**
     * Mirrors whether load more is enabled; onPageLoaded and clearResults keep it current.
     */
    private var hasMore = true
    var labelId: String = ""
    var keyWord: String = ""


    companion object {
        const val INITIAL = 0
    }


    override fun getLayoutId(): Int {
        return R.layout.app_list_fragment_layout
    }

    /**
     * Returns a new empty list. The real work is the side effect of creating the view model and
     * registering this fragment as its listener, which must happen before initViews or loadList is
     * skipped.
     */
    override fun getDataList(): ArrayList<AppInfo> {
        val list = ArrayList<AppInfo>()
        viewModel = ViewModelProvider(this).get(SearchListViewModel::class.java)
        viewModel!!.listener = this
        return list
    }

    override fun onDownloadStart(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onDownloading(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onWaiting(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onTaskAdded(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    /**
     * Install outcomes, success or failure, also re-read the installed version, while the other
     * download events only store the new DownloadInfo.
     */
    override fun onInstallSuccess(downloadInfo: DownloadInfo) {
        updateItemAndInstallState(downloadInfo)
    }

    override fun onDownloadFail(downloadInfo: DownloadInfo) {
        updateItem(downloadInfo)
    }

    override fun onTaskPrepared(info: DownloadInfo) {

    }

    override fun onInstallFail(downloadInfo: DownloadInfo) {
        updateItemAndInstallState(downloadInfo)
    }

    override fun onDownloadSuccess(info: DownloadInfo) {
        updateItem(info)
    }


    override fun initViews() {
        // A missing labelId argument becomes an empty string, which is still passed to loadList.
        labelId = arguments?.getString("labelId") ?: ""
        Logger.info("appListFragment", "tab" + labelId)
        binding.emptyView.text = "搜索结果为空"

        binding.refreshLayout.setEnableRefresh(true)
        val header = ClassicsHeader(context)
        binding.refreshLayout.setRefreshHeader(header)
        val footer = ClassicsFooter(context)
        binding.refreshLayout.setRefreshFooter(footer)
        val refreshLayout = binding.refreshLayout
        refreshLayout.setEnableLoadMore(hasMore)
        // Refresh and load more each get their own RefreshListener bound to this fragment.
        binding.refreshLayout.setOnRefreshListener(RefreshListener(this))
        val loadMoreLayout = binding.refreshLayout
        loadMoreLayout.setOnLoadMoreListener(RefreshListener(this))
        val layoutManager = LinearLayoutManager(context)
        binding.appList.layoutManager = layoutManager
        adapter = AppListAdapter(requireContext().applicationContext, dataList)
        binding.appList.adapter = adapter


        viewModel?.loadList(labelId)


        val listener = DownloadTaskManager.instance
        // Clearing first leaves this fragment as the manager's only listener and drops any
        // listener registered before it.
        listener.listeners.clear()
        listener.listeners[this] = 0
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, requireContext().resources.displayMetrics)
    }

    /**
     * Empties the list, shows the empty view and turns load more off; it does not touch
     * refreshing.
     */
    fun clearResults() {

        dataList.clear()
        adapter?.notifyDataSetChanged()
        binding.emptyView.visibility = View.VISIBLE
        binding.appList.visibility = View.GONE
        hasMore = false
        val refreshLayout = binding.refreshLayout
        refreshLayout.setEnableLoadMore(false)
    }

    /**
     * Takes a loaded page: the first page replaces the rows, later ones are appended. Load more
     * stays enabled while the server has more.
     */
    fun onPageLoaded(firstPage: Boolean, success: Boolean, rows: List<AppInfo>?, more: Boolean) {
        // Both the refresh and the load-more indicators are finished, since this one method serves
        // both actions.
        refreshing = false
        binding.refreshLayout.finishRefresh(success)
        binding.refreshLayout.finishLoadMore(success)
        // A failed load keeps the current rows and hasMore unchanged. With 10 rows shown, a later
        // page of 5 gives 15, while a first page of 5 gives 5.
        if (!success) return
        if (firstPage) dataList.clear()
        if (rows != null) dataList.addAll(rows)
        adapter?.notifyDataSetChanged()
        binding.emptyView.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
        binding.appList.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
        hasMore = more
        binding.refreshLayout.setEnableLoadMore(more)
    }

    override fun onUpdateByPackageName(name: String?, packageName: String) {
        // The matched index travels to UpdateTask inside this IntRef; -1 means no row has the
        // package.
        val indexRef = Ref.IntRef().apply { element = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            if (TextUtils.equals(packageName, item.appPackage)) {
                indexRef.element = i
                // Only the first row with the package is changed, and its download state is
                // dropped.
                item.downloadInfo = null
                break
            }
        }

        if (-1 == indexRef.element) {
            return
        }
        val item = dataList[indexRef.element]
        try {
            // A null activity, a disabled app or a failed lookup, such as for an uninstalled
            // package, each mark the row not installed with version 0.
            val packageInfo = activity?.packageManager?.getPackageInfo(packageName, 0)
            if (packageInfo != null && packageInfo.applicationInfo?.enabled == true) {
                item.installed = true
                // longVersionCode exists from API 28; older versions use the int versionCode.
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

        // Mode 2 is passed here, while updateItem passes 0 and updateItemAndInstallState passes 1;
        // subscribeOn makes the callable run on the main thread.
        Observable.fromCallable(TaskCallable(UpdateTask(this, indexRef, 2), 1))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    fun updateItem(downloadInfo: DownloadInfo) {

        val indexRef = Ref.IntRef().apply { element = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            // Rows are matched by appVersionId, not by package, and only the first match receives
            // the new DownloadInfo.
            if (item.appVersionId == downloadInfo.appVersionId) {
                indexRef.element = i
                item.downloadInfo = downloadInfo
                break
            }
        }
        if (-1 == indexRef.element) {
            return
        }
        Observable.fromCallable(TaskCallable(UpdateTask(this, indexRef, 0), 1))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    fun updateItemAndInstallState(downloadInfo: DownloadInfo) {

        val indexRef = Ref.IntRef().apply { element = -1 }
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.appVersionId == downloadInfo.appVersionId) {
                indexRef.element = i
                item.downloadInfo = downloadInfo
                break
            }
        }

        if (-1 == indexRef.element) {
            return
        }
        val item = dataList[indexRef.element]
        try {
            // The package to look up comes from the DownloadInfo rather than from the matched row.
            val rpi = activity?.packageManager?.getPackageInfo(downloadInfo.appPackage, 0)
            // Unlike onUpdateByPackageName, a failed lookup or disabled package leaves the install
            // fields as they were.
            if (rpi != null && rpi.applicationInfo?.enabled == true) {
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
        Observable.fromCallable(TaskCallable(UpdateTask(this, indexRef, 1), 1))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(CallbackConsumer(ErrorConsumer.instance, 2))
    }

    var viewModel: SearchListViewModel? = null


    override fun onDestroyView() {
        super.onDestroyView()

        val listener = DownloadTaskManager.instance
        // Unregistering stops the manager from calling updateItem and the other callbacks once the
        // views are gone.
        listener.listeners.remove(this)
    }
}

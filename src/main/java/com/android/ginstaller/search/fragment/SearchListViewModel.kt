/*
 * Pages a game search for the attached AppListFragment. loadList asks for the page after the last
 * one that loaded, and reload restarts at page 1. Each reply is turned into AppInfo rows and
 * handed to the fragment's onPageLoaded. The page counter is the only state kept between calls,
 * and it moves only on success, so a failed load retries the same page number.
 */
package com.android.ginstaller.search.fragment

import android.content.pm.PackageManager
import android.os.Build
import app.util.ResultConsumer
import app.fragment.BaseFragment
import app.list.AppListFragment
import app.ui.binding.RefreshListBaseBinding
import com.android.base.jetpack.BaseViewModel
import com.android.component.bean.AppInfo
import com.android.component.bean.GameAppBean
import core.CoreManager

/**
 * Loads the pages of [listener]'s list through UpdateApi.fetchGamePage, filtered by its keyWord,
 * and hands the rows to it as AppInfo, each with its game's download task.
 */
class SearchListViewModel : BaseViewModel<RefreshListBaseBinding>() {

    var listener: AppListFragment? = null
    val fragment: BaseFragment<*>?
        get() = listener
    private var page = 0
    private val pageSize = 20

    /**
     * With page still 0 before any success, the first loadList asks for page 1.
     */
    fun loadList(labelId: String) = load(labelId, page + 1)

    fun reload(labelId: String) = load(labelId, 1)

    private fun load(labelId: String, pageNo: Int) {
        // With no fragment attached, nothing is requested and page is unchanged.
        val target = listener ?: return
        // A label id that is not an integer, such as "abc", is sent as 0.
        CoreManager.paasConfig.api?.fetchGamePage(pageNo, pageSize, labelId.toIntOrNull() ?: 0, target.keyWord.trim(),
            ResultConsumer { success, pageData, hasMore ->
                if (success) page = pageNo
                // The package manager is read when the reply arrives, so a detached fragment gives
                // null and every row stays not installed.
                val pm = target.context?.packageManager
                target.onPageLoaded(pageNo == 1, success, pageData?.map { toAppInfo(it, pm) }, hasMore)
            })
    }

    private fun toAppInfo(bean: GameAppBean, pm: PackageManager?): AppInfo {
        val info = AppInfo(0L, bean.appPackage, bean.appName, bean.appIcon ?: "", bean.versionName ?: "",
            bean.versionCode, bean.appVersionId, bean.appSize)
        info.downloadInfo = bean.downloadInfo ?: bean.toDownloadInfo()
        try {
            val packageInfo = pm?.getPackageInfo(bean.appPackage, 0)
            // A present but disabled package counts as not installed; a missing one throws
            // NameNotFoundException, which leaves the same defaults.
            if (packageInfo != null && packageInfo.applicationInfo?.enabled == true) {
                info.packageInfo = packageInfo
                info.installed = true
                // longVersionCode exists only from API 28; older releases widen the int
                // versionCode.
                info.installedVersionNo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return info
    }
}

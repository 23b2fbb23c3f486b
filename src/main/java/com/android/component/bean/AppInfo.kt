/*
 * Holds one app's store listing together with its local install state, and can turn that listing
 * into a DownloadInfo for the download flow.
 */
package com.android.component.bean

import android.content.pm.PackageInfo
import com.android.component.download.bean.DownloadInfo

data class AppInfo(
    var appId: Long,
    var appPackage: String,
    var appName: String,
    var appIcon: String,
    var appVersionName: String,
    var appVersionNo: Long,
    var appVersionId: Long,
    var appSize: Int
) {
    var packageInfo: PackageInfo? = null //安装应用存储信息
    var installed = false //是否安装过应用
    var installedVersionNo: Long = 0 //如果安装过，已安装版本号
    var chooseTimeStamp: Long = 0 //选择应用时间戳
    var downloadInfo: DownloadInfo? = null
    fun appSizeString(): String {
        // Zero or negative sizes show as "--MB". From 1024 up the size is divided by 1024 and
        // shown with one decimal, so 1536 gives "1.5GB"; 512 gives "512MB".
        return if (appSize <= 0) {
            "--MB"
        } else if (appSize >= 1024) {
            val size = appSize / 1024.0
            String.format("%.1f", size) + "GB"
        } else {
            "${appSize}MB"
        }
    }

    fun toDownloadInfo(): DownloadInfo {
        val downloadInfo = DownloadInfo()
        downloadInfo.appId = appId
        downloadInfo.appPackage = appPackage
        downloadInfo.appName = appName
        downloadInfo.appIcon = appIcon
        downloadInfo.appVersionName = appVersionName
        // appVersionNo becomes versionCode. appSize and the local install fields are not copied.
        downloadInfo.versionCode = appVersionNo
        downloadInfo.appVersionId = appVersionId
        return downloadInfo
    }
}

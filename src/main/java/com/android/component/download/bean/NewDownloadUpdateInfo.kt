package com.android.component.download.bean

/**
 * NewDownloadUpdateInfo
 *
 * 更新任务时下载的数据结构
 */
data class NewDownloadUpdateInfo(
    val appUrl: String,
    val appMd5: String,
    val appType: String = "APK",
)

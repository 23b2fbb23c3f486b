package com.android.component.download.bean

/**
 * DownloadUpdateInfo
 *
 * 更新任务时下载的数据结构
 *
 *
 */
data class DownloadUpdateInfo(
	val appDownloadUrl: String,
	val appMd5: String,
	var appType: String = "unknown",
)

package com.android.component.bean

/**
 * PaaSUpdateAppInfo
 *
 * PaaS ap更新列表详情信息
 *
 *
 */
class PaaSUpdateAppInfo(
	val appPackage: String,
	val versionCode: Long,
	val downloadUrl: String,
	val md5: String,
)

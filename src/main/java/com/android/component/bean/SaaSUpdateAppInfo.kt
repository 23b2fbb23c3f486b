package com.android.component.bean

/**
 * SaaSUpdateAppInfo
 *
 * SaaS 更新app列表详情信息
 *
 *
 */
class SaaSUpdateAppInfo(
	val appPackage: String,
	val versionCode: Long,
	val appFile: String,
	val appMd5: String,
)

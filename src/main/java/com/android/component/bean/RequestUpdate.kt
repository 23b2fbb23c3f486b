package com.android.component.bean

/**
 * RequestUpdate
 *
 * 发送给服务器请求数据结构
 *
 *
 */
open class RequestUpdate(
	open val deviceIp: String,                        // 设备IP地址
	open val instanceNo: String,                      // 实例ID/云手机编号
	open val systemMirror: String?,
	open val installedApps: ArrayList<ApplicationInfo>, // 当前安装的app列表
)

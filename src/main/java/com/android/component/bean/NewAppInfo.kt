/*
 * An app placed under a store label, with its sort position, package, icon, Long size and version
 * details.
 */
package com.android.component.bean

data class NewAppInfo(
        val id: Long,
        val storeId: Long,
        var storeLabelId: Long,
        var sort: Int,
        var appName: String,
        var appPackage: String,
        var appIcon: String,
        var appSize: Long,
        var versionName: String,
        var versionCode: Long,
        var appId: Long,
)

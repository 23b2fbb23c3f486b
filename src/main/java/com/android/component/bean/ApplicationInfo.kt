/*
 * Minimal app identity made of package name, display name and version code.
 */
package com.android.component.bean

class ApplicationInfo(
    val versionCode: Long, //应用版本号码
    val appPackage: String,//应用包名
    val appName: String //应用名称
) {

}

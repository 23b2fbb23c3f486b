/*
 * One page of an app list query, with paging counters and that page's AppInfo items.
 */
package com.android.component.bean

import java.util.ArrayList

data class AppListData(
        val pageNo: Int, //当前页码
        val pageSize: Int,//每页数量
        val totalPage: Int,//总页数
        var total: Int,//查询总数
        var pageData: ArrayList<AppInfo>
)

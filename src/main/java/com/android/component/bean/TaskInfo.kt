package com.android.component.bean

/**
 * TaskInfo
 *
 * 下载具体数据结构体
 *
 *
 */

class TaskInfo

package com.android.base.bean

/**
 * 功能描述： 错误类似{"code":"","msg":"","times":""}
 */
open class BaseResponse ( open val code: Int,open val msg: String,open val times: String)

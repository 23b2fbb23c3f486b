package com.android.base.http

/**
 * success receives the raw response string; fail receives a message text.
 */
interface BaseCallBack {
    /**
     * 请求成功
     * @param data  返回数据
     */
    fun success(data: String)

    /**
     * 请求失败
     * @param message  失败信息
     */
    fun fail(message: String)
}

/*
 * Generic response envelope holding a status code, message, times and a typed data payload.
 */
package com.android.base.bean

data class BaseResult<T>  ( val code: Int,  val msg: String,  val times: String, val data: T)

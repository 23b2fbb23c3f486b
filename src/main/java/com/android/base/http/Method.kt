/*
 * The request kinds: POST, GET, upload, download and two form variants.
 */
package com.android.base.http

/**
 * 功能描述：请求类型
 */
enum class Method {
    POST, GET, UPLOAD, DOWNLOAD, POST_FORM, GET_FORM
}

/*
 * Each constant carries its numeric code in code.
 */
package com.android.base.bean

/**
 * Result codes of BaseResult: the server sends 200 on success; FAILED marks local failures.
 */
enum class ResultCode(val code: Int) {
    SUCCESS(200), FAILED(-1)
}

/*
 * Builds the OkHttp configurations for API calls and for downloads. Each returns an unbuilt
 * builder, so callers can still add settings before calling build().
 */
package com.android.base.http

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.util.Logger
import java.util.concurrent.TimeUnit

object ClientHelper {
    private const val TIME_OUT = 30L
    private const val READ_TIME_OUT = 3L

    fun createClient(): OkHttpClient.Builder {
        val mLogger = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger.info("ClientHelper", message)
            }
        })
        mLogger.level = HttpLoggingInterceptor.Level.BODY
        val client = OkHttpClient.Builder()
        // Order matters here: signing runs first and logging sees the signed request. Retries
        // happen below both, so a retried call resends the same signature headers, and the log
        // shows only the final outcome.
        client.interceptors().add(HeaderInterceptor())
        client.interceptors().add(mLogger)
        client.interceptors().add(ApiRetryInterceptor(3, 300))
        // 设置全局超时时间
        client.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
        client.readTimeout(TIME_OUT, TimeUnit.SECONDS)
        client.writeTimeout(TIME_OUT, TimeUnit.SECONDS)
        client.callTimeout(TIME_OUT, TimeUnit.SECONDS)
        return client
    }

    fun createDownloadClient(): OkHttpClient.Builder {
        val client = OkHttpClient.Builder()
        client.interceptors().add(RetryInterceptor(6))
        // READ_TIME_OUT times two, in hours, so a single read may stall for up to six hours.
        client.readTimeout(READ_TIME_OUT * 2, TimeUnit.HOURS)
        client.writeTimeout(60, TimeUnit.SECONDS)
        // 0: no limit on the whole call, whose streamed body may take longer than any fixed time.
        client.callTimeout(0, TimeUnit.SECONDS)
        return client
    }
}

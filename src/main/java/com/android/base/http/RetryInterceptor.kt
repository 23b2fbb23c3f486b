/*
 * Retries a request inside the OkHttp interceptor chain. A non-successful response is closed and
 * retried after a growing sleep, while a thrown exception is logged and retried after a fixed 200
 * ms. After maxRetry retries, one last attempt is made, and its response or exception goes to the
 * caller.
 */
package com.android.base.http

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import app.util.Logger

class RetryInterceptor(private val maxRetry: Int) : Interceptor {

    private val retryIntervalMillis: Long = 200

    override fun intercept(chain: Interceptor.Chain): Response {
        var retryCount = 0
        val request = (chain as RealInterceptorChain).request()

        while (retryCount < maxRetry) {
            try {
                val response = (chain as RealInterceptorChain).proceed(request)
                if (!response.isSuccessful) {
                    response.close()
                    retryCount++
                    val url = request.url.toString()
                    Logger.info("RetryInterceptor ", "url:$url;retryCount:$retryCount")
                    // retryCount has already been increased, so the waits are 400, 600 and 800 ms
                    // for the first three failures.
                    Thread.sleep(retryIntervalMillis * (retryCount + 1)) // 重试间隔可以根据需求调整
                } else {
                    return response
                }
            } catch (e: Exception) {
                Logger.error(
                    "RetryInterceptor",
                    "intercept: ${e.message}"
                )
                if (retryCount >= maxRetry) {
                    throw e
                }
                retryCount++
                try {
                    Thread.sleep(retryIntervalMillis)
                } catch (ex: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        // Also reached at once when maxRetry is 0 or less, which gives a single plain attempt.
        return (chain as RealInterceptorChain).proceed(request)
    }

}

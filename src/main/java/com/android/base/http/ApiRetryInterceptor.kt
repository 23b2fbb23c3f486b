/*
 * Retries a call when the server answers 5xx or proceed throws, and stops after maxRetries counted
 * failures. A retry after a 5xx waits retryIntervalMillis times (retryCount + 1), while a retry
 * after an exception waits the flat interval. Any other response, success or not, is returned at
 * once.
 */
package com.android.base.http

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import app.util.Logger

/**
 * 请求返回的code在500以上或请求发生异常时，执行重试逻辑
 */
class ApiRetryInterceptor(private val maxRetries: Int, private val retryIntervalMillis: Long) : Interceptor {

    @Throws(Exception::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        var retryCount = 0
        var request = realChain.request()
        while (retryCount < maxRetries) {
            try {
                val response = chain.proceed(request)
                // 检查是否需要重试
                if (!response.isSuccessful ) {
                    if(response.code >= 500) {
                        retryCount++
                        Logger.info("ApiRetryInterceptor ", "rul:${request.url};retryCount:$retryCount")
                        // 重试前关闭上一次的响应
                        response.close()
                        // With 300 ms, the wait is 600 ms after the first 5xx and 900 ms after the
                        // second.
                        val backoffDelay = retryIntervalMillis * (retryCount + 1)
                        Thread.sleep(backoffDelay)
                    }else{
                        return response
                    }
                } else {
                    return response
                }
            } catch (e: Exception) {
                retryCount++
                if (retryCount >= maxRetries) {
                    throw e // 重试次数用尽，抛出异常
                }
                try {
                    Thread.sleep(retryIntervalMillis)
                } catch (interruptedException: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
        }
        // Reached after maxRetries 5xx answers, or at once if maxRetries is 0 or less; this last
        // attempt is returned whatever its status, so maxRetries 3 can mean four requests.
        return realChain.proceed(request)
    }
}

/*
 * Declares the Retrofit endpoints. Every method takes its full target through @Url and returns an
 * RxJava Observable, either of String or, for downloadFile, of the streamed ResponseBody.
 * downloadFile sends its range argument as the Range header, e.g. "bytes=1024-" to resume from
 * byte 1024, and @Streaming keeps the body from being buffered whole.
 */
package com.android.base.http

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Keeps Kotlin from writing parameter types such as Map<String, Any> with Java wildcards, so
 * Retrofit reads them as declared.
 */
@JvmSuppressWildcards
interface CommonRequest {
    // POST JSON 请求
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    fun post(@Url url: String, @Body body: RequestBody): Observable<String>

    // GET 请求
    @GET
    operator fun get(@Url url: String, @QueryMap map: Map<String, Any>): Observable<String>

    // 文件上传
    @Multipart
    @POST
    fun uploadFile(
        @Url url: String, @Part parameters: RequestBody, @Part file: List<MultipartBody.Part>
    ): Observable<String>

    // 下载文件，Range 头指定下载范围
    @Streaming
    @GET
    fun downloadFile(
        @Header("Range") range: String, @Url url: String
    ): Observable<ResponseBody>

    // 表单 POST
    @FormUrlEncoded
    @POST
    fun postForm(@Url url: String, @FieldMap parameters: Map<String, Any>): Observable<String>
}

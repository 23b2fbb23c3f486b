/*
 * Returns a Retrofit builder with the passed client, the RxJava 2 call adapter, and scalar then
 * Gson converters, so responses can be read as raw strings or parsed JSON.
 */
package com.android.base.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {

    /**
     * 创建可以发请求的Request
     */
    fun createRetrofit(
        client: OkHttpClient?
    ) = Retrofit.Builder()
        .client(client)
        // 占位地址，调用方可再设置 baseUrl 或传完整 url
        .baseUrl("http://127.0.0.1/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
}

/*
 * Collects request settings through chained setters; one terminal call (request, postRequest,
 * upload or download) then builds a Retrofit service and returns its Observable. A check runs
 * first, fills in a default client and method, and throws on an empty url. Each terminal call
 * subscribes on the IO scheduler and observes on IO when inBackground is set, otherwise on the
 * Android main thread.
 */
package com.android.base.http

import core.CoreManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.JsonBodies
import app.util.Logger
import java.io.File

class RequestBuilder {

    private var method: Method? = null
    private var client: OkHttpClient? = null
    private var baseUrl: String = ""
    private var url: String = ""
    private var version: String = ""
    private var cuid: String = ""
    /**
     * Shared by request and upload; entries stay across calls, and a later put with the same key
     * overwrites the earlier one.
     */
    private var parameter: HashMap<String, Any> = HashMap()
    private var downloaded = 0L
    private var filePaths: ArrayList<String>? = null
    private var inBackground = false

    fun parameter(key: String, value: String) = apply { parameter[key] = value }

    fun parameter(data: Map<String, Any>) = apply { parameter.putAll(data) }

    /**
     * Runs before request, postRequest and upload: a missing client gets the default one and a
     * missing method becomes GET, while an empty baseUrl or url throws before any network work.
     */
    private fun commonCheck() {

        if (client == null) {
            client = ClientHelper.createClient().build()
        }

        if (baseUrl.isEmpty()) {
            throw Exception("baseUrl 不能为空")
        }

        if (url.isEmpty()) {
            throw Exception("url is empty")
        }

        if (method == null) {
            method = Method.GET
        }
    }

    /**
     * Unlike commonCheck, this needs no baseUrl and falls back to the download client, not the
     * default one.
     */
    private fun downloadCheck() {
        if (client == null) {
            client = ClientHelper.createDownloadClient().build()
        }

        if (url.isEmpty()) {
            throw Exception("url is empty")
        }
    }

    fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

    fun client(client: OkHttpClient) = apply { this.client = client }

    fun cuid(value: String) = apply { this.cuid = value }

    fun download() = run {
        downloadCheck()

        val builder = RetrofitHelper.createRetrofit(client)
        val request = builder.build().create(CommonRequest::class.java)

        // For example range(1024) gives the string "bytes=1024-" passed to downloadFile, and no
        // range gives "bytes=0-".
        val range = if (downloaded > 0) {
            "bytes=$downloaded-"
        } else {
            "bytes=0-"
        }

        // url goes out as given, without baseUrl, so it must be a complete address; the Retrofit
        // instance keeps its placeholder base.
        request.downloadFile(range, url)
            .subscribeOn(Schedulers.io())
            .run {
                if (inBackground)
                    this.observeOn(Schedulers.io())
                else
                    this.observeOn(AndroidSchedulers.mainThread())
            }
    }

    fun filePath(filePath: String) = apply {
        if (filePaths == null) {
            filePaths = ArrayList()
        }

        filePaths?.add(filePath)
    }

    fun inBackground(inBackground: Boolean) = this.apply { this.inBackground = inBackground }

    fun method(method: Method) = apply { this.method = method }

    /**
     * Sends the caller's body as is; the parameter map is not used here.
     */
    fun postRequest(body: RequestBody) = run {
        commonCheck()
        RetrofitHelper.createRetrofit(client).baseUrl(baseUrl).build()
            .create(CommonRequest::class.java)
            .post("$baseUrl$url", body)
            .subscribeOn(Schedulers.io())
            .run {
                if (inBackground)
                    this.observeOn(Schedulers.io())
                else
                    this.observeOn(AndroidSchedulers.mainThread())
            }
    }

    fun range(downloaded: Long) = apply { this.downloaded = downloaded }

    fun request() = run {
        commonCheck()
        val request = RetrofitHelper.createRetrofit(client).baseUrl(baseUrl).build()
            .create(CommonRequest::class.java)

        val finalUrl = "$baseUrl$url"

        // Written into the shared map, so it stays there for later calls on this builder.
        parameter["instanceNo"] = CoreManager.getInstanceNo()

        // POST sends the map as a JSON body, POST_FORM sends it as form fields, and GET or any
        // other method hands it to get.
        val result = when (method) {
            Method.POST -> {
                request.post(finalUrl, JsonBodies.toJsonBody(parameter))
            }
            Method.POST_FORM -> {
                request.postForm(finalUrl, parameter)
            }
            else -> {
                request.get(finalUrl, parameter)
            }
        }

        result
            .subscribeOn(Schedulers.io())
            .run {
                if (inBackground)
                    this.observeOn(Schedulers.io())
                else
                    this.observeOn(AndroidSchedulers.mainThread())
            }
    }

    /**
     * Throws unless filePath was called at least once; parameters go as a JSON body alongside the
     * file parts.
     */
    fun upload(): Observable<String> {
        commonCheck()
        filePaths ?: throw Exception("文件路径为空")
        val request = RetrofitHelper.createRetrofit(client).build().create(CommonRequest::class.java)
        val finalUrl = "$baseUrl$url"
        val parts = ArrayList<MultipartBody.Part>()
        filePaths?.forEach { path ->
            val file = File(path)
            // Missing files are only logged and skipped, so the upload can go out with fewer
            // parts, even none.
            if (!file.exists()) {
                Logger.error("uploadFile", "文件不存在， path：${file.absolutePath}")
            } else {
                // Every part uses the form field name "file" and the PNG media type, whatever the
                // file holds.
                val requestFile = file.asRequestBody(JsonBodies.pngMediaType)
                parts.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
            }
        }
        return request.uploadFile(finalUrl, JsonBodies.toJsonBody(parameter), parts).subscribeOn(Schedulers.io()).run {
            if (inBackground)
                observeOn(Schedulers.io())
            else
                observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Setting a url clears cuid and version, so those must be set after url.
     */
    fun url(url: String) = run {
        this.url = url
        cuid = ""
        version = ""
        this
    }

    fun version(version: String) = this.apply { this.version = version }

}

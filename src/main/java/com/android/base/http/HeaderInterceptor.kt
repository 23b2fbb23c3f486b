/*
 * Signs every outgoing request before passing it on. intercept gathers query and form parameters
 * through getParams and the body text through getRequestBodyString. From those parameters, a set
 * of signing headers and a body hash it builds a canonical request, hashes it into a string to
 * sign, and derives an HMAC-SHA256 signature. The signing headers, the signature and three
 * unsigned extra headers are added to a rebuilt request that continues down the chain.
 */
package com.android.base.http

import android.text.TextUtils
import core.CoreManager
import crypto.HexEncoder
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer
import signature.PaasSignature
import signature.CanonicalMapper
import signature.ParamCollector
import signature.QueryParam
import signature.Signer
import app.util.Logger
import java.nio.charset.StandardCharsets
import java.util.Comparator
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import java.util.stream.Collectors

class HeaderInterceptor : Interceptor{
    val TAG = "HeaderInterceptor"

    @Throws(Exception::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val request: Request = realChain.request()
        val params: MutableMap<String, List<String>> = getParams(request)
        val resultContentTypeValue = request.body?.contentType()?.toString()
        // Writes the whole body into memory, multipart uploads included.
        val requestBodyString = getRequestBodyString(request.body)
        Logger.info(TAG, "requestBodyString=$requestBodyString")

        // Only a non-GET request whose content type contains application/json hashes its body;
        // GET, form, multipart and bodiless requests all hash the empty string, so a form POST and
        // a GET get the same payloadHash.
        val payloadHash = PaasSignature.sha256Hex(
            if (TextUtils.equals(
                    "GET",
                    request.method.uppercase(Locale.ROOT)
                ) || TextUtils.isEmpty(resultContentTypeValue)
                || !resultContentTypeValue!!.lowercase(Locale.ROOT).contains(
                    "application/json"
                ) || requestBodyString == null
            ) "" else requestBodyString
        ).lowercase(Locale.ROOT)
        Logger.info(TAG, "hashedPayload=$payloadHash")
        // 修改header是拿到请求重新构造的时候设置
        val requestBuilder = request.newBuilder()
        // 签名头
        val headers = HashMap<String, String>()
        headers["Arm-App-Id"] = PaasSignature.paasAppId
        // Seconds as a decimal string, e.g. 1234567890123 ms becomes "1234567890"; the same value
        // goes into stringToSign and the first key-derivation step.
        headers["Arm-Timestamp"] =
            (System.currentTimeMillis() / 1000).toString()
        // A fresh 32-character hex nonce, which also feeds key derivation, so each request signs
        // with a different derived key.
        headers["Arm-Signature-Nonce"] = UUID.randomUUID().toString()
            .replace("-", "")
        headers["Arm-Key-Version"] = PaasSignature.paasSignatureVersion

        // 构建规范头
        val canonicalHeaders = TreeMap<String, String>()
        // Only names from Signer.getSignedHeaders that have a non-empty value in headers are
        // signed; cuid, version and Arm-Instance-No are added outside this map and never signed.
        for (headerName in Signer.getSignedHeaders()) {
            val headerAllValue = headers[headerName]
            if (headerAllValue != null && !headerAllValue.isEmpty()) {
                // The TreeMap orders entries by lowercased name, so canonicalHeadersStr and
                // signedHeadersStr list names in the same order.
                canonicalHeaders[headerName.lowercase(Locale.ROOT)] =
                    headerAllValue.trim().lowercase(Locale.ROOT)
            }
        }
        Logger.info(TAG, "canonicalHeaders=$canonicalHeaders")

        // One line per entry via CanonicalMapper(0), joined by newlines with none trailing.
        val canonicalHeadersStr = canonicalHeaders.entries.stream()
            .map(CanonicalMapper(0))
            .collect(Collectors.toList<String?>()).joinToString("\n")

        // 构建签名头字符串
        val signedHeadersStr: String =
            canonicalHeaders.keys.joinToString(";")


        // CanonicalRequest由 canonicalQueryString, canonicalHeadersStr, signedHeadersStr, hashedPayload 以 \n 连接
        val canonicalQueryString = StringBuilder()
        if (params != null && !params.isEmpty()) {
            val queryParams: MutableList<QueryParam> = ArrayList<QueryParam>()
            params.forEach(
                ParamCollector(
                    queryParams
                )
            )

            // Sorting by the CanonicalMapper(1) key, then CanonicalMapper(2), fixes the order
            // independently of how getParams collected the parameters.
            queryParams.sortWith(
                Comparator.comparing<QueryParam?, String?>(
                    CanonicalMapper(
                        1
                    )
                ).thenComparing<String?>(CanonicalMapper(2))
            )

            val encodedParams = StringBuilder()
            // Each pair becomes encodeComponent(name)=encodeComponent(value), joined by &, with no
            // leading &.
            for (param in queryParams) {
                if (!encodedParams.isEmpty()) {
                    encodedParams.append("&")
                }
                encodedParams.append(Signer.encodeComponent(param.name))
                    .append("=")
                    .append(Signer.encodeComponent(param.value))
            }
            canonicalQueryString.append(encodedParams)
        }

        // Four newline-separated parts; with no parameters the first is empty, so the string
        // starts with a newline. The HTTP method and path are not among the parts.
        val canonicalRequest = canonicalQueryString
            .append("\n")
            .append(canonicalHeadersStr)
            .append("\n")
            .append(signedHeadersStr)
            .append("\n")
            .append(payloadHash).toString()
        Logger.info(TAG, "canonicalRequest=$canonicalRequest")

        val hashedCanonicalRequest =
            PaasSignature.sha256Hex(canonicalRequest).lowercase(Locale.ROOT)
        Logger.info(TAG, "hashedCanonicalRequest=$hashedCanonicalRequest")

        // Three lines: the algorithm label, the same Arm-Timestamp sent as a header, then the
        // lowercased SHA-256 hex of the canonical request.
        val stringToSign =
            "ARM-HMAC-SHA256" + "\n" +
                    headers["Arm-Timestamp"] + "\n" +
                    hashedCanonicalRequest
        // The signature below chains three hmacSha256 calls. The first takes paasSecret with
        // timestamp plus nonce, the second takes that result with paasPlatform plus the app id
        // (empty if absent), and the third takes that result with stringToSign. The output is
        // encoded by HexEncoder and lowercased.
        Logger.info(TAG, "stringToSign=$stringToSign")

        // 构建推导密钥并计算签名
        val signature = HexEncoder.encode(
            PaasSignature.hmacSha256(
                PaasSignature.hmacSha256(
                    PaasSignature.hmacSha256(
                        PaasSignature.paasSecret.toByteArray(StandardCharsets.UTF_8),
                        (headers["Arm-Timestamp"] + headers["Arm-Signature-Nonce"]).toByteArray(StandardCharsets.UTF_8)
                    ),
                    (PaasSignature.paasPlatform + (headers["Arm-App-Id"] ?: "")).toByteArray(StandardCharsets.UTF_8)
                ),
                stringToSign.toByteArray(StandardCharsets.UTF_8)
            )
        ).lowercase(Locale.ROOT)
        Logger.info(TAG, "expectedSignature=$signature")
        // Stored only after signing, so Arm-Signature is never a canonical header.
        headers["Arm-Signature"] = signature
        // 添加所有头到请求
        val headerIterator: MutableIterator<MutableMap.MutableEntry<String, String>> =
            headers.entries.iterator()
        while (headerIterator.hasNext()) {
            val header = headerIterator.next()
            // addHeader appends, so a same-named header already on the request is kept alongside.
            requestBuilder.addHeader(header.key, header.value)
        }

        requestBuilder.addHeader("cuid", PaasSignature.cuid)
        requestBuilder.addHeader("version", PaasSignature.version)
        requestBuilder.addHeader("Arm-Instance-No", CoreManager.getInstanceNo())
        // Later interceptors receive the rebuilt request, carrying this timestamp, nonce and
        // signature.
        return realChain.proceed(
            requestBuilder.build()
        )
    }

    /**
     * Merges query parameters, then FormBody fields only, appending values for repeated names in
     * order; e.g. URL ?a=1&a=2&b with form a=3 gives {a=[1, 2, 3], b=[""]}. JSON and multipart
     * bodies add nothing.
     */
    @Throws(Exception::class)
    private fun getParams(request: Request): MutableMap<String, List<String>> {
        // 先将 URL 上带的参数加进参数集合中,由于URL上的参数和请求体添加到参数集合都是以请求参数的形式的,所以不需要编码
        val urlParameters: MutableMap<String, List<String>> =
            LinkedHashMap<String, List<String>>()
        val parameterCount: Int = request.url.querySize
        for (i in 0 until parameterCount) {
            val name: String = request.url.queryParameterName(i)
            var value: String? = request.url.queryParameterValue(i)
            // A query name without "=" has a null value, stored as "".
            if (value == null) {
                value = ""
            }
            // 如果集合中已存在此名称,则把value追加到 value集合里面
            val values: List<String> = if (urlParameters.containsKey(name))
                urlParameters[name]!! + value
            else
                listOf(value)
            urlParameters[name] = values
        }

        // 再将请求体中带的参数添加到参数集合中 判断请求体的类型，如果请求体的类型是 FormBody 才能获取到参数,把参数名称和解码后的参数值加入到参数集合中
        val requestBody: RequestBody = request.body ?: return urlParameters

        if (requestBody is FormBody) {
            val formBody: FormBody = requestBody as FormBody
            for (i in 0 until formBody.size) {
                // FormBody.value is already decoded, matching the decoded query values.
                var value: String = formBody.value(i)
                val values: List<String>

                if (urlParameters.containsKey(formBody.name(i))) {
                    val nameValue: List<String>? = urlParameters[formBody.name(i)]
                    values = nameValue!! + value
                }
                else {
                    values = listOf(value)
                }
                urlParameters[formBody.name(i)] = values
            }
        }
        return urlParameters
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body leaves the
     * buffer empty, giving "".
     */
    @Throws(Exception::class)
    private fun getRequestBodyString(requestBody: RequestBody?): String? {
        val body = Buffer()
        if (requestBody != null) {
            requestBody.writeTo(body)
        }
        return body.readUtf8()
    }
}

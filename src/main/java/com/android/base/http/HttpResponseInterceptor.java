/*
 * Logs the HTTP status code of each response passing through the OkHttp chain, then returns that
 * response unchanged, so requests and responses are neither altered nor retried here.
 */
package com.android.base.http;

import android.util.Log;

import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = ((RealInterceptorChain) chain).request();
        Response response = ((RealInterceptorChain) chain).proceed(request);
        Log.e("TAG", "intercept: statusCode:" + response.code());
        return response;
    }
}

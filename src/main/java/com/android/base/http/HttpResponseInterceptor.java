package com.android.base.http;

import android.util.Log;

import httpchain.RealInterceptorChain;

import java.io.IOException;

import okhttp.Chain;
import okhttp.Interceptor;
import okhttp.Request;
import okhttp.Response;

/**
 * Logs each response's status code at error level under the tag "TAG" and returns the response
 * unchanged.
 */
public class HttpResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Assumes the chain is a RealInterceptorChain; any other Chain implementation throws
        // ClassCastException here.
        Request request = ((RealInterceptorChain) chain).request;
        Response response = ((RealInterceptorChain) chain).proceed(request);
        Log.e("TAG", "intercept: statusCode:" + response.code);
        return response;
    }
}

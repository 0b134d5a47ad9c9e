/*
 * Times each OkHttp call and hands the request and response to HttpLoggingPrinter, which prints
 * only while enabled.
 */
package com.galvivo.net.interceptor;

import com.galvivo.log.MaxLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把请求和响应交给 HttpLoggingPrinter 打印
 * 禁用后不会输出任何信息
 */
public final class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken before proceeding so the logged duration covers the whole downstream chain.
        long startNs = System.nanoTime();
        Request request = chain.request();

        // Proceeds outside the try, so network IOExceptions reach the caller unchanged; only
        // failures while logging are caught and reported below.
        Response response = chain.proceed(request);

        try {
            HttpLoggingPrinter.logExchange(request, response, chain, startNs);
        } catch (Exception e) {
            MaxLog.warn("MaxHttpClient", "********************************** Http 请求异常 **********************************");
            MaxLog.warn("MaxHttpClient", "url: " + request.url());
            MaxLog.warn("MaxHttpClient", "exception: ");
            MaxLog.warn("MaxHttpClient", e.getMessage());
        }

        return response;
    }

}

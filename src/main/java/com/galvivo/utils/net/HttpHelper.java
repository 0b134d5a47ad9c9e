/*
 * Runs blocking HTTP GETs through one shared OkHttpClient and returns the reply body as text.
 */
package com.galvivo.utils.net;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    /**
     * One client serves every request, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A blocking GET with the given headers (may be null). Returns the body of a 2xx reply, or
     * null when the request fails or the server answers with an error.
     */
    public static String get(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader appends rather than replaces, so headers already added are kept.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // execute blocks the calling thread, so this must run off the main thread.
        // try-with-resources closes the response and frees its connection.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } catch (Exception e) {
            return null;
        }
    }
}

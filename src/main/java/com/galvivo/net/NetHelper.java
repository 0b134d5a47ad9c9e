/*
 * Turns relative paths into full API or CDN URLs and wraps values as JSON request bodies.
 * toFullUrl uses EngineerConfig.apiHost when that config is enabled, else ApiDnsManager's main
 * host.
 */
package com.galvivo.net;

import android.text.TextUtils;

import com.galvivo.engineer.EngineerConfig;
import com.galvivo.utils.utils.GsonHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetHelper {





    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Any string containing "http" anywhere is treated as absolute. Otherwise the host is
        // prefixed, so "/v1/list" becomes the host plus "/v1/list".
        if (url.contains("http") || url.contains("https")) {
            return url;
        }

        EngineerConfig config = EngineerConfig.getInstance();
        if (config.enabled) {
            return config.apiHost + url;
        }

        return ApiDnsManager.getMainHost() + url;
    }

    public static String toCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.startsWith("//")) {
            url = "https:" + url;
        }


        if (url.contains("http") || url.contains("https")) {
            return url;
        }
        return ApiDnsManager.getCdnHost() + url;
    }


    public static RequestBody keyValueBody(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // All three body builders serialize with GsonHelper and use the media type "text".
        RequestBody body = RequestBody.create(MediaType.parse("text"), GsonHelper.getInstance().toJson(params));
        return body;
    }

    public static RequestBody mapBody(Map<String, String> params) {
        RequestBody body = RequestBody.create(MediaType.parse("text"), GsonHelper.getInstance().toJson(params));
        return body;
    }

    public static RequestBody jsonBody(Object obj) {
        RequestBody body = RequestBody.create(MediaType.parse("text"), GsonHelper.getInstance().toJson(obj));
        return body;
    }

}

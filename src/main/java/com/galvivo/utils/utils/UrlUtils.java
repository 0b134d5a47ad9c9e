/*
 * Splits the query part of a url into an ordered map of names to decoded values; getParam looks up
 * one name in that map.
 */
package com.galvivo.utils.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The query parameters of a url, in order, with their values URL-decoded; a url without a
     * query gives an empty map. "a?x=1&y" gives {x=1, y=""}.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // A fragment after '#' is cut off so it does not end up in the last value: "a?x=1#top"
        // gives {x=1}.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Names are kept raw and only values are decoded. A repeated name keeps its last
            // value: "x=1&x=2" gives {x=2}.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(name, decode(value));
        }
        return params;
    }

    /**
     * The decoded value of one query parameter, or null when the url does not have it.
     */
    public static String getParam(String url, String name) {
        return getUrlParams(url).get(name);
    }

    /**
     * URLDecoder turns '+' into a space and %XX escapes into bytes. A malformed escape such as
     * "%G1" throws IllegalArgumentException, and the raw value is kept instead.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}

// Stand-in for AndroidVideoCache HttpProxyCacheServer: no caller plays through the proxied address, so URLs are handed on unchanged and nothing is cached.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    /**
     * The URL comes back unchanged. The library itself returns a local proxy address, or a file
     * URL once the video is cached.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}

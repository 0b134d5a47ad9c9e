/*
 * Routes video URLs through a local caching HTTP proxy (HttpProxyCacheServer) so played media is
 * kept on disk up to a size cap. The proxy is static, built once by init and shared by every
 * instance. getProxyUrl hands back the original URL until init has run.
 */
package com.galvivo.videocache;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;

@NotProguard
public class VideoCacheProvider implements IVideoCacheProvider {

    private static HttpProxyCacheServer proxy;

    @Override
    public void init(Context context) {
        // Later init calls keep the first proxy and its cache settings, whatever context they
        // pass.
        if (null == proxy) {
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
            // 1 GB cache limit
            builder.maxCacheSize(1073741824L);
            proxy = builder.build();
        }
    }

    public String getProxyUrl(String url) {
        if (null == proxy) {
            Log.e("VideoCacheProvider", "未初始化proxy!");
            return url;
        }
        // Only URLs starting with "http" are proxied. Empty ones, torrent links and URLs already
        // on the loopback address come back unchanged.
        if (!CommonUtils.isEmpty(url)
                && !url.contains("torrent")
                && !url.contains("127.0.0.1")
                && url.startsWith("http")) {
            url = proxy.getProxyUrl(url);
            DLog.debug("getProxyUrl=" + url);
        }
        return url;
    }

}

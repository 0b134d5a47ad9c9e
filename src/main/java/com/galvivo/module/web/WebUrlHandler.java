/*
 * Collects supported download links from page HTML handed in through `ValueCallback` or the
 * `@JavascriptInterface` method `processHTML`. HTML equal to the last processed page is skipped.
 * Otherwise a pool thread extracts href and scheme links with `WebUrlTools` and feeds each one to
 * `addUrl`. `addUrl` unwraps a supported link from query parameters and keeps only new, supported
 * links in an insertion-ordered map, evicting the oldest entry first. It then notifies a weakly
 * held listener. `reset` clears the map and the last-page marker.
 */
package com.galvivo.module.web;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebUrlHandler implements ValueCallback<String> {

    /**
     * Created by the first `getInstance` call and shared from then on.
     */
    private static WebUrlHandler instance;

    /**
    * 保存已解析出来的URL
    * */
    private LinkedHashMap<String, UrlModel> urlModels;

    /**
     * Written on a pool thread and read on the caller's thread in `processHTML`, hence volatile.
     */
    private volatile String lastHtml;

    private IThunderProvider thunderProvider;

    /**
     * Held weakly so this shared handler does not keep the listener alive; a cleared reference
     * simply skips notification.
     */
    private WeakReference<OnDetectorListener> listenerRef;

    private String pageUrl;

    private String pageTitle;

    public WebUrlHandler() {
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);

        urlModels = new LinkedHashMap<>();
    }

    public static WebUrlHandler getInstance() {
        if(instance == null) {
            instance = new WebUrlHandler();
        }

        return instance;
    }

    private String resolveUrl(String url) {
        Map<String, String> maps = UrlUtils.getUrlParams(url);
        if(maps != null && maps.size() != 0) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                if (WebUrlTools.checkSupportedUrl(entry.getValue()) >= 0) {
                    return entry.getValue();
                }
            }
        }

        return url;
    }

    /**
     * 添加URL
     * */
    public synchronized boolean addUrl(String url) {
        boolean result = false;
        url = resolveUrl(url);
        // The duplicate check uses the resolved link, so two wrappers around the same file count
        // once.
        if(WebUrlTools.checkSupportedUrl(url) >= 0 && urlModels.get(url) == null) {
            result = true;
            // Eviction starts only once the map holds more than 100 entries. It then drops the
            // first, oldest, entry before the put, so the map peaks at 101 entries.
            if(urlModels.size() > 100) {
                // 移除最早加入的URL
                Iterator iterator = urlModels.entrySet().iterator();
                iterator.next();
                iterator.remove();
            }

            UrlModel model = new UrlModel();
            // The Thunder plugin is loaded only when SPConst.signedFlagValue is set; without it the
            // name is the URL's file name.
            model.url = thunderProvider != null ? thunderProvider.getUrlName(url) : FileUtils.getFileName(url);
            model.title = pageUrl;

            urlModels.put(url, model);

            // The listener runs inside this synchronized method, on whichever thread called
            // `addUrl`. For links found by `processHTML`, that is a pool thread.
            if(listenerRef != null && listenerRef.get() != null) {
                this.listenerRef.get().onUrlDetected(url, urlModels.get(url));
            }
        }

        return result;
    }

    public void setPageUrl(String url) {
        pageUrl = url;
    }

    public void setPageTitle(String title) {
        pageTitle = title;
    }

    /**
     * 解析HTML中的URL
     * */
    @JavascriptInterface
    public void processHTML(String html) {
        try {
            // 相同页面不再处理
            if(lastHtml != null && lastHtml.equals(html)) {
                return;
            }

            // Parsing runs off the caller's thread. Because `addUrl` is synchronized, concurrent
            // tasks update the map one link at a time.
            ThreadPools.getInstance().execute(() -> {
                List<String> urls = WebUrlTools.extractHrefUrls(html);
                urls.addAll(WebUrlTools.extractSchemeUrls(html));

                lastHtml = html;

                for (int i = 0; i < urls.size(); i++) {
                    addUrl(urls.get(i));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(String html) {
        processHTML(html);
    }

    public synchronized void reset() {
        // Clearing `lastHtml` as well lets the same page be processed again after a reset.
        urlModels.clear();
        lastHtml = null;
    }

    public interface OnDetectorListener {
        void onUrlDetected(String url, UrlModel model);
    }

    public void setOnDetectorListener(OnDetectorListener listener) {
        listenerRef = new WeakReference<>(listener);
    }
}

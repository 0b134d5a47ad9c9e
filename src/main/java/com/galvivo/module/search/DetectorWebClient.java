/*
 * Web client for the search web pages that feeds every started, updated, overridden and changed
 * URL into a shared WebUrlHandler. When a page finishes, it sends the page HTML through the
 * HTMLOUT bridge, reads the first video element's src with the handler as the result callback, and
 * hides ad elements. Pops in the PopLayout are cleared when a new page starts and focused when a
 * tapped link is a supported URL. Favicon requests also update the stored favorite and history
 * records of the current page.
 */
package com.galvivo.module.search;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.views.widgets.CommonToast;

public class DetectorWebClient extends IWebClientListener {

    private PopLayout popLayout;
    private HiveWebView webView;
    private WebUrlHandler urlHandler;

    public DetectorWebClient(PopLayout popLayout, HiveWebView webView, WebUrlHandler handler) {
        this.popLayout = popLayout;
        this.webView = webView;
        urlHandler = handler;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        // Pops belong to the previous page, so they are cleared before any other step.
        popLayout.removeAllPops();
        // When addUrl reports the URL as handled, the start is reported as consumed (true), and
        // the base handling, the title update and the reset are all skipped.
        if (urlHandler.addUrl(url)) {
            return true;
        }
        super.onPageStarted(view, url, favicon);
        urlHandler.setPageTitle(url);
        urlHandler.reset();
        return false;
    }

    @Override
    public void onPageUpdated(WebView view, String url) {
        super.onPageUpdated(view, url);
        urlHandler.addUrl(url);
        // Only favicon.ico requests update stored records. The records are keyed by the view's
        // page URL, not by the resource URL.
        if (url.contains("favicon.ico")) {
            WebFavoriteService.updateFavoriteTitle(view.getUrl(), url);
            WebHistoryService.updateIcon(view.getUrl(), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        extractVideoUrl();
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        super.shouldOverrideUrl(view, url);
        boolean handled = urlHandler.addUrl(url);
        int supportType = WebUrlTools.checkSupportedUrl(url);
        // A type of 0 or more from WebUrlTools means the load is overridden and the method returns
        // true. A negative type lets the WebView load the URL. The toast and the pop focus happen
        // only when addUrl did not already handle the URL.
        if (supportType >= 0) {
            if (!handled) {
                CommonToast.showToast("点击右侧可下载播放！");
                popLayout.focusPopByUrl(url);
            }
        }
        return supportType >= 0;
    }

    public void extractVideoUrl() {
        // Two extraction paths run here: the full HTML goes to the object registered as HTMLOUT,
        // and the first video src comes back through urlHandler as the evaluateJavascript
        // callback. FragmentSearchWeb also calls this method from a repeating timer, so it runs
        // many times on the same page.
        webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        webView.evaluateJavascript("document.querySelectorAll('video')[0].src", urlHandler);
        ADFilterTool.getInstance().hideAdElements(webView);
    }

    @RequiresApi(21)
    @Override
    public void onUrlChanged(WebView view, String url) {
        super.onUrlChanged(view, url);
        urlHandler.addUrl(url);
    }


}

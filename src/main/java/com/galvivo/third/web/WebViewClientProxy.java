/*
 * Each callback keeps WebViewClient's own behavior and then forwards to the listener, if one is
 * set. The request-based overloads reduce the request to its URL string, so the listener only ever
 * sees strings. With no listener, every callback falls back to the default handling and no URL is
 * overridden.
 */
package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of HiveWebView: hands the page events on to its IWebClientListener.
 */
public class WebViewClientProxy extends WebViewClient {
    /**
     * May stay null; every forwarding call checks for it first.
     */
    private IWebClientListener listener;

    public void setListener(IWebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (listener != null) {
            listener.onLoadResource(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (listener != null) {
            // Visited-history updates are reported as URL changes, reloads included, because
            // isReload is not passed on.
            listener.onUrlChanged(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The WebView calls this on a background thread, so a listener's onInterceptRequest must
        // not touch views.
        if (listener != null) {
            listener.onInterceptRequest(view, request.getUrl().toString());
        }
        // The listener only observes the URL; the response always comes from WebViewClient's
        // default.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false when no listener is set, so the WebView loads the URL itself.
        return listener != null && listener.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Reduces the request to its URL and reuses the string overload, so both paths reach the
        // same listener method. Headers and the request method are not passed on.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}

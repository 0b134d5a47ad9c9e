/*
 * Defines the callbacks WebViewClientProxy calls, with empty or false defaults. Two of them chain
 * to simpler hooks: onLoadResource reaches onPageUpdated, and shouldOverrideUrlLoading reaches
 * shouldOverrideUrl, unless a subclass overrides the first link.
 */
package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a HiveWebView, handed on by WebViewClientProxy. Override what is needed.
 */
public abstract class IWebClientListener {

    /**
     * Returns true when the listener has taken the URL.
     */
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * A resource of the page is loaded, so the page is updated.
     */
    public void onLoadResource(WebView view, String url) {
        // An override of onLoadResource that does not call super cuts off onPageUpdated.
        onPageUpdated(view, url);
    }

    public void onPageUpdated(WebView view, String url) {
    }

    /**
     * The page's URL has changed (a new entry in the visited history).
     */
    public void onUrlChanged(WebView view, String url) {
    }

    /**
     * A request of the page, before it is made.
     */
    public void onInterceptRequest(WebView view, String url) {
    }

    /**
     * Returns true when the URL is not to be loaded as a page.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The default false lets the WebView load the URL itself. Overriding this method directly
        // bypasses shouldOverrideUrl.
        return shouldOverrideUrl(view, url);
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }
}

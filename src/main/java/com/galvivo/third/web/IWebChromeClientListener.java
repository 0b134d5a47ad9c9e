/*
 * Gives both chrome callbacks empty bodies, so any method left unoverridden does nothing.
 */
package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Page title and load progress of a HiveWebView, handed on by WebChromeClientProxy. Override what
 * is needed.
 */
public abstract class IWebChromeClientListener {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

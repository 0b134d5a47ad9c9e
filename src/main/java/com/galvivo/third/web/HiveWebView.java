/*
 * A WebView subclass that applies one fixed set of WebSettings from every constructor and installs
 * its own WebViewClient and WebChromeClient proxies. Callers never set clients directly: they
 * register one listener per proxy through setWebChromeClientListener and setWebViewClientListener,
 * and the proxies forward events to them. The host activity must pass its onActivityResult data to
 * handleActivityResult so file chooser results reach the page. The back and forward helpers report
 * whether navigation actually happened.
 */
package com.galvivo.third.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvivo.utils.BaseConst;
import com.galvivo.utils.system.CommonUtils;

public class HiveWebView extends WebView implements IWebController {
    /**
     * 包装WebChromeClient事件
     */
    private WebChromeClientProxy chromeClientProxy;
    private Paint paint;
    private WebViewClientProxy webClientProxy;

    public HiveWebView(Context context) {
        super(context);
        initSettings();
    }

    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Returns true only when a back step was taken, so the caller can fall back to its own back
     * handling otherwise.
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public boolean hasPreviousPage() {
        return canGoBack();
    }

    public boolean hasForwardPage() {
        return canGoForward();
    }

    /**
     * Runs from each constructor, so every instance, whether inflated from XML or built in code,
     * gets the same settings and proxies.
     */
    protected void initSettings() {
        CommonUtils.prepareWebView(getContext(), 1);

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFCAA01);

        WebSettings webSettings = this.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(BaseConst.getGeolocationPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载本地文件
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        //不允许多窗口
        webSettings.setSupportMultipleWindows(false);
        //支持中文字符集
        webSettings.setDefaultTextEncodingName("utf-8");
        //优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //支持DOM存储机制
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);

        //自适应手机屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        //允许保存密码
        webSettings.setSavePassword(true);
        //允许保存表单
        webSettings.setSaveFormData(true);

        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // The proxies are created here so both listener setters below can be called at any time
        // after construction without a null proxy.
        chromeClientProxy = new WebChromeClientProxy(this);
        webClientProxy = new WebViewClientProxy();
        // These replace any client set earlier; setting another client later would bypass the
        // proxies and their listeners.
        setWebViewClient(webClientProxy);
        setWebChromeClient(chromeClientProxy);
    }

    public boolean goForwardIfPossible() {
        if (canGoForward()) {
            goForward();
            return true;
        }
        return false;
    }

    public void loadPage(String params) {
        loadUrl(params);
    }

    /**
     * Called by WebChromeClientProxy with a 0 to 1 fraction; it only requests a redraw.
     */
    public void setLoadProgress(float progress) {
        invalidate();
    }

    /**
     * Only the chrome proxy consumes results, and it acts only on its own request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClientProxy != null) {
            chromeClientProxy.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        // Each proxy holds a single listener, so a second call replaces the first.
        chromeClientProxy.setListener(listener);
    }

    public void setWebViewClientListener(IWebClientListener listener) {
        webClientProxy.setListener(listener);
    }

}

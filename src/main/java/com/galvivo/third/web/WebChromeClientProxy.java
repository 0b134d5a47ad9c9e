/*
 * A WebChromeClient that forwards progress and title changes to an optional listener, routes page
 * console output to DLog by level, and handles file uploads from pages. An upload request stores
 * the page's callback, either the single-Uri form from the legacy openFileChooser overloads or the
 * Uri[] form from onShowFileChooser, then starts an ACTION_GET_CONTENT chooser with
 * REQUEST_SELECT_FILE through the web view's context. When the host activity hands the result back
 * via HiveWebView.handleActivityResult, it goes to whichever callback is pending, and that
 * callback is then cleared so it is answered only once.
 */
package com.galvivo.third.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.IntentUtils;

public class WebChromeClientProxy extends WebChromeClient {
    /**
     * Optional and replaceable; every forward checks it for null first.
     */
    private IWebChromeClientListener listener;

    /**
     * Its context starts the chooser activity, so that context must be able to receive the result.
     */
    private HiveWebView webView;

    public WebChromeClientProxy(HiveWebView webView) {
        this.webView = webView;
    }

    public void setListener(IWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        //计算加载进度
        HiveWebView webView = asHiveWebView(view);
        // Converts the 0 to 100 value to a fraction, e.g. 75 becomes 0.75f.
        webView.setLoadProgress(newProgress / 100f);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // TIP maps to verbose and LOG to info; any other level is not logged.
        switch (consoleMessage.messageLevel()) {
            case TIP:
                DLog.verbose("WebView", consoleMessage.message());
                break;
            case DEBUG:
                DLog.debug("WebView", consoleMessage.message());
                break;
            case LOG:
                DLog.info("WebView", consoleMessage.message());
                break;
            case WARNING:
                DLog.warn("WebView", consoleMessage.message());
                break;
            case ERROR:
                DLog.error("WebView", consoleMessage.message());
                break;
            default:
                break;
        }
        // Returns the base result, so logging here does not change how the WebView treats the
        // message.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    /**
     * Returns null for any view that is not a HiveWebView.
     */
    private HiveWebView asHiveWebView(WebView view) {
        if (view instanceof HiveWebView) {
            return (HiveWebView) view;
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////
    // 自定义WebView文件选择
    /////////////////////////////////////////////////////////////////////////
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    /**
     * These overloads are not overrides; each stores the single-Uri callback and opens the same
     * chooser, ignoring acceptType and capture.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        fileCallback = uploadMsg;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        fileCallback = uploadFile;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        fileCallback = uploadFile;
        launchFileChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> _filesCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        filesCallback = _filesCallback;
        launchFileChooser();
        // Returning true means this class now owns filesCallback and must call it once, even on
        // cancel.
        return true;
    }

    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered, whatever the page or fileChooserParams asked for.
        i.setType("*/*");

        Intent intent = Intent.createChooser(i, "Image Chooser");
        IntentUtils.startActivityForResult(webView.getContext(), intent, REQUEST_SELECT_FILE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_SELECT_FILE) {
            // A result arriving with no pending callback is dropped.
            if (fileCallback == null && filesCallback == null) return;
            // Null when the user cancelled or no intent came back.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            // When both callbacks are pending, the multi-file callback wins and the single one
            // stays set.
            if (filesCallback != null) {
                handleMultiFileResult(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                // Cleared so a later result cannot answer the same request twice.
                fileCallback = null;
            }
        }
    }

    /**
     * The host activity's own request codes must not use this value, or their results would be
     * taken as file picks.
     */
    private static final int REQUEST_SELECT_FILE = 10000;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void handleMultiFileResult(int requestCode, int resultCode, Intent intent) {
        // From handleActivityResult the request code matches and filesCallback is non-null, so
        // this branch is not taken on that path.
        if (requestCode != REQUEST_SELECT_FILE || filesCallback == null) {
            fileCallback.onReceiveValue(null);
            return;
        }
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // ClipData carries the multi-select case, one Uri per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A data string, when present, replaces the ClipData array, e.g. three clip items plus
            // a data string yield one Uri.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        // Null results tell the page no file was chosen.
        filesCallback.onReceiveValue(results);
        filesCallback = null;
    }
}

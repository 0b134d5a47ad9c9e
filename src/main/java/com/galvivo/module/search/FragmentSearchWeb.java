/*
 * One pager page that runs a keyword search on a configured website inside a WebView and surfaces
 * media URLs found there. Its tag object is a BtSearchBean, whose URL template gets the keyword in
 * place of "{key}", URL-encoded when the bean asks for it. A WebUrlHandler receives URLs from
 * DetectorWebClient and page HTML through the HTMLOUT bridge. Its detections come back through
 * onUrlDetected and go through the WorkHandler as message 2, which adds or shows a pop. Message 1
 * is a poll that re-runs extraction, first after 2 seconds and then every 4 seconds.
 */
package com.galvivo.module.search;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galvivo.bird.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.ProgressView;

import org.eclipse.jetty.util.UrlEncoded;

public class FragmentSearchWeb extends PagerFragment implements WebUrlHandler.OnDetectorListener, WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;
    private WebUrlHandler urlHandler;
    private DetectorWebClient detectorClient;
    private WorkHandler workHandler;
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_web;
    }

    /**
     * The keyword is saved even when the views do not exist yet, and initViews calls this method
     * again with it, so an early search loads once the WebView is ready. A null or empty key is
     * ignored and keeps the previous keyword.
     */
    public void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keyword = key;
        if (viewHolder == null) {
            return;
        }
        ConfigBtwebSetting.BtSearchBean bean = (ConfigBtwebSetting.BtSearchBean) pagerTag.obj;
        String searchUrl = bean.getWebUrl().replace("{key}", bean.isKeyEncode() ? UrlEncoded.encodeString(key) : key);
        viewHolder.webView.loadPage(searchUrl);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The poll re-arms itself. Removing pending message 1 first keeps only one poll
            // queued.
            case 1:
                detectorClient.extractVideoUrl();
                workHandler.removeMessages(1);
                workHandler.sendEmptyMessageDelayed(1, 4000);
                break;
            case 2:
                // Index 0 holds the page URL and index 1 the UrlModel, as packed in onUrlDetected.
                Object[] dataArray = (Object[]) msg.obj;
                viewHolder.popLayout.addOrShowPop((UrlModel) dataArray[1], (String) dataArray[0]);
                break;
        }
    }

    public boolean onBackPressed() {
        // True when the WebView stepped back in its history, which consumes the back press.
        return viewHolder.webView.goBackIfPossible();
    }

    @Override
    public void initViews() {
        super.initViews();
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(getContentView());
        urlHandler = new WebUrlHandler();
        urlHandler.setOnDetectorListener(this);
        viewHolder.webView.getSettings().setBuiltInZoomControls(false);
        this.detectorClient = new DetectorWebClient(viewHolder.popLayout, viewHolder.webView, urlHandler);
        viewHolder.webView.setWebViewClientListener(detectorClient);
        // The JavaScript in extractVideoUrl calls this object by the name HTMLOUT, so the two
        // names must match.
        viewHolder.webView.addJavascriptInterface(urlHandler, "HTMLOUT");
        // Starts the poll 2000 ms after setup, and handleMessage keeps it running.
        workHandler.removeMessages(1);
        workHandler.sendEmptyMessageDelayed(1, 2000);
        viewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String url) {
                super.onReceivedTitle(view, url);
                WebUrlHandler.getInstance().setPageTitle(url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only between 1 and 99 percent; 45, for example, gives 0.45. At 0
                // or 100 it is hidden.
                if (newProgress != 0 && newProgress != 100) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setPercent(((float) (newProgress)) / 100.0f);
                } else {
                    viewHolder.progressView.setVisibility(View.GONE);
                }
            }
        });
        // Replays a keyword that search saved before the views existed. A null keyword returns at
        // once.
        search(keyword);
    }

    @Override
    public void onDestroyView() {
        // The poll is scheduled again by initViews when the views are recreated.
        if (workHandler != null) {
            workHandler.removeMessages(1);
        }
        super.onDestroyView();
    }

    @Override
    public void onUrlDetected(String pageUrl, UrlModel model) {
        // A Message carries one obj, so both values travel in an array that handleMessage unpacks
        // by index. The pop is then changed in the WorkHandler's handleMessage, not in the
        // caller's context.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = new Object[]{pageUrl, model};
        workHandler.sendMessage(msg);
    }

    static class ViewHolder {
        public ProgressView progressView;
        public PopLayout popLayout;
        public HiveWebView webView;

        ViewHolder(View contentView) {
            webView = contentView.findViewById(com.galvivo.adv.R.id.web_view);
            progressView = contentView.findViewById(R.id.progress_view);
            popLayout = contentView.findViewById(R.id.pop_layout);
        }
    }
}

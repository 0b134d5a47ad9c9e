/*
 * Shows one URL in a HiveWebView with a title bar, close button and progress bar. start puts the
 * URL into the intent; initView reads it, keeps the web view invisible, loads the page and wires
 * two listeners: the chrome listener copies the page title into the title bar and drives the
 * ProgressView, and the client listener hides the progress bar and reveals the web view once a
 * page finishes. onDestroy releases the web view, which only exists after initView has run.
 */
package com.galvivo.third.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.third.R;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.ProgressView;

public class ActivityCommonWeb extends BaseActivity implements View.OnClickListener {
    private String url;
    private ViewHolder viewHolder;

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewHolder is created in initView, so this relies on initView having run before the
        // activity is destroyed.
        viewHolder.webView.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.closeView.setOnClickListener(this);
        if (getIntent() != null) {
            // With no intent or no "url" extra, url stays null and is passed to loadPage as is.
            url = getIntent().getStringExtra("url");
        }
        // Stays hidden until the first onPageFinished callback below makes it visible.
        viewHolder.webView.setVisibility(View.INVISIBLE);
        viewHolder.webView.loadPage(url);
        viewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Whatever title the page reports replaces the title bar text, each time one
                // arrives.
                viewHolder.titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 0 and 100 the bar is hidden; otherwise it is shown with a fraction, e.g.
                // progress 45 gives setPercent(0.45f).
                if (progress == 0 || progress == 100) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    return;
                }
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setPercent(progress / 100.0f);
            }
        });
        viewHolder.webView.setWebViewClientListener(new IWebClientListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar even if the last progress callback was below 100.
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Entry point for other screens; the URL travels as the "url" extra read back in initView.
     */
    public static void start(Context from, String url) {
        Intent intent = new Intent(from, ActivityCommonWeb.class);
        intent.putExtra("url", url);
        IntentUtils.startActivity(from, intent);
    }

    static class ViewHolder {
        TextView titleView;
        ImageView closeView;
        ProgressView progressView;
        HiveWebView webView;

        ViewHolder(Activity activity) {
            closeView = (ImageView) activity.findViewById(R.id.iv_close);
            titleView = (TextView) activity.findViewById(R.id.tv_title);
            RelativeLayout layoutTop = (RelativeLayout) activity.findViewById(R.id.layout_top);
            webView = (HiveWebView) activity.findViewById(R.id.web_view);
            progressView = (ProgressView) activity.findViewById(R.id.progress_view);
        }
    }
}

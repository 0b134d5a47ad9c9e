/*
 * A new BackendStandIn server is started before each test and stopped after it, so the page URL is
 * built from that server's base URL. The activity's only input is the "url" extra. The test fires
 * the title callback before page finished, then checks visibility and the title bar.
 */
package com.galvivo.third.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.BackendStandIn;

/**
 * The plain H5 page: ActivityCommonWeb loads the URL it is started with in its HiveWebView, keeps
 * the page hidden while it loads, and shows it with its title once the web engine reports it.
 * Robolectric's WebView does not run pages, so the engine's callbacks are made through the clients
 * the activity installed (WebViewClientProxy, WebChromeClientProxy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityCommonWebTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() {
        // Port 0 lets the server take any free loopback port; baseUrl() then reports the port it
        // chose.
        backend = BackendStandIn.start(0);
        // As the Application does on start.
        GlobalApp.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pageIsShownWithItsTitleOnceLoaded() {
        String url = backend.baseUrl() + "/static/user_role_v2.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommonWeb.class)
                .putExtra("url", url);
        ActivityController<ActivityCommonWeb> controller =
                Robolectric.buildActivity(ActivityCommonWeb.class, intent).setup();
        ActivityCommonWeb activity = controller.get();

        HiveWebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // The shadow keeps the URL last passed to loadUrl, so this shows that the extra was loaded
        // as given.
        assertEquals(url, shadow.getLastLoadedUrl());
        // The view stays INVISIBLE until onPageFinished arrives.
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // This title is what the server's /static/ page carries: the file name without ".html".
        shadow.getWebChromeClient().onReceivedTitle(webView, "user_role_v2");
        shadow.getWebViewClient().onPageFinished(webView, url);

        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("user_role_v2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        controller.pause().stop().destroy();
    }
}

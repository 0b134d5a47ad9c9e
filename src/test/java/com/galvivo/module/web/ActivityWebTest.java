package com.galvivo.module.web;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.module.web.pop.PopView;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.download.DialogDownloadAdd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The web browser: searching a typed word through the engine from the config, a page
 * with a video link offering it for download, and a page kept as a favorite. Robolectric's
 * WebView runs no pages, so the test plays the engine: it reports the page events through the
 * client the browser installed, and hands the page's HTML (fetched from the stand-in) to the
 * script bridge the browser registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityWebTest {

    // the app's start loads the config (search engines, web home sites)
    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * A null url leaves out the extra, so the browser opens with no page; the search test relies
     * on this.
     */
    private ActivityWeb open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
    }

    /** The engine starting and finishing the page the browser asked for. */
    private static void loadPage(HiveWebView webView, String url) {
        // This client is the one the activity installed on the view; calling it stands in for the
        // engine, which never runs in Robolectric.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The calls go in the order a real engine gives, started then finished, since the browser
        // stores history when a page starts.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // Idling lets anything the browser posts from these callbacks run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedWordIsSearchedThroughTheConfiguredEngine() {
        ActivityWeb activity = open(null);
        HiveWebView webView = activity.findViewById(R.id.web_view);
        EditText urlEdit = activity.findViewById(R.id.edit_url);
        assertEquals("站内", ((TextView) activity.findViewById(R.id.tv_serach_name)).getText().toString());

        urlEdit.setText("星河");
        // The IME search action on the edit field is what starts the search, with no button press.
        urlEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The query is the UTF-8 percent-encoding of the typed word, the same form
        // URLEncoder.encode gives in the next test.
        String searchUrl = backend.baseUrl() + "/static/search.html?q=%E6%98%9F%E6%B2%B3";
        assertEquals(searchUrl, shadowOf(webView).getLastLoadedUrl());
        TextView urlText = activity.findViewById(R.id.text_url);
        assertEquals(View.VISIBLE, urlText.getVisibility());
        assertEquals("星河", urlText.getText().toString());
        // One search adds exactly one row to the search history, holding the typed keyword.
        List<WebSearchHistory> history = WebSearchHistoryService.getRecentSearchHistory(10);
        assertEquals(1, history.size());
        assertEquals("星河", history.get(0).getKeyword());
    }

    @Test
    public void pageWithAVideoLinkOffersItForDownload() throws Exception {
        String pageUrl = backend.baseUrl() + "/static/search.html?q=" + URLEncoder.encode("星河", "UTF-8");
        ActivityWeb activity = open(pageUrl);
        HiveWebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // The url extra is loaded on start, so the shadow records it before any page event.
        assertEquals(pageUrl, shadow.getLastLoadedUrl());
        loadPage(webView, pageUrl);

        String html;
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((WebUrlHandler) shadow.getJavascriptInterface("HTMLOUT")).processHTML(html);

        LinearLayout pops = activity.findViewById(R.id.layout_wrapper);
        // The wait is for exactly one pop, one per detected link on this page.
        waitFor(() -> pops.getChildCount() == 1);
        String videoUrl = backend.baseUrl() + "/media/file/drama1.mp4";
        PopView pop = (PopView) pops.getChildAt(0);
        assertEquals(videoUrl, pop.getUrl());
        assertEquals("drama1.mp4", ((TextView) pop.findViewById(R.id.name)).getText().toString());
        // the pop slides out into view, then a tap offers the link to play or download
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pop.performClick();

        DialogDownloadAdd dialog = (DialogDownloadAdd) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The download dialog opens already filled with the detected video URL, with both of its
        // buttons shown.
        assertEquals(videoUrl, dialog.viewHolder.urlInput.getText().toString());
        assertEquals(View.VISIBLE, dialog.viewHolder.submitButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.viewHolder.cancelButton.getVisibility());
    }

    @Test
    public void magnetLinkInThePageTextIsOffered() {
        String pageUrl = backend.baseUrl() + "/static/news.html";
        ActivityWeb activity = open(pageUrl);
        HiveWebView webView = activity.findViewById(R.id.web_view);
        loadPage(webView, pageUrl);

        ((WebUrlHandler) shadowOf(webView).getJavascriptInterface("HTMLOUT"))
                .processHTML("<p>magnet:?xt=urn:btih:c9e15763f722f23e98a29decdfae341b98d53056&dn=drama1 </p>");

        LinearLayout pops = activity.findViewById(R.id.layout_wrapper);
        waitFor(() -> pops.getChildCount() == 1);
        // The offered link stops before "&dn=drama1", so the display-name part of the magnet text
        // is not part of the URL.
        assertEquals("magnet:?xt=urn:btih:c9e15763f722f23e98a29decdfae341b98d53056", ((PopView) pops.getChildAt(0)).getUrl());
    }

    @Test
    public void pageKeptAsFavoriteThenDropped() {
        String pageUrl = backend.baseUrl() + "/static/news.html";
        ActivityWeb activity = open(pageUrl);
        HiveWebView webView = activity.findViewById(R.id.web_view);
        loadPage(webView, pageUrl);
        View favoriteButton = activity.findViewById(R.id.iv_favorite);
        // The page starts out not a favorite, since the database holds no entry for it yet.
        assertFalse(favoriteButton.isSelected());

        favoriteButton.performClick();
        // The first click stores the page and selects the button; the second removes both, so the
        // button mirrors the table.
        assertNotNull(WebFavoriteService.getFavorite(pageUrl));
        assertTrue(favoriteButton.isSelected());

        favoriteButton.performClick();
        assertNull(WebFavoriteService.getFavorite(pageUrl));
        assertFalse(favoriteButton.isSelected());
    }
}

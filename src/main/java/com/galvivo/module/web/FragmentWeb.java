/*
 * Runs an in-app browser screen with an address bar, a HiveWebView and a bottom bar for back,
 * forward, home, history, downloads and favorites. The address bar either loads a URL or turns a
 * keyword into a search-engine URL. The WebView callbacks feed page, link, request and resource
 * URLs into the shared WebUrlHandler singleton, which reports detected media back through
 * onUrlDetected. Those reports and a 4-second timer tick both go through workHandler into
 * handleMessage, which shows pops or re-runs the page scripts. The address-bar text, the urlText
 * title with its tag, and currentUrl are the shared state that the click, focus and load paths
 * read, and most methods assume initView has already built holder, workHandler and the engine
 * list.
 */
package com.galvivo.module.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.DialogSelector;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWeb extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, WorkHandler.IWorkHandler, WebUrlHandler.OnDetectorListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Views looked up once in initView; it is null before then, so the callbacks below assume
     * initView has run.
     */
    private ViewHolder holder;
    /**
     * Timer thread that fires refreshTask; onDestroy cancels it together with the task.
     */
    private Timer refreshTimer;
    private WorkHandler workHandler;
    /**
     * URL of the last page start, set even when addUrl short-circuits. It stays empty until the
     * first page starts, and onBackPressed checks that before hiding the search history panel.
     */
    private String currentUrl = "";
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 1, and handleMessage then
            // re-runs runPageScripts.
            workHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Caches the fragment's views from the root view. The ids come from several R classes, so a
     * layout change must keep each of those ids.
     */
    static class ViewHolder {
        ImageView closeButton;
        ImageView leftButton;
        TextView engineNameText;
        ImageView actionButton;
        ImageView backButton;
        ImageView nextButton;
        ImageView downloadButton;
        ImageView historyButton;
        ImageView favoriteButton;
        ImageView homeButton;
        TextView urlText;
        LinearLayout engineLayout;
        ProgressView progressView;
        HiveWebView webView;
        EditText urlEdit;
        PopLayout popLayout;
        WebSearchHistoryLayout searchHistoryLayout;

        ViewHolder(View view) {
            closeButton = view.findViewById(com.galvivo.chat.R.id.iv_close);
            leftButton = view.findViewById(com.galvivo.adv.R.id.iv_left);
            engineNameText = view.findViewById(R.id.tv_serach_name);

            ImageView speechButton = view.findViewById(R.id.tv_search_icon);
            engineLayout = view.findViewById(R.id.layout_serach_name);

            urlEdit = view.findViewById(R.id.edit_url);
            actionButton = view.findViewById(com.galvivo.adv.R.id.iv_right);

            LinearLayout header = view.findViewById(R.id.layout_main_header);
            favoriteButton = view.findViewById(R.id.iv_favorite);
            backButton = view.findViewById(R.id.iv_back);
            nextButton = view.findViewById(R.id.iv_next);
            urlText = view.findViewById(R.id.text_url);
            homeButton = view.findViewById(R.id.iv_home);
            historyButton = view.findViewById(R.id.iv_history);
            downloadButton = view.findViewById(R.id.iv_download);
            LinearLayout navBar = view.findViewById(R.id.layout_bottom);
            webView = view.findViewById(com.galvivo.adv.R.id.web_view);
            progressView = view.findViewById(R.id.progress_view);
            popLayout = view.findViewById(R.id.pop_layout);
            view.findViewById(R.id.view);

            StatefulLayout stateLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
            searchHistoryLayout = view.findViewById(R.id.web_history_layout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView() {
        // Registered first so onWebEvent receives posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // holder must exist before any listener below is set, since they all dereference it.
        holder = new ViewHolder(this.getRootView());
        workHandler = new WorkHandler(this);
        refreshTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 4000 ms until onDestroy cancels it.
        refreshTimer.schedule(refreshTask, 1000, 4000);

        holder.leftButton.setOnClickListener(this);
        holder.actionButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
        holder.nextButton.setOnClickListener(this);
        holder.homeButton.setOnClickListener(this);
        holder.urlText.setOnClickListener(this);
        holder.downloadButton.setOnClickListener(this);
        holder.historyButton.setOnClickListener(this);
        holder.favoriteButton.setOnClickListener(this);
        holder.engineLayout.setOnClickListener(this);

        holder.urlEdit.setOnFocusChangeListener(this);
        holder.urlEdit.setOnEditorActionListener(this);
        holder.urlEdit.addTextChangedListener(this);

        // Exposes WebUrlHandler to page JavaScript under the name HTMLOUT. runPageScripts calls
        // HTMLOUT.processHTML through this name, so the two strings must match.
        holder.webView.addJavascriptInterface(WebUrlHandler.getInstance(), "HTMLOUT");
        // WebUrlHandler reports detected URLs back through onUrlDetected.
        WebUrlHandler.getInstance().setOnDetectorListener(this);

        // Reads the engine list from the config key config.web.search, falling back to the
        // built-in defaults from GCDefaultConst.
        searchEngines = GlobalConfig.getInstance().getConfigList("config.web.search",
                WebSearchEngine.class, GCDefaultConst.getSearchEngines());
        // pickDefaultEngine prefers the saved choice, then the configured default, then the first
        // entry. saveSearchEngine then shows that engine's name and stores its URL.
        searchEngine = pickDefaultEngine(searchEngines);
        saveSearchEngine();

        holder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The page title is passed to setPageTitle.
                WebUrlHandler.getInstance().setPageTitle(title);
                // Favorite and history rows are keyed by the page URL, so both receive the new
                // title.
                WebFavoriteService.updateFavoriteLabel(webView.getUrl(), title);
                WebHistoryService.updateTitle(webView.getUrl(), title);
                // Shows the title without touching the urlText tag, so a keyword from a previous
                // search survives for the engine switch and for tap-to-edit.
                showPageTitle(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int percent) {
                super.onProgressChanged(webView, percent);
                // Both 0 and 100 hide the bar. For example, 45 shows it at 0.45.
                if (percent == 0 || percent == 100) {
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setPercent(percent/100.0f);
                }
            }
        });

        holder.webView.setWebViewClientListener(new IWebClientListener() {
            @Override
            public boolean onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Records every started URL before the addUrl early return, so favorites and the
                // back handling still see the real page.
                currentUrl = url;
                holder.popLayout.removeAllPops();
                // When addUrl claims the URL, returning true skips updating the bar, detection,
                // the favorite state and history.
                if (WebUrlHandler.getInstance().addUrl(url)) {
                    return true;
                }
                super.onPageStarted(view, url, bitmap);
                // Puts the real URL in the address bar, which also makes updateFavoriteState below
                // look up this URL.
                holder.urlEdit.setText(url);
                WebUrlHandler.getInstance().setPageUrl(url);
                // setPageUrl comes first, then reset.
                WebUrlHandler.getInstance().reset();
                updateFavoriteState();
                // 记录历史记录
                WebHistoryService.addHistory(url);
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                WebUrlHandler.getInstance().addUrl(url);
                // Any resource whose URL contains favicon.ico is taken as the page icon. Its URL
                // is stored on the favorite and history rows keyed by the current page URL.
                if (url.contains("favicon.ico")) {
                    WebFavoriteService.updateFavoriteTitle(view.getUrl(), url);
                    WebHistoryService.updateIcon(view.getUrl(), url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Hides the progress bar whatever percent was last reported, then refreshes the
                // arrow alpha and injects the page scripts.
                holder.progressView.setVisibility(View.GONE);
                updateNavButtons();
                runPageScripts();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                super.shouldOverrideUrlLoading(webView, url);
                // A link tap hides the title and clears its stored keyword, so a later engine
                // switch no longer re-runs the old search.
                showUrlText(null);
                // Each clicked URL goes to WebUrlHandler first; true means it already handled the
                // URL.
                boolean handled = WebUrlHandler.getInstance().addUrl(url);
                int urlType = WebUrlTools.checkSupportedUrl(url);
                // A supported media URL (type >= 0) is never loaded as a page. The toast and pop
                // focus only happen when addUrl did not already handle it.
                if (urlType >= 0 && !handled) {
                    CommonToast.showToast("点击右侧可下载播放！");
                    holder.popLayout.focusPopByUrl(url);
                }
                // Returning true stops the WebView from loading the URL; negative types let the
                // page load normally.
                return urlType >= 0;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onInterceptRequest(WebView webView, String s) {
                super.onInterceptRequest(webView, s);
                // URLs requested from within the page reach the same detector as page, link and
                // resource URLs.
                WebUrlHandler.getInstance().addUrl(s);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh ticks before the WebView is destroyed.
        refreshTimer.cancel();
        refreshTask.cancel();
        holder.webView.destroy();
        EventBus.getDefault().unregister(this);
        // WebUrlHandler is a shared instance, so it is reset here rather than left in its current
        // state for the next screen.
        WebUrlHandler.getInstance().reset();
    }

    /**
     * Returns true when the back press is consumed, first by closing the search history panel and
     * then by going back a page. Returning false lets the caller handle the press.
     */
    public boolean onBackPressed() {
        // 如果搜索界面显示，则隐藏搜索界面
        if (!TextUtils.isEmpty(currentUrl) && holder.searchHistoryLayout.getVisibility() == View.VISIBLE) {
            holder.searchHistoryLayout.setVisibility(View.GONE);
            return true;
        }
        // 如果有上一个页面，则返回上一个页面
        if (holder.webView.canGoBack()) {
            holder.webView.goBackIfPossible();
            updateNavButtons();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // These ifs are independent, but each compares a different view id. The engine selector
        // gets one row per engine, with the engine object as the row tag that onItemClick casts
        // back.
        if (view.getId() == R.id.layout_serach_name){
            DialogSelector mDialogSelector = new DialogSelector(getContext());
            List<DialogSelector.ItemData> list = new ArrayList<>();
            for (int i = 0; i < searchEngines.size(); i++) {
                list.add(new DialogSelector.ItemData(searchEngines.get(i).getName(), searchEngines.get(i)));
            }
            mDialogSelector.setTitle("选择搜索引擎");
            mDialogSelector.setItems(list);
            mDialogSelector.show();
            mDialogSelector.setOnItemClickListener(new DialogSelector.OnItemClickListener() {
                @Override
                public void onItemClick(DialogSelector.ItemData itemData) {
                    searchEngine = (WebSearchEngine) itemData.tag;
                    saveSearchEngine();
                    // 重新搜索一次
                    String oldSearch = (String) holder.urlText.getTag();
                    if (!TextUtils.isEmpty(oldSearch) && isUrlTextVisible()){
                        searchOrLoad(oldSearch);
                    }
                }
            });
        }
        if (view.getId() == com.galvivo.chat.R.id.iv_close) {
            AnimUtils.playClickAnim(view);
            this.getActivity().finish();
        }
        if (view.getId() == com.galvivo.adv.R.id.iv_right) {
            // Unfocused, the button shows the refresh icon and reloads whatever is in the address
            // bar. Focused, it shows the delete icon and clears the text, matching the icon swap
            // in onFocusChange.
            if (!holder.urlEdit.hasFocus()) {
                holder.webView.loadPage(getInputText());
                AnimUtils.playRefreshAnim(view);
                holder.urlEdit.clearFocus();
            } else {
                holder.urlEdit.setText("");
                AnimUtils.playClickAnim(view);
            }
        }
        if (view.getId() == R.id.iv_back) {
            AnimUtils.playClickAnim(view);
            holder.webView.goBackIfPossible();
            updateNavButtons();
        }
        if (view.getId() == R.id.iv_next) {
            AnimUtils.playClickAnim(view);
            holder.webView.goForwardIfPossible();
            updateNavButtons();
        }
        if (view.getId() == R.id.iv_download) {
            AnimUtils.playClickAnim(view);
            DownloadPlayerCenter.openDownloadList(getActivity());
        }
        if (view.getId() == R.id.iv_history) {
            AnimUtils.playClickAnim(view);
            holder.urlEdit.setText("");
            holder.urlEdit.clearFocus();
            ActivityWebHistory.start(getActivity());
        }
        if (view.getId() == R.id.iv_favorite) {
            AnimUtils.playClickAnim(view);
            // A keyword in the address bar is not stored as a favorite, so the currently loaded
            // page URL is used instead.
            String url = getInputText();
            if (isSearchKeyword(url)) {
                url = currentUrl;
            }
            // Toggles the favorite: it is added when none exists for the URL and removed
            // otherwise.
            WebFavorite favorite = WebFavoriteService.getFavorite(url);
            if (favorite == null) {
                WebFavoriteService.touchFavorite(url);
            } else {
                WebFavoriteService.removeFavorite(url);
            }
            // Re-reads the favorite by the address-bar text to set the star's selected state.
            updateFavoriteState();
        }
        if (view.getId() == R.id.iv_home) {
            AnimUtils.playClickAnim(view);
            // Home only empties the address bar and takes focus away from it; nothing is loaded.
            holder.urlEdit.setText("");
            holder.urlEdit.clearFocus();
        }
        if (view.getId() == R.id.text_url) {
            // Tapping the title puts the stored keyword back into the editor, or keeps the current
            // text when there is no keyword. The title is then hidden and the editor focused.
            if (holder.urlText.getTag() != null) {
                holder.urlEdit.setText((CharSequence) holder.urlText.getTag());
            }
            showUrlText(null);
            holder.urlEdit.requestFocus(View.FOCUS_RIGHT);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed; other actions return false to the framework.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = getInputText();
            // Empty input is rejected with a toast but the action is still consumed.
            if (TextUtils.isEmpty(keyword)) {
                CommonToast.showToast("输入不能为空!");
                return true;
            }
            searchOrLoad(keyword);
            CommonUtils.hideSoftInput(holder.urlEdit);
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Gaining focus swaps the action button to the delete icon and opens the search history.
        // Losing focus restores the refresh icon but leaves the history panel as it is.
        int icon = isFocus ? R.mipmap.icon_web_delete : R.mipmap.icon_web_refresh;
        holder.actionButton.setImageResource(icon);
        if (isFocus) {
            holder.searchHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent webEvent) {
        // Only type 0 events trigger a load: a history url, or a keyword from the search lists.
        if (webEvent.type == 0) {
            searchOrLoad(webEvent.url != null ? webEvent.url : webEvent.text);
        }
    }

    /********************************************  Handler *************************************************************/

    @Override
    public void handleMessage(Message msg) {
        // Message 1 comes from refreshTask and message 2 from onUrlDetected; other codes are
        // ignored.
        switch (msg.what) {
            case 1:
                runPageScripts();
                break;
            case 2:
                // 在 Handler 所在线程中显示弹窗
                Object[] objects = (Object[]) msg.obj;
                // objects[0] is the source URL and objects[1] the UrlModel, in the order
                // onUrlDetected packs them.
                holder.popLayout.addOrShowPop((UrlModel) objects[1], (String) objects[0]);
                break;
        }
    }

    /******************************************* 内部方法 **************************************************************/

    public void requestInputFocus() {
        // Gaining focus also opens the search history through onFocusChange before the keyboard is
        // shown.
        holder.urlEdit.requestFocus();
        CommonUtils.showSoftInput(holder.urlEdit);
    }

    private String getInputText() {
        // Lowercases the whole input, so reloads, favorite toggles and favorite lookups use the
        // lowercase form. For example, "Cats" becomes "cats".
        return holder.urlEdit.getText().toString().toLowerCase();
    }

    private boolean isUrlTextVisible() {
        return holder.urlText.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty or null hides the title and clears the tag that holds the search keyword. Otherwise
     * the text is both shown and kept as the tag.
     */
    private void showUrlText(String title) {
        if (TextUtils.isEmpty(title)) {
            holder.urlText.setVisibility(View.GONE);
            holder.urlText.setTag(null);
        } else {
            holder.urlText.setVisibility(View.VISIBLE);
            holder.urlText.setText(title);
            holder.urlText.setTag(title);
        }
    }

    /**
     * Unlike showUrlText, this leaves the tag alone.
     */
    private void showPageTitle(String title) {
        holder.urlText.setVisibility(View.VISIBLE);
        holder.urlText.setText(title);
    }

    private boolean isSearchKeyword(String url) {
        // Empty or null input is treated as not a keyword.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 以 http 或 https 开头的视为网址，其余视为搜索关键词
        boolean searchKeyword = true;
        if (url.startsWith("http")) {
            searchKeyword = false;
        }
        if (url.startsWith("https")) {
            searchKeyword = false;
        }
        return searchKeyword;
    }

    private void updateNavButtons() {
        // Full opacity when the WebView can move that way and 0.3 when it cannot; the buttons stay
        // clickable either way.
        if (holder.webView.hasPreviousPage()) {
            holder.backButton.setAlpha(1.0f);
        } else {
            holder.backButton.setAlpha(0.3f);
        }
        if (holder.webView.hasForwardPage()) {
            holder.nextButton.setAlpha(1.0f);
        } else {
            holder.nextButton.setAlpha(0.3f);
        }
    }

    private void updateFavoriteState() {
        // Looks up by the lowercased address-bar text, so a keyword in the bar leaves the star
        // unselected unless that exact text was saved.
        WebFavorite favorite = WebFavoriteService.getFavorite(getInputText());
        holder.favoriteButton.setSelected(favorite != null);
    }


    private void runPageScripts() {
        // Passes the full page HTML to WebUrlHandler through the HTMLOUT interface registered in
        // initView.
        holder.webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        // The src of the first video element is sent to WebUrlHandler, which is passed here as the
        // result callback.
        holder.webView.evaluateJavascript("document.querySelectorAll('video')[0].src", WebUrlHandler.getInstance());
        // Runs on page finish and on each refresh tick, so elements added after load get the same
        // treatment.
        ADFilterTool.getInstance().hideAdElements(holder.webView);
    }

    /**
     * Loads raw input. URLs go straight to the WebView, while keywords are saved to search history
     * and expanded with the current engine.
     */
    public void searchOrLoad(String url) {
        // set url
        holder.urlEdit.setText(url);
        // 如果以www.开头，自动加上http://
        if(url.startsWith("www.")){
            url = "http://" + url;
        } else {
            showUrlText(null);
        }
        // if url is search keyword, replace the url with the search engine url.
        if (isSearchKeyword(url)) {
            // The engine URL is stored together with the keyword in the search history.
            WebSearchHistoryService.saveSearchHistory(url, searchEngine.getUrl());
            // set title
            showUrlText(url);
            // The engine URL must contain {keyword}. For example, the input "cats" replaces that
            // placeholder with "cats", URL-encoded.
            url = searchEngine.getUrl().replace("{keyword}", Uri.encode(url));
            // Reloads the history panel after the new entry is saved.
            holder.searchHistoryLayout.loadHistory();
        } else {
            showUrlText(null);
        }
        // Clears the WebView's back/forward list before the new load, then refreshes the arrow
        // alpha and resets WebUrlHandler for the new page.
        holder.webView.clearHistory();
        holder.webView.loadPage(url);
        updateNavButtons();
        WebUrlHandler.getInstance().reset();
        holder.urlEdit.clearFocus();
        // Hidden explicitly because losing focus in onFocusChange does not hide the panel.
        holder.searchHistoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUrlDetected(String sourceUrl, UrlModel urlModel) {
        // Packs the detection into message 2, so the pop is added in handleMessage on
        // workHandler's thread instead of the caller's.
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[]{sourceUrl, urlModel};
        workHandler.sendMessage(message);
    }

    private WebSearchEngine pickDefaultEngine(List<WebSearchEngine> searchEngines) {
        // 最高优先级，用户设定
        String spEngine = DefaultSPTools.getInstance().getString("web_search_engine", null);
        // Matches the saved value against engine URLs, the same value saveSearchEngine writes. A
        // saved URL that is no longer in the list falls through.
        if (spEngine != null) {
            for (int i = 0; i < searchEngines.size(); i++) {
                if (searchEngines.get(i).getUrl().equals(spEngine)) {
                    return searchEngines.get(i);
                }
            }
        }
        // 其次，配置中标记为默认的引擎
        for (int i = 0; i < searchEngines.size(); i++) {
            // Next comes the first engine with isDefault equal to 1.
            if (searchEngines.get(i).getIsDefault() == 1) {
                return searchEngines.get(i);
            }
        }
        // Otherwise the first engine is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return searchEngines.get(0);
    }

    /**
     * Called after each engine choice. It updates the label and persists the engine URL under
     * web_search_engine, which pickDefaultEngine reads the next time.
     */
    private void saveSearchEngine() {
        holder.engineNameText.setText(searchEngine.getName());
        DefaultSPTools.getInstance().putString("web_search_engine", searchEngine.getUrl());
    }

    /**
     * Engine whose URL template expands keywords in searchOrLoad; set in initView and by the
     * selector dialog.
     */
    private WebSearchEngine searchEngine;
    /**
     * Engines offered in the selector, loaded once in initView.
     */
    private List<WebSearchEngine> searchEngines;

}

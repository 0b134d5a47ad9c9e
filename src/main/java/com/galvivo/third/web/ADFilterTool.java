/*
 * Builds a URL block list from a string-array resource plus the non-empty URLs in
 * ConfigWebBlockConfig, and hides configured element ids in a HiveWebView. The list is static and
 * is filled only on the first construction, so later instances reuse it while each instance keeps
 * its own blockConfig.
 */
package com.galvivo.third.web;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvivo.config.ConfigWebBlockConfig;
import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import java.util.ArrayList;
import java.util.List;

public class ADFilterTool {
    /**
     * Shared by all instances and filled once; config changes after the first construction are not
     * added.
     */
    private static List<String> blockUrls;
    private static ADFilterTool instance;
    private ConfigWebBlockConfig blockConfig;

    public ADFilterTool() {
        final Resources resources = GlobalApp.getResources();
        blockConfig = ConfigWebBlockConfig.load();
        // Only the first constructor call fills the list; later instances skip straight past.
        if (blockUrls == null) {
            blockUrls = new ArrayList<>();
            for (String ad : resources.getStringArray(R.array.adBlockUrl)) {
                blockUrls.add(ad);
            }
            if (blockConfig != null && blockConfig.getUrls()!=null) {
                List<String> urls = blockConfig.getUrls();
                if (urls != null)
                    for (String ad : urls) {
                        // Empty config entries are skipped because an empty string is contained in
                        // every URL and would block everything.
                        if (!TextUtils.isEmpty(ad)) {
                            blockUrls.add(ad);
                        }
                    }
            }
        }
    }

    public static ADFilterTool getInstance() {
        if (instance == null) {
            instance = new ADFilterTool();
        }
        return instance;
    }

    public boolean isBlocked(String url) {
        for (String ad : blockUrls) {
            if (url.contains(ad)) {
                return true;
            }
        }
        return false;
    }

    public void hideAdElements(HiveWebView webView) {
        if (blockConfig != null && blockConfig.getIds() != null) {
            for (int i = 0; i < blockConfig.getIds().size(); i++) {
                if (!TextUtils.isEmpty(blockConfig.getIds().get(i))) {
                    // One javascript: load per non-empty id, each setting that element's display
                    // to none in the current page.
                    webView.loadUrl("javascript:document.getElementById(\"" + blockConfig.getIds().get(i) + "\").style.display=\"none\"");
                }
            }
        }
    }

}

/*
 * Picks the base server address for the app and copies it into the static URL fields of BaseConfig
 * and NetConfig. init must run first: it loads any address saved in MMKV, decrypts a built-in
 * default and a list of remote config addresses, applies the current choice, then sets the cache
 * flag. Each config address is requested asynchronously, and a reply with enabled true stores its
 * domain and reapplies every field. getServerUrl returns the saved address only when the flag is
 * on and that address is non-empty.
 */
package com.galvivo.net.url;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.net.NetConfig;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.JsonUtil;
import com.galvivo.utils.utils.SignatureUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlManager {
    /**
     * Built-in fallback address, set by init from a decrypted constant; null before init runs.
     */
    private static String defaultUrl;
    /**
     * Address taken from a remote config reply and persisted under KEY_CACHE_SERVER_URL; an empty
     * string when nothing is saved.
     */
    private static String cacheServerUrl;
    /**
     * Decrypted text naming the remote config addresses, either one address or a comma-separated
     * list that may carry brackets and quotes.
     */
    private static String ossUrls;

    /**
     * The saved address is read before applyUrls so it can be chosen. Replies to the fetches
     * arrive later and reapply the fields through refreshUrls.
     */
    public static void init() {
        readCacheUrl();
        defaultUrl = decrypt("QFNO9WntLdb2chgDI1TNGGO46/mMKwRkVLNZhGijtns=");

        ossUrls = decrypt("6qJsLCCJfZj3o/PB/JPi7QHdwe+jKBPBimKGc56ha6IhRg4G0M5pNtv74gMVpjxv4mkvkC5uM08E9yG0tKvrKTNbz1IQH0g2ek8SDZRxdSw=");
        fetchOssUrls();
        SignatureUtils.init(GlobalApp.getContext());

        applyUrls();
        // Because the flag is written after applyUrls, the first apply uses whatever flag value an
        // earlier run stored, false by default.
        setCacheUrlEnabled(true);
    }

    private static boolean isCacheUrlEnabled() {
        return MMKVTools.getInstance().getBoolean("KEY_IS_ENABLE_CACHE_URL_V1", false);
    }

    // 逐个请求 oss 地址，若返回 enabled 则缓存其 domain 并刷新地址
    private static void fetchOssUrls() {
        if (!TextUtils.isEmpty(ossUrls)) {
            try {
                String urls = ossUrls.trim();
                JSONArray urlsJsonArray = new JSONArray();
                try {
                    // Example: ["a","b"] loses its brackets and quotes to become a,b and then
                    // splits into a and b. Text with no comma is kept whole as a single entry.
                    if (urls.contains(",")) {
                        urls = urls.replace("[", "");
                        urls = urls.replace("]", "");
                        urls = urls.replace("\"", "");
                        String[] singleUrlArray = urls.split(",");
                        if (singleUrlArray != null && singleUrlArray.length > 0) {
                            for (String url : singleUrlArray) {
                                urlsJsonArray.put(url);
                            }
                        }
                    } else {
                        urlsJsonArray.put(urls);
                    }
                } catch (Exception e) {
                    urlsJsonArray.put(urls);
                    logMessage("e:" + e.getMessage());
                }
                logMessage("ossUrls:" + urlsJsonArray);
                for (int i = 0; i < urlsJsonArray.length(); i++) {
                    final String oss_url = urlsJsonArray.getString(i);
                    logMessage("oss_url:" + oss_url);
                    // One request goes out per address, with no ordering between replies. When
                    // several replies report enabled, the last one handled decides the saved
                    // address.
                    OKHttpUtils.getInstance().getAsync(oss_url, new OKHttpUtils.IRequestCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            logMessage("onFailure:" + throwable);
                        }

                        @Override
                        public void onSuccess(String string) throws Throwable {
                            logMessage("resp data:" + string);
                            JSONObject jsonObject = JsonUtil.toJsonObject(string);
                            if (jsonObject != null) {
                                boolean enabled = JsonUtil.getBoolean(jsonObject, "enabled");
                                if (enabled) {
                                    String domain = JsonUtil.getString(jsonObject, "domain");
                                    // saveCacheUrl ignores an empty domain, but refreshUrls still
                                    // runs and reapplies the unchanged choice.
                                    saveCacheUrl(domain);
                                    refreshUrls();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void readCacheUrl() {
        cacheServerUrl = MMKVTools.getInstance().getString("KEY_CACHE_SERVER_URL", "");
        logMessage("readCacheUrlIfExist:" + cacheServerUrl);
    }

    /**
     * All eight fields receive the same address. Each getServerUrl call reads the flag from MMKV
     * again.
     */
    private static void applyUrls() {
        BaseConfig.languageUrl = getServerUrl();
        BaseConfig.pushUrl = getServerUrl();
        BaseConfig.signUrl = getServerUrl();
        BaseConfig.logServerUrl = getServerUrl();
        NetConfig.mainDnsUrl = getServerUrl();
        NetConfig.dnsUrl = getServerUrl();
        NetConfig.backupDnsUrl1 = getServerUrl();
        NetConfig.backupDnsUrl2 = getServerUrl();
    }

    static void refreshUrls() {
        applyUrls();
    }

    // 获取当前生效的 URL（getter）
    public static String getServerUrl() {
        // Falls back to defaultUrl when the flag is off or no address has been saved.
        if (isCacheUrlEnabled() && !TextUtils.isEmpty(cacheServerUrl)) {
            return cacheServerUrl;
        } else {
            return defaultUrl;
        }
    }

    private static void logMessage(String msg) {
        Log.e("UrlManager", msg);
    }

    private static void setCacheUrlEnabled(final boolean enable) {
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", enable);
    }

    public static String decrypt(String data) {
        return MaxEncryptor.decryptWithDefaultKeys(data);
    }

    /**
     * Logs the previous address, then persists the new one and updates the field, so getServerUrl
     * sees it without reading MMKV again.
     */
    private static void saveCacheUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            logMessage("saveCacheUrlIfExist:" + cacheServerUrl);
            MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", url);
            cacheServerUrl = url;
        }
    }

}

/*
 * Fetches a JWT from the API and copies it into the chat provider and the WebView cookie store.
 * refreshToken first pushes cookies from the saved TokenModel. When the bbs setting is enabled, it
 * then fetches a new token and stores it in preferences. It hands the token to the chat provider,
 * decodes the payload into a TokenModel, saves it and syncs cookies again. A 401 reply schedules
 * refreshToken again through the handler after two seconds, limited by retryCount.
 */
package com.galvivo.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigBbsSetting;
import com.galvivo.net.data.TokenCookieModel;
import com.galvivo.net.data.TokenModel;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class TokenHelper {
    /**
     * Decremented on each 401. Starting from 3, retries are scheduled at 3, 2, 1 and 0, so there
     * are at most four; at -1 they stop.
     */
    private int retryCount = 3;

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs this object;
     * message 0 runs refreshToken.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshToken();
            }
        }
    };

    /**
     * Copies the cookie list from the stored token's ext JSON into the WebView cookie store for
     * the bbs api URL. It does nothing without that URL, the ext value or a parsed model, and any
     * exception is printed and swallowed.
     */
    private void syncCookies() {
        try {
            TokenModel tokenModel = TokenModel.load();
            ConfigBbsSetting bbsSetting = ConfigBbsSetting.load();
            if (bbsSetting == null || TextUtils.isEmpty(bbsSetting.getApiUrl())) {
                return;
            }

            if (tokenModel == null || TextUtils.isEmpty(tokenModel.getExt())) {
                return;
            }

            TokenCookieModel tokenCookieModel = GsonHelper.getInstance().fromJson(tokenModel.getExt(), TokenCookieModel.class);
            if (tokenCookieModel == null) return;

            CookieManager cookieManager = CookieManager.getInstance();
            // CookieSyncManager.getInstance throws unless createInstance has run, and both
            // branches below rely on it.
            CookieSyncManager.createInstance(GlobalApp.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Existing session cookies are cleared before the token's cookies are added.
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }

            cookieManager.setAcceptCookie(true);
            if (tokenCookieModel.getBbsInfo() == null) return;
            List<String> cookies = tokenCookieModel.getBbsInfo().getCookie();
            for (int i = 0; i < cookies.size(); i++) {
                // The text "HttpOnly" is removed from each cookie string before it is set.
                cookieManager.setCookie(bbsSetting.getApiUrl(), cookies.get(i).replace("HttpOnly", ""));
            }

            CookieSyncManager.getInstance().sync();
            DLog.debug("TokenHelper", String.format("cookie set: %s", cookieManager.getCookie(bbsSetting.getApiUrl()) != null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshToken() {
        syncCookies();
        ConfigBbsSetting bbsSetting = ConfigBbsSetting.load();
        if (bbsSetting == null || bbsSetting.getEnable() == null || !bbsSetting.getEnable()) return;
        BirdApiService.getDataApi().getToken().compose(RxTransformer.DEFAULT).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onData(BaseResult<String> data) {
                if (data.getCode() == 200) {
                    DefaultSPTools.getInstance().putString("JwtToken", data.getData());

                    // Must follow the putString above, because applyStoredToken reads the token
                    // back from preferences.
                    applyStoredToken();

                    String token = data.getData();
                    // A JWT is header, payload and signature separated by dots; the payload is the
                    // second part, URL-safe Base64 JSON.
                    String[] jwts = token.split("\\.");
                    if (jwts.length > 2) {
                        TokenModel tokenModel = GsonHelper.getInstance().fromJson(new String(Base64.decode(jwts[1], Base64.URL_SAFE)), TokenModel.class);
                        if (tokenModel != null) {
                            // Saved before syncCookies, because syncCookies reads the model
                            // through TokenModel.load.
                            tokenModel.save();
                            syncCookies();
                        }
                    }
                } else if (data.getCode() == 401) {

                    if (retryCount < 0) {
                        return;
                    }

                    // Clearing pending messages first keeps only one delayed retry queued.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000 * 2);
                    retryCount--;
                }
            }
        });
    }

    /**
     * True only when a chat provider is registered and a non-empty token is stored.
     */
    public boolean applyStoredToken() {
        IChatProvider chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        if (chatProvider != null) {
            String token = DefaultSPTools.getInstance().getString("JwtToken", "");
            if (!TextUtils.isEmpty(token)) {
                chatProvider.setToken(token);
                return true;
            }
        }
        return false;
    }
}

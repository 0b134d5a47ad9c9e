/*
 * Shares text through ShareUtils after replacing the first web address in it with one returned by
 * the share-url API. Each shareUrl method gives convertShareUrl a callback that passes the final
 * text to the matching ShareUtils call. The file and plain-text methods skip this conversion. A
 * loading dialog kept in a field is shown while the request runs and is dismissed on every
 * outcome. The callback gets the unchanged text when there is no address, no network or the
 * request fails.
 */
package com.galvivo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.DialogLoading;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareProxyUtils {

    /**
     * Created by the first getInstance call and never reset here.
     */
    private static ShareProxyUtils instance;

    private Context context;

    private Dialog loadingDialog;

    public ShareProxyUtils(Context context) {
        this.context = context;
    }

    public interface OnConvertListener {
        void onConverted(String text);
    }

    /**
     * Only the first caller's Context is stored; later calls return the existing instance and
     * ignore their Context.
     */
    public static ShareProxyUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareProxyUtils(context);
        }
        return instance;
    }

    public void shareUrlOne(String text) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlOne(shareUrl));
    }

    public void shareUrlTwo(String text) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlTwo(shareUrl));
    }

    public void shareUrlThree(String text) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlThree(shareUrl));
    }

    public void shareUrlFour(String text) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlFour(shareUrl));
    }

    public void shareUrlWithText(String text, String appendText) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlWithText(shareUrl, appendText));
    }

    public void shareUrlAndFile(String text, File filePath) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlAndFile(shareUrl, filePath));
    }

    public void shareUrlWithFile(String text, File file) {
        convertShareUrl(text, shareUrl -> ShareUtils.getInstance(context).shareUrlWithFile(shareUrl, file));
    }

    public void shareFile(File filePath) {
        ShareUtils.getInstance(context).shareFile(filePath);
    }

    public void shareFileTwo(File filePath) {
        ShareUtils.getInstance(context).shareFileTwo(filePath);
    }

    public void shareFileThree(File filePath) {
        ShareUtils.getInstance(context).shareFileThree(filePath);
    }

    public static void shareText(Context context, String text) {
        ShareUtils.getInstance(context).shareText(context, text);
    }

    /**
     * Creates one dialog on first use and reuses it. It is shown only when it is not already
     * visible and its owner activity is set and not finishing, so a dialog without an owner
     * activity is never displayed.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(context);
        }

        if (!loadingDialog.isShowing() && loadingDialog.getOwnerActivity() != null && !loadingDialog.getOwnerActivity().isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the first substring that matches Android's WEB_URL pattern, or null for empty text
     * or no match; for "see X today", where X is a web address, only X is returned.
     */
    public String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        Pattern urlPattern = Patterns.WEB_URL;
        Matcher matcher = urlPattern.matcher(text);

        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    public void convertShareUrl(String text, OnConvertListener listener) {
        String shareUrl = extractUrl(text);
        // Without an address or a network, the callback runs at once on the calling thread with
        // the original text.
        if (TextUtils.isEmpty(shareUrl) || !NetworkUtils.isNetworkAvailable(context)) {
            dismissLoading();
            listener.onConverted(text);
            return;
        }

        showLoading();
        BirdApiService.getDataApi().getShareUrl(shareUrl).compose(RxTransformer.DEFAULT).subscribe(new OnHttpListener<BaseResult<RespShareUrl>>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);

                dismissLoading();
                listener.onConverted(text);
            }

            @Override
            public void onData(BaseResult<RespShareUrl> data) throws Throwable {
                dismissLoading();

                // A non-200 code, missing data or an empty url throws instead of calling back.
                if (data == null || data.getCode() != 200 || data.getData() == null || TextUtils.isEmpty(data.getData().getUrl())) {
                    throw new Exception("服务器错误");
                }

                RespShareUrl respShareUrl = data.getData();
                // String.replace swaps every occurrence of the extracted address, not just the
                // first.
                listener.onConverted(text.replace(shareUrl, respShareUrl.getUrl()));
            }
        });
    }
}

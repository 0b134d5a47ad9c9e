/*
 * Resolves playable video addresses through the server's videoUsableUrl endpoint.
 * parseVideoPlayUrl builds the request URL, encrypting the query when ResponseDecodeManager marks
 * the path secure. It decodes the response data into a ParseVideoBean, and for beans flagged
 * direct it makes one HTTP request through followRedirect before reporting. parseVideoList hands a
 * whole list to VideoParseStorage workers and returns the successful results once every video has
 * been handled.
 */
package com.galvivo.utils;

import android.util.Log;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.thread.ThreadPools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.json.JSONObject;
import org.reactivestreams.Subscription;

public class VideoParser {
    public static String TAG = "VideoParser";

    /**
     * playUrl is URL-encoded first; if encoding fails, the raw value is used.
     */
    private static String buildParseUrl(String vodPlayFrom, String playUrl) {
        try {
            playUrl = URLEncoder.encode(playUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = UrlManager.getServerUrl() + "/api/ex/v3/security/videoUsableUrl";
        String path = "/api/ex/v3/security/videoUsableUrl";
        // For a secure path, the whole "vodPlayFrom=…&playUrl=…" string is encrypted and sent as
        // one URL-encoded query parameter; otherwise both parameters go straight into the URL.
        if (ResponseDecodeManager.instance.isSecureUrl(path)) {
            String query = "vodPlayFrom=" + vodPlayFrom + "&playUrl=" + playUrl;
            String queryString = ResponseDecodeManager.instance.encryptQuery(query);
            try {
                queryString = URLEncoder.encode(queryString, "UTF-8");
            } catch (Exception e) {

            }
            url += "?query=" + queryString;
        } else {
            url += "?vodPlayFrom=" + vodPlayFrom + "&playUrl=" + playUrl;
        }
        return url;
    }

    public static void parseVideoPlayUrl(String vodPlayFrom, String playUrl, OnParseVideoCallback listener) {
        Log.d(TAG, "doParseVideoPlayUrl: vodPlayFrom = " + vodPlayFrom + ", playUrl = " + playUrl);
        HashMap<String, String> headers = new HashMap<>();
        // The same empty map is passed for both header arguments.
        BaseApiService.getInstance().get(buildParseUrl(vodPlayFrom, playUrl), headers, headers).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<String>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                super.onSubscribe(subscription);
            }

            @Override
            public void onData(String result) throws Throwable {
                Log.d(TAG, "parse video result = " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than 200, or a decoded bean whose address is not HTTP, ends in
                // onFailed.
                if (jsonObject.getInt("code") == 200) {
                    String responseBody = jsonObject.getString("data");
                    // The data field goes through decodeResponse before it is parsed as JSON.
                    responseBody = ResponseDecodeManager.instance.decodeResponse(responseBody);
                    ParseVideoBean videoBean = ParseVideoBean.parse(new JSONObject(responseBody));
                    if (videoBean.isHttpUrl()) {
                        // Beans flagged direct have their address resolved by one request first;
                        // others are returned as parsed.
                        if (videoBean.isDirect()) {
                            followRedirect(videoBean, listener);
                        } else {
                            listener.onSuccess(videoBean);
                        }
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public boolean onFailure(Throwable error) {
                super.onFailure(error);
                Log.e(TAG, "doParseVideoPlayUrl fail,error = " + error);
                listener.onFailed();
                Log.e(TAG, error.getMessage());
                return true;
            }
        });
    }

    /**
     * Runs a synchronous GET on a new thread, so the callback runs on that thread rather than the
     * caller's.
     */
    public static void followRedirect(ParseVideoBean bean, OnParseVideoCallback callback) {
        Log.d(TAG, "dealWithUrlRedirect: playUrl = " + bean.getPlayUrl());
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OKHttpUtils.getInstance().getSync(bean.getPlayUrl());
                    Log.d(TAG, "dealWithUrlRedirect: response = " + response.toString());
                    // A redirect reply uses its Location header as the new play address.
                    if (response.isRedirect()) {
                        String location = response.header("Location");
                        Log.d(TAG, "dealWithUrlRedirect: redirectUrl = " + location);
                        bean.setPlayUrl(location);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else if (response.isSuccessful()) {
                        // On success, the URL of the request that produced the response is used;
                        // this differs from the original when OkHttp followed redirects.
                        String finalUrl = response.request().url().toString();
                        Log.d(TAG, "dealWithUrlRedirect: finalUrl = " + finalUrl);
                        bean.setPlayUrl(finalUrl);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed();
                    }
                    Log.e(TAG, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * With a null or empty list, the callback gets an empty list at once on the calling thread.
     * Otherwise the work runs on the pool, and the callback runs on that pool thread.
     */
    public static void parseVideoList(List<DramaVideosBean> videos, OnParseVideoListCallback listener) {
        if (videos == null || videos.isEmpty()) {
            if (listener != null) {
                listener.onComplete(new ArrayList<>());
            }
            return;
        }


        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "任务开始：" + Thread.currentThread().getId());
                // The count equals the number of videos, and each handled video counts down once,
                // parsed or not.
                CountDownLatch latch = new CountDownLatch(videos.size());
                VideoParseStorage storage = new VideoParseStorage(videos, latch);
                storage.startParsing();
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting is rethrown unchecked on the pool thread, and the
                    // listener is not called.
                    throw new RuntimeException(e);
                }
                Log.d(TAG, "任务结束返回：" + Thread.currentThread().getId());
                if (listener != null) {
                    // Holds only successful results, in completion order, so it can be shorter
                    // than the input.
                    listener.onComplete(storage.getParsedVideos());
                }
            }
        });
    }
}

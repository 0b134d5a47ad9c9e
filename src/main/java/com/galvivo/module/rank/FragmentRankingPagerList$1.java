package com.galvivo.module.rank;

import android.util.Log;

import com.galvivo.base.INetworkRequestCallback;
import com.galvivo.base.INetworkRequestInterface;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.utils.thread.UIHandlerUtils;

import java.util.Map;

/**
 * Requests the rank drama list through OkHttp.
 */
class FragmentRankingPagerList$1 implements INetworkRequestInterface {
    FragmentRankingPagerList rankingPagerList;

    @Override
    public void request(String url, Map<String, String> headers, Map<String, String> params, INetworkRequestCallback callback) {
        // page stays 0 when "page" is missing or not a number. The parse error is printed and the
        // request still goes out.
        int page = 0;
        try {
            if (params != null) page = Integer.parseInt(params.get("page"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d("Ranking_TAG", "request rank url = " + rankingPagerList.buildDramaListUrl(rankingPagerList.page, page));
        // The URL id is the tab id and page is the number taken from params, for example id=3 with
        // page 2 gives ...dramaList?id=3&page=2&brief=false.
        OKHttpUtils.getInstance().getAsync(rankingPagerList.buildDramaListUrl(rankingPagerList.page, page), new OKHttpUtils.IRequestCallback() {
                    @Override
                    public void onSuccess(String data) throws Throwable {
                        Log.w("Ranking_TAG", "okhttp on response data = " + data);
                        //deliver the result on the main thread
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ranking_TAG", "okhttp on response exception = " + e);
                        // Errors are also sent on the main thread, matching the success path.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                }
        );
    }
}

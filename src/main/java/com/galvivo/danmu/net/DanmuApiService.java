/*
 * Retrofit client for fetching and posting danmu on the app's main host. getApi builds the
 * DanmuApi service again through the base class on every call, with no extra interceptors, and
 * callers subscribe to the Flowable each method returns.
 */
package com.galvivo.danmu.net;

import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.net.BaseResult;
import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.api.StatisticApi;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Client of the danmu API of the app's server.
 */
public class DanmuApiService extends IBaseApiClient<DanmuApiService.DanmuApi, StatisticApi, DanmuApiService.DanmuApi> {

	public interface DanmuApi {
		/**
		 * Danmu of an episode between danmuStart and danmuEnd (movieId, movieKey, danmuStart,
		 * danmuEnd, exDanmuUrl).
		 */
		@GET("/api/danmu/getList")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<ArrayList<DanmuResp>>> getDanmuList(@QueryMap Map<String, Object> params);

		/**
		 * The caller supplies the whole body; the fixed headers go out with it.
		 */
		@POST("/api/danmu/send")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<String>> sendDanmu(@Body RequestBody body);
	}

	private static final DanmuApiService instance = new DanmuApiService();

	public static DanmuApi getApi() {
		return instance.createApi();
	}

	@Override
	public DanmuApi createApi() {
		return buildApi(null, null);
	}
}

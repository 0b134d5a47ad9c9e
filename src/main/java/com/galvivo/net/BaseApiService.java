/*
 * Retrofit service for raw GETs, the version check and watch-history records on the main host.
 * Every public method calls createApi, which builds the service again through the base class, so
 * host changes made before a call apply to it. request maps the body to one String; the others
 * return BaseResult for the caller to unwrap, for example with RxTransformer.
 */
package com.galvivo.net;

import com.galvivo.net.api.StatisticApi;
import com.galvivo.net.resp.VersionInfoResp;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The base requests: raw GETs whose body the caller parses (request / get), the version check and
 * the watch-history sync.
 */
public class BaseApiService extends IBaseApiClient<BaseApiService.Service, StatisticApi, BaseApiService.Service> {

	public interface Service {
		@GET
		Flowable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

		/**
		 * encoded = true sends cid as given, without further percent-encoding; channel is encoded
		 * normally.
		 */
		@GET("/api/v1/version/check")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<VersionInfoResp>> checkVersion(@Query(value = "cid", encoded = true) String cid, @Query("channel") String channel);

		@POST("/api/v2/record/sync")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<Object>> syncVideoRecord(@Body RequestBody body);

		@GET("/api/v2/record/getList")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<Object>> getVideoRecords(@QueryMap Map<String, String> params);

		@GET("/api/v2/record/delete")
		@Headers({"Content-Type: application/json", "Accept: application/json"})
		Flowable<BaseResult<Object>> deleteVideoRecords(@QueryMap Map<String, String> params);
	}

	private static class SingleHolder {
		/**
		 * Holder idiom: class initialization builds the instance once, on the first getInstance
		 * call.
		 */
		static final BaseApiService instance = new BaseApiService();
	}

	public static BaseApiService getInstance() {
		return SingleHolder.instance;
	}

	public static BaseApiService getApi() {
		return getInstance();
	}

	@Override
	public Service createApi() {
		return buildApi(null, null);
	}

	/**
	 * GET of url (relative to the main host, or absolute) with the headers and query parameters;
	 * gives the raw response body.
	 */
	public Flowable<String> request(String url, Map<String, String> headers, Map<String, String> params) {
		// ResponseBody.string reads the whole body into memory and closes it.
		return createApi().get(url, headers, params).map(ResponseBody::string);
	}

	public Flowable<String> get(String url, Map<String, String> headers, Map<String, String> params) {
		return request(url, headers, params);
	}

	public Flowable<BaseResult<VersionInfoResp>> checkVersion(String cid, String channel) {
		return createApi().checkVersion(cid, channel);
	}

	public Flowable<BaseResult<Object>> syncVideoRecord(RequestBody body) {
		return createApi().syncVideoRecord(body);
	}

	public Flowable<BaseResult<Object>> getVideoRecords(Map<String, String> params) {
		return createApi().getVideoRecords(params);
	}

	public Flowable<BaseResult<Object>> deleteVideoRecords(Map<String, String> params) {
		return createApi().deleteVideoRecords(params);
	}
}

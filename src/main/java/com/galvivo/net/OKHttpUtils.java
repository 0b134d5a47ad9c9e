/*
 * Builds one shared OkHttp client and runs plain GET requests on it, either blocking or queued
 * with a callback. createBuilder sets timeouts, redirects, retry, a cookie jar, a disk cache and
 * no proxy, then chains the interceptors in a fixed order. The static client is only set when
 * getInstance first runs, so getSync and getAsync need that call first. Other code can call
 * defaultBuilder or createBuilder to get a fresh builder with the same setup and its own
 * interceptor lists.
 */
package com.galvivo.net;

import com.galvivo.net.interceptor.BaseParamsInterceptor;
import com.galvivo.net.interceptor.DataPublicParamsInterceptor;
import com.galvivo.net.interceptor.EncryptRequestInterceptor;
import com.galvivo.net.interceptor.HttpLoggingInterceptor;
import com.galvivo.net.interceptor.NetworkCacheInterceptor;
import com.galvivo.net.interceptor.NetworkDnsInterceptor;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHttp请求类
 */
public class OKHttpUtils {


	/**
	 * Set only by the private constructor, so it stays null until getInstance has run once.
	 */
	private static OkHttpClient client;
	/**
	 * Both timeouts are in seconds and are applied to the connect and read phases in
	 * createBuilder.
	 */
	private static int connectTimeout = 10;
	private static int readTimeout = 10;
	private static Cache cache;

	public static OKHttpUtils getInstance(){
		return SingleHolder.instance;
	}

	private static class SingleHolder {
		private static final OKHttpUtils instance = new OKHttpUtils();
	}


	private OKHttpUtils(){
		// The holder class makes this run once, on the first getInstance call.
		client = defaultBuilder().build();
	}

	public Response getSync(String url) throws IOException{
		Request request = new Request.Builder().url(url).build();
		// Blocks the calling thread, and the caller owns the returned Response and must close it.
		return client.newCall(request).execute();
	}

	public interface IRequestCallback {
		/**
		 * 网络请求返回数据
		 * @param dataJson 返回的数据，即响应体的字符串
		 */
		void onSuccess(String dataJson) throws Throwable;
		/**
		 * 请求异常
		 * @param throwable 异常信息
		 */
		void onError(Throwable throwable);
	}

	public void getAsync(String url, final IRequestCallback callback){
		Request request = new Request.Builder().url(url).build();
		// Both callbacks run on an OkHttp dispatcher thread, not on the caller's thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onError(e);
			}

			@Override
			public void onResponse(Call call, Response response){
				try {
					if (response.isSuccessful()) {
						String dataJson = response.body().string();
						callback.onSuccess(dataJson);
					} else {
						callback.onError(new Exception("请求响应 Fail errorCode = " + response.code() + ", errorMsg = " + response.message()));
					}
				}catch (Throwable e){
					// This also catches what onSuccess throws, so a caller can get onError after
					// its own onSuccess failed; a 404 reply instead reaches onError through the
					// else branch with code 404.
					callback.onError(new Exception("请求异常 exception = " + e.toString()));
				}
			}
		});
	}

	public static OkHttpClient.Builder defaultBuilder(){
		// dnsMode 0 adds the public-params interceptor, and null lists add no custom interceptors.
		return createBuilder(0,null, null);
	}

	/**
	 * 请求封装 okHttpClient
	 * @param dnsMode Dns 模式，为 0 时额外添加公共参数拦截器
	 * @param configList 拦截器(应用中定制)
	 * @param netInterceptorList 网络拦截器(应用中定制)
	 */
	public static OkHttpClient.Builder createBuilder(int dnsMode,List<Interceptor> configList, List<Interceptor> netInterceptorList){

		// Each call stores a new cache in the shared static field, so the field holds the cache of
		// the latest builder.
		cache = CacheManager.createHttpCache();

		OkHttpClient.Builder build = new OkHttpClient.Builder()
				.followRedirects(true)//允许重定向
				.followSslRedirects(true)//允许 SSL 重定向
				.connectTimeout(connectTimeout, TimeUnit.SECONDS) // 连接超时时长10s
				.retryOnConnectionFailure(true) //失败重连
				.cookieJar(new CookiesManager())//cookies管理类
				.cache(cache)
				.readTimeout(readTimeout, TimeUnit.SECONDS)
				.proxy(Proxy.NO_PROXY);

		//网络数据解析之前Dns解析拦截
		build.addInterceptor(new NetworkDnsInterceptor(dnsMode));
		//参数拦截
		build.addInterceptor(new BaseParamsInterceptor());
		//业务定制拦截器
		if(configList != null) {
			for (Interceptor interceptor : configList) {
				build.addInterceptor(interceptor);
			}
		}
		//网络拦截器
		if(netInterceptorList != null) {
			for (Interceptor interceptor : netInterceptorList) {
				build.addNetworkInterceptor(interceptor);
			}
		}
		// Network interceptors run after all application interceptors and only for requests that
		// reach the network, not for cache hits.
		build.addNetworkInterceptor(new NetworkCacheInterceptor());
		if (dnsMode == 0) {//公共参数
			// Application interceptors run in the order they are added: DNS, base params, the
			// custom list, public params, encryption, then logging. Logging therefore sees the
			// request after encryption.
			build.addInterceptor(new DataPublicParamsInterceptor());
		}
		//请求加密
		build.addInterceptor(new EncryptRequestInterceptor());
		//网络日志拦截器
		build.addInterceptor(new HttpLoggingInterceptor());
		return build;
	}


}

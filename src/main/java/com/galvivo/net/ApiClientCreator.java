/*
 * Builds Retrofit service proxies. The OkHttp client comes from OKHttpUtils.createBuilder with the
 * given interceptor lists, JSON conversion uses GsonWrapper's Gson, and RxJava2 call adapters are
 * added.
 */
package com.galvivo.net;

import com.galvivo.utils.utils.GsonWrapper;

import io.reactivex.annotations.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientCreator {


	/**
	 * A source-retention marker with no members, so nothing of it reaches compiled classes.
	 * apiTypeDef is passed on as a plain int.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ApiTypeDef {
	}

	public static <T> T createService(
			int apiTypeDef,
			@NonNull String baseUrl,
			@NonNull Class<T> serviceType,
			List<Interceptor> interceptors,
			List<Interceptor> networkInterceptors) {
		//创建 httpClient
		OkHttpClient.Builder httpClientBuilder =
				OKHttpUtils.createBuilder(apiTypeDef, interceptors, networkInterceptors);

		OkHttpClient client = httpClientBuilder.build();

		// Retrofit rejects a base URL whose path does not end in "/", so baseUrl must be a full
		// http(s) URL ending that way.
		Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(GsonWrapper.getGson()))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(client);

		Retrofit retrofit = retrofitBuilder.build();

		return retrofit.create(serviceType);
	}



}

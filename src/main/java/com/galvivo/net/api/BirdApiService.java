/*
 * Singleton client that builds DataApi through the inherited buildApi, passing its own list with
 * an auth interceptor and null for the second list.
 */
package com.galvivo.net.api;

import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.interceptor.NetAuthInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 接口请求类
 */
public class BirdApiService extends IBaseApiClient<DataApi, StatisticApi, DataApi> {

	private List<Interceptor> interceptors = new ArrayList<>();

	public static DataApi getDataApi(){
		// Each call goes through createApi and buildApi again.
		return getInstance().createApi();
	}

	private static class SingleHolder {
		static BirdApiService instance = new BirdApiService();
	}

	public static BirdApiService getInstance(){
		// The null check and the lock recreate the instance if the holder field is ever null.
		if(SingleHolder.instance == null){
			synchronized (IBaseApiClient.class){
				if(SingleHolder.instance == null){
					SingleHolder.instance = new BirdApiService();
				}
			}
		}
		return SingleHolder.instance;
	}

	private BirdApiService(){
		interceptors.add(new NetAuthInterceptor());
	}

	@Override
	public DataApi createApi() {
		return super.buildApi(interceptors,null);
	}
}

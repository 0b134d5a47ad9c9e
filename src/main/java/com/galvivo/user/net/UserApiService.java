/*
 * Keeps one eagerly built instance. getApi calls createApi on it every time, so each call goes
 * through buildApi again with both arguments null.
 */
package com.galvivo.user.net;

import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.api.StatisticApi;

/**
 * Client of the user API.
 */
public class UserApiService extends IBaseApiClient<UserApi, StatisticApi, UserApi> {

	private static final UserApiService instance = new UserApiService();

	public static UserApi getApi() {
		return instance.createApi();
	}

	@Override
	public UserApi createApi() {
		return buildApi(null, null);
	}
}

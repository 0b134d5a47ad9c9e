package com.galvivo.user.net;

import com.galvivo.net.BaseResult;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 文件名: UserApi
 * 描述: 用户相关的接口
 */

public interface UserApi {

    /**
     * 编辑用户信息
     *
     * @param params
     */
    @GET("/api/user/editUser.do")
    Flowable<BaseResult<UserModel>> editUser(@QueryMap Map<String, String> params);

    /**
     * 新的登陆接口
     *
     * @param body
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("api/ex/v3/user/login")
    Flowable<BaseResult<UserModel>> login(@Body RequestBody body);

    /**
     * 新的注册接口
     *
     * @param body
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("api/ex/v3/user/register")
    Flowable<BaseResult<Object>> register(@Body RequestBody body);

    /**
     * 说明：获取用户信息
     */
    @GET("/api/v2/user/getUserInfo")
    Flowable<BaseResult<UserModel>> getUserInfo();

    /**
     * 说明：完成登录
     *
     * @param phone
     * @param token
     * @param type
     */
    @GET("/api/v2/user/signin")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<UserModel>> signIn(@Query("phone") String phone, @Query("code") String token, @Query("type") String type);
}

/*
 * Keeps the signed-in user for the app. Login, phone sign-in, registration, profile edits and
 * refreshes go through UserApiService, and their success handlers write the returned UserModel,
 * token and username to preferences and post a UserEvent on the EventBus. initToken copies the
 * token into the BaseParamsMap "token" parameter. isLogin treats the user as logged in only while
 * a cached model with a user and a non-empty token both exist. Each request wraps the caller's
 * listener: code 200 saves state before onData is forwarded, other codes throw a BaseException,
 * and handleError is forwarded to the caller.
 */
package com.galvivo.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvivo.annotation.NotProguard;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户管理
 */
@NotProguard
public class UserProvider implements IUserProvider {

    /**
     * Preference keys for the model, token and username; every read and write in this class goes
     * through them.
     */
    private String CACHE_USER_INFO = "user_cache";
    private String USER_CACHE_TOKEN = "cache_token";
    private String USER_CACHE_USERNAME = "cache_username";

    /**
     * Returns the instance registered with ComponentManager for IUserProvider, registering a new
     * UserProvider on first use. The cast expects whatever is registered under that interface to
     * be this class.
     */
    public static UserProvider getInstance() {
        IUserProvider ret = ComponentManager.getInstance().getProvider(IUserProvider.class);
        if (ret == null) {
            ComponentManager.getInstance().registerProvider(new UserProvider());
            ret = ComponentManager.getInstance().getProvider(IUserProvider.class);
        }
        return (UserProvider) ret;
    }


    /**
     * 绑定密码
     *
     * @param email    邮箱
     * @param password 密码
     * @param callback 回调
     */
    public void requestBindPassword(String email, String password, String nickname, OnHttpListener callback) {
        // Only non-empty values are sent, so a null or empty email, password or nickname is left
        // out of the edit.
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(email)) {
            data.put("email", email);
        }
        if (!TextUtils.isEmpty(password)) {
            data.put("password", password);
        }
        if (!TextUtils.isEmpty(nickname)) {
            data.put("nickname", nickname);
        }
        editUser(data, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> result) throws Throwable {
                // This runs after editUser's own handler has already saved the model, re-applied
                // the token and posted UserEvent(4). Here the same save and re-apply are repeated,
                // and UserEvent(1) is posted before the caller is told.
                if (result.getCode() == 200) {
                    saveUserInfo(result.getData());
                    initToken();
                    EventBus.getDefault().post(new UserEvent(1));
                    if(callback!=null){
                        callback.onData(result);
                    }
                } else {
                    throw new BaseException(result.getMsg());
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                if(callback!=null){
                    return callback.handleError(e);
                }
                return true;
            }
        });
    }


    /**
     * Sends the field map to the edit endpoint. On code 200 the returned model replaces the cache,
     * the stored token is re-applied to the request parameters, and UserEvent(4) is posted before
     * the callback runs.
     */
    public void editUser(Map<String, String> data,OnHttpListener<BaseResult<UserModel>> callback) {
        UserApiService.getApi().editUser(data).compose(RxTransformer.defaultTransformer).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> result) throws Throwable {
                if (result.getCode() == 200) {
                    saveUserInfo(result.getData());
                    initToken();
                    EventBus.getDefault().post(new UserEvent(4));
                    if(callback!=null){
                        callback.onData(result);
                    }
                } else {
                    throw new BaseException(result.getMsg());
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                if(callback!=null){
                    return callback.handleError(e);
                }
                return true;
            }
        });
    }

    /**
     * 获取设备唯一标识
     */
    public String getUnicodeOrCreate() {
        return CommonUtils.getUnicode();
    }

    /**
     * A logged-out user gets an empty UserBean, never null. When logged in, the cached user is
     * returned, which isLogin has just found non-null.
     */
    public UserResp.UserBean getUser() {
        if (isLogin()) {
            return getUserInfo().getUser();
        }
        return new UserResp.UserBean();
    }

    /**
     * Falls back to an empty UserDetailBean when logged out. When logged in, the cached detail is
     * returned as stored and may be null.
     */
    public UserResp.UserDetailBean getUserDetail() {
        if (isLogin()) {
            return getUserInfo().getUserDetail();
        }
        return new UserResp.UserDetailBean();
    }

    /**
     * 获取用户信息(包含token)
     */
    public UserModel getUserInfo() {
        // Reads the model back from preferences; the result is null when nothing was saved or
        // after logout removed it.
        return PreferencesUtils.get(GlobalApp.appContext, CACHE_USER_INFO, UserModel.class, null);
    }

    @Override
    public String getUserInfoJson() {
        // Returns null when no model is cached, otherwise the model as pretty-printed JSON.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        UserModel model = getUserInfo();
        if (model == null) {
            return null;
        }
        return gson.toJson(model);
    }

    public String getUserToken() {
        return PreferencesUtils.get(GlobalApp.appContext, USER_CACHE_TOKEN, String.class, null);
    }

    public String getUsername() {
        return PreferencesUtils.get(GlobalApp.appContext, USER_CACHE_USERNAME, String.class, null);
    }

    /**
     * Re-applies the stored token to the shared request parameters; an empty or missing token
     * removes the parameter instead.
     */
    public void initToken() {
        String token = getUserToken();
        initToken(token);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isLogin() {
        //判断是否有账号与token，有则判定为登录
        UserModel model = getUserInfo();
        String token = getUserToken();
        // Example: after logout the token is stored as an empty string, so this returns false even
        // while a model is still cached.
        return model != null && model.getUser() != null && !TextUtils.isEmpty(token);
    }

    /**
     * Clears all stored login state and drops the token from later requests, then posts
     * UserEvent(5), so listeners see the cleared state when they are notified.
     */
    public void logout() {
        PreferencesUtils.remove(GlobalApp.appContext, CACHE_USER_INFO);
        saveToken("");
        saveUsername("");
        BaseParamsMap.removeParam("token");
        EventBus.getDefault().post(new UserEvent(5));
    }

    public void register(String name, String password, OnHttpListener listener) {
        requestRegister(name, password, listener);
    }


    /**
     * 登录(根据登录名)
     *
     * @param username 登录名
     * @param password 密码
     * @param listener 回调
     */
    public void requestLoginByName(String username, String password, OnHttpListener listener) {
        requestLogin(username, password, listener);
    }

    /**
     * 登录(根据电话号码)
     *
     * @param mobile   电话
     * @param code     验证码
     * @param listener 回调
     */
    public void requestLoginByPhone(String countryCode, String mobile, String code, OnHttpListener listener) {
        UserApiService.getApi().signIn(countryCode, mobile, code).compose(RxTransformer.defaultTransformer).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> result) throws Throwable {
                if (result.getCode() == 200) {
                    // Saves the returned model and the token it carries, as requestLogin does.
                    UserModel model = result.getData();
                    saveUserInfo(model);
                    // The token is taken from the returned user. If the model or user is missing,
                    // the token stored earlier is kept and re-applied by initToken.
                    if (model != null && model.getUser() != null) {
                        saveToken(model.getUser().getToken());
                    }
                    initToken();
                    EventBus.getDefault().post(new UserEvent(1));
                    if(listener!=null){
                        listener.onData(result);
                    }
                } else {
                    throw new BaseException(result.getMsg());
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                if(listener!=null){
                    return listener.handleError(e);
                }
                return true;
            }
        });
    }

    public void requestLoginByEmail(String email, String password, boolean shouldLogin, OnHttpListener listener) {
        
    }

    public void requestLoginByUncode(String uncode, boolean shouldLogin, OnHttpListener listener) {
        DLog.debug("正在登陆");
    }

    public void requestRegisterByUncode(String uncode, OnHttpListener listener) {
    }

    /**
     * 重新保存Username
     *
     * @param name
     */
    private void saveUsername(String name) {
        // A null name is stored as an empty string, so null is never passed to the store.
        if (name == null) {
            name = "";
        }
        PreferencesUtils.put(GlobalApp.appContext, USER_CACHE_USERNAME, name, null);
    }


    /**
     * 登录
     *
     * @param username
     * @param password
     * @param listener
     */
    private void requestLogin(String username, String password, OnHttpListener listener) {
        // The credentials go out as a JSON body built from this map. The username argument, not a
        // value from the server, is what saveUsername stores afterwards.
        Map<String, String> data = new HashMap<>();
        data.put("username", username);
        data.put("password", password);
        UserApiService.getApi().login(NetHelper.jsonBody(data)).compose(RxTransformer.defaultTransformer).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> result) throws Throwable {
                if (result.getCode() == 200) {
                    // State is saved before the listener runs, so a listener that calls isLogin or
                    // getUserInfo already sees the new user and token.
                    saveUserInfo(result.getData());
                    UserResp userResp = result.getData();
                    if (userResp != null) {
                        UserResp.UserBean user = userResp.getUser();
                        if (user != null) {
                            String token = user.getToken();
                            saveToken(token);
                            // The token is both stored and put straight into the request
                            // parameters, so the next request carries it.
                            initToken(token);
                        }
                    }
                    saveUsername(username);
                    //通知登录成功
                    EventBus.getDefault().post(new UserEvent(1));
                    if (listener != null) {
                        listener.onData(result);
                    }
                } else {
                    throw new BaseException(result.getMsg());
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                if (listener != null) {
                    return listener.handleError(e);
                }
                return true;
            }
        });
    }

    /**
     * 注册
     *
     * @param username 用户名
     * @param password 密码
     * @param listener 回调
     */
    private void requestRegister(String username, String password, OnHttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("username", username);
        data.put("password", password);
        // Registration stores nothing locally. On code 200 it only posts UserEvent(2) and forwards
        // the result, so the caller must log in separately.
        UserApiService.getApi().register(NetHelper.jsonBody(data)).compose(RxTransformer.defaultTransformer).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onData(BaseResult<Object> result) throws Throwable {
                if (result.getCode() == 200) {
                    //通知注册事件
                    EventBus.getDefault().post(new UserEvent(2));
                    if (listener != null) {
                        listener.onData(result);
                    }
                } else {
                    throw new BaseException(result.getMsg());
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                if (listener != null) {
                    return listener.handleError(e);
                }
                // With no listener this returns false for an error, while the other requests in
                // this class return true in the same case.
                return false;
            }
        });
    }

    /**
     * 保存token
     *
     * @param token
     */
    public void saveToken(String token) {
        // Null becomes an empty string; isLogin and initToken both treat an empty string as no
        // token.
        if (token == null) {
            token = "";
        }
        PreferencesUtils.put(GlobalApp.appContext, USER_CACHE_TOKEN, token, null);
    }

    /**
     * 保存用户信息（包括token）
     *
     * @param model
     */
    public void saveUserInfo(UserModel model) {
        // A null model is ignored, leaving the previously cached model in place.
        if (model == null) {
            return;
        }
        PreferencesUtils.put(GlobalApp.appContext, CACHE_USER_INFO, model, null);
    }

    /**
     * 刷新用户信息
     *
     * @param callback 回调
     */
    public void updateUserInfo(OnHttpListener callback) {
        UserApiService.getApi().getUserInfo().compose(RxTransformer.defaultTransformer).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onData(BaseResult<UserModel> result) throws Throwable {
                        if (result.getCode() == 200) {
                            saveUserInfo(result.getData());
                            initToken();
                            // The invite code is synced only after the new model is saved, and
                            // UserEvent(4) is posted after that.
                            BirdFormatUtils.syncInviteCode();
                            EventBus.getDefault().post(new UserEvent(4));
                            if (callback != null) {
                                callback.onData(result);
                            }
                        } else {
                            // A non-200 reply is not thrown here. It is handed straight to the
                            // callback's handleError as a BaseException, and nothing is saved.
                            BaseException exception = new BaseException(result.getMsg());
                            if (callback != null) {
                                callback.handleError(exception);
                            }
                        }
                    }

                    @Override
                    public boolean handleError(Throwable e) {
                        if (callback != null) {
                            return callback.handleError(e);
                        }
                        return true;
                    }
                });
    }

    public void initToken(String token) {
        // Example: initToken("") or initToken(null) removes the "token" parameter, while
        // initToken("abc") sets it to abc.
        if (TextUtils.isEmpty(token)) {
            BaseParamsMap.removeParam("token");
        } else {
            BaseParamsMap.addParam("token", token);
        }
    }
}

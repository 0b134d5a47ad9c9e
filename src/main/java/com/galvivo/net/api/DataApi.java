package com.galvivo.net.api;

import com.galvivo.net.BaseResult;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespCategory;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.net.data.RespProduct;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.net.data.RespUserAccount;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 常规接口
 */
public interface DataApi {
	/**
	 * 获取用户 token
	 */
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	@GET("/api/v2/token")
	Flowable<BaseResult<String>> getToken();


	/**
	 * 删除用户地址
	 * @param id 地址 ID
	 */
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	@GET("/api/withdraw/address/delete")
	Flowable<BaseResult<RespAccountAddressDelete>> deleteAddress(@Query("id") int id);

	/**
	 * 申请提现
	 * @param addrID    地址 ID
	 * @param value     提现数额
	 */
	@Headers({"Content-Type: application/json", "Accept: application/json"})
	@POST("/api/withdraw/apply")
	Flowable<BaseResult<String>> applyWithdraw(@Query("addrId") int addrID, @Query("coin") float value);

	/**
	 * 直播剧查看人数
	 * @param id        视频 ID
	 * @param type      视频类型
	 */
	@GET("/api/live/count")
	@Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
	Flowable<BaseResult<String>> getLiveCount(@Query("id") int id, @Query("type") int type);

	/**
	 * 提交影视评分
	 * @param id        视频 ID
	 * @param type      视频类型
	 * @param score     评分
	 */
	@Headers({"Content-Type: application/json", "Accept: application/json"})
	@POST("/api/v3/drama/ratingMovie.do")
	Flowable<BaseResult<Float>> rateMovie(@Query("id")int id, @Query("type")int type, @Query("score")float score);

	/**
	 * 评论点赞/取消
	 * @param commentID 评论 ID
	 */
	@GET("/api/comment/optMovieComment.do")
	@Headers({"Content-Type: application/json", "Accept: application/json"})
	Flowable<BaseResult<String>> likeComment(@Query("type")int type,@Query("commentId")int commentID, @Query("isUp")boolean isLike);

	/**
	 * 提交指定任务结果
	 * @param taskID    任务 ID
	 * @param value     结果
	 */
	@GET("/api/task/submitRecord.do")
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	Flowable<BaseResult<String>> submitTaskRecord(@Query("taskId") int taskID, @Query("type") String value);

	/**
	 * 直播间信息
	 * @param id 直播间 ID
	 */
	@GET("/api/live/get.do")
	@Headers({"Content-Type: application/json;charset=UTF-8",
			"Accept: application/json"})
	Flowable<BaseResult<RespRoomWrapper.DataBean>> getLiveRoom(@Query("id") int id, @HeaderMap Map<String, String> data);

	/**
	 * 添加提现账号
	 * @param body 地址信息
	 */
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	@POST("/api/withdraw/address/add")
	Flowable<BaseResult<String>> addAddress(@Body RequestAddress body);

	/**
	 * 绑定分享邀请码
	 * @param code 邀请码
	 */
	@POST("/api/v2/invite/bindConfirm")
	Flowable<BaseResult<String>> bindInvite(@Query("code")String code);

	/**
	 * 获取手机验证码
	 * @param phoneNumber 电话号码
	 * @param type 类型
	 */
	@GET("/api/v2/user/sendsms")
	@Headers({"Content-Type: application/json;", "Accept: application/json"})
	Flowable<BaseResult<Boolean>> sendSmsCode(@Query("phone") String phoneNumber, @Query("type") String type);

	/**
	 * 电影详情
	 * @param id 电影 ID
	 */
	@GET("/api/v3/drama/getDetail")
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	Flowable<BaseResult<DramaBean>> getDramaDetail(@Query("id") String id, @HeaderMap Map<String, String> header);


	/**
	 * 获取电影/电视剧分类信息
	 */
	@GET("/api/v3/drama/getCategory?orderBy=type_id")
	@Headers({"Content-Type: application/json;",
			"Accept: application/json"})
	Flowable<BaseResult<List<RespCategory>>> getCategories(@HeaderMap Map<String, String> headers);

	/**
	 * 列表加密接口
	 */
	@GET("api/ex/v3/security/drama/list")
	@Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
	Flowable<RespDrama> getSecureDramaList(@QueryMap Map<String,String> params, @HeaderMap Map<String, String> data);


	/**
	 * 提交评论 body 接口
	 * @param body 评论内容
	 */
	@Headers({"Content-Type: application/json",
				"Accept: application/json"})
	@POST("/api/comment/addMovieComment.do")
	Flowable<BaseResult<String>> addComment(@Body RequestBody body);

	/**
	 * 获取用户提现地址列表
	 */
	@GET("/api/withdraw/address/getMyList")
	@Headers({"Content-Type: application/json;",
				"Accept: application/json"})
	Flowable<BaseResult<List<RespAccountAddress>>> getAddressList();

	/**
	 * 获取系统反馈类型列表
	 * @param topic 反馈类型
	 */
	@GET("/api/v1/feedback/getAllList")
	@Headers({"Content-Type: application/json",
				"Accept: application/json"})
	Flowable<RespFeedback> getFeedbackList(@Query("feedbackId") int topic);

	/**
	 * 记录统计
	 * @param type 视频类型
	 * @param id  电影 ID
	 */
	@Headers({"Content-Type: application/json",
				"Accept: application/json"})
	@POST("/api/v3/drama/statistics")
	Flowable<BaseResult<String>> recordStatistics(@Query("type")int type, @Query("id")int id);


	/**
	 * 电影/电视剧/综艺 评论信息
	 * @param movieId   视频 ID
	 * @param movieKey  视频标题
	 */
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	@POST("/api/comment/getMovieCommentInfo.do")
	Flowable<BaseResult<String>> getCommentInfo(@Query("movieId")int movieId, @Query("movieKey")String movieKey);

	/**
	 * 获取邀请码
	 * @param phone 目标手机号
	 */
	@GET("/api/v2/invite/getInviteCode")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<String>> getInviteCode(@Query("targetPhone") String phone);

	/**
	 * 列表接口
	 */
	@GET("/api/v3/drama/list")
	@Headers({"Content-Type: application/json;charset=UTF-8",
			"Accept: application/json"})
	Flowable<RespDrama> getDramaList(@QueryMap Map<String, ?> params, @HeaderMap Map<String, String> headers);

	/**
	 * 直播列表
	 * @param data 查询参数
	 */
	@GET("/api/live/getList.do")
	@Headers({"Content-Type: application/json;charset=UTF-8",
				"Accept: application/json"})
	Flowable<RespRoomWrapper> getLiveList(@QueryMap Map<String, String> data,
										  @HeaderMap Map<String, String> headers);

	/**
	 * 创建反馈
	 * @param map 反馈内容
	 */
	@POST("/api/v1/feedback/post")
	@Headers({"Content-Type: application/json",
				"Accept: application/json"})
	Flowable<BaseResult<String>> postFeedback(@Body RequestBody map);

	/**
	 * 用户签到
	 */
	@POST("/api/v2/member/dailySign")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<String>> dailySign();

	/**
	 * 随机获取影视
	 */
	@GET("api/v3/drama/list?page=1&randomEnable=true")
	@Headers({"Content-Type: application/json",
				"Accept: application/json"})
	Flowable<RespDrama> getRandomDramaList(@Query("pagesize") int size);

	/**
	 * 获取分享链接
	 * @param url 原始分享链接
	 * @return 转换后的分享链接
	 */
	@GET("/api/v1/getShareUrl.do")
	@Headers({"Content-Type: application/json;",
				"Accept: application/json"})
	Flowable<BaseResult<RespShareUrl>> getShareUrl(@Query("url") String url);

	/**
	 * 创建充值订单
	 * @param map 充值参数
	 */
	@POST("/api/v2/member/createOrder")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<RespCreateOrder>> createOrder(@Body RequestBody map);

	/**
	 * 获取分享统计
	 */
	@GET("/api/v2/invite/getStatistic")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<RespStatistic>> getInviteStatistic();


	/**
	 * 删除收藏
	 * @param favoriteIds 收藏ID
	 */
	@GET("/api/v3/favorites/deleteFavorite")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<String>> deleteFavorite(@Query("favoriteIds") String favoriteIds);


	/**
	 * 获取商品列表
	 */
	@GET("/api/v2/member/getProducts")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<List<RespProduct>>> getProducts();


	/**
	 * 添加收藏
	 * @param vodId 影视id
	 */
	@GET("/api/v3/favorites/addFavorite")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<String>> addFavorite(@Query("vodId") String vodId);

	/**
	 * 获取账户信息
	 */
	@GET("/api/v2/account/getUserAccount")
	@Headers({"Content-Type: application/json",
			"Accept: application/json"})
	Flowable<BaseResult<RespUserAccount>> getUserAccount();

}

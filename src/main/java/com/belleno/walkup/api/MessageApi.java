/*
 * Declares Retrofit endpoints for the message centre: listing system and notice messages, marking
 * them, counting system messages and claiming message rewards. Every call is a form-encoded POST
 * that carries userId, token, zone, lang and os.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResMessageReward;
import com.belleno.walkup.beans.ResMsgPointNum;
import com.belleno.walkup.beans.ResSysNotice;
import com.belleno.walkup.beans.ResSysPersonal;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:消息中心模块相关请求
 */
public interface MessageApi {
	/**
	 * Personal system messages come back as ResSysPersonal, and notice messages as ResSysNotice.
	 */
	@FormUrlEncoded
	@POST("sysmsg/getSystemMessageList")
	Call<HttpResult<ResSysPersonal>> getSystemMessageList(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("os") String os);

	/**
	 * Sends the same fields as getSystemMessageList; only the endpoint and the result type differ.
	 */
	@FormUrlEncoded
	@POST("sysmsg/getNoticeMessageList")
	Call<HttpResult<ResSysNotice>> getNoticeMessageList(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("os") String os);

	/**
	 * idGroup is the last parameter here but comes before os in markSystemMessage, so the
	 * positional arguments differ between the two mark calls even though the form fields are the
	 * same.
	 */
	@FormUrlEncoded
	@POST("sysmsg/markNoticeMessage")
	Call<HttpResult> markNoticeMessage(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("os") String os, @Field("idGroup") String idGroup);

	/**
	 * idGroup is a single string, so the caller must join several ids into it; both mark calls
	 * return a raw HttpResult.
	 */
	@FormUrlEncoded
	@POST("sysmsg/markSystemMessage")
	Call<HttpResult> markSystemMessage(@Field("userId") String userId, @Field("token") String token,
																 @Field("zone") String zone, @Field("lang") String lang,
																 @Field("idGroup") String idGroup,
                               @Field("os") String os);

	// 获取系统消息数
	@FormUrlEncoded
	@POST("sysmsg/systemMessageNum")
	Call<HttpResult<ResMsgPointNum>> getSystemMessageNum(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("os") String os);

	// 领取个人消息奖励
	@FormUrlEncoded
	@POST("sysmsg/getSystemMessageAward")
	Call<HttpResult<ResMessageReward>> getSystemMessageAward(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("id") long id, @Field("os") String os);

	// 领取通知消息奖励
	@FormUrlEncoded
	@POST("sysmsg/getNoticeAward")
	Call<HttpResult<ResMessageReward>> getNoticeAward(@Field("userId") String userId, @Field("token") String token,
															 @Field("zone") String zone, @Field("lang") String lang,
															 @Field("id") long id, @Field("os") String os);
}

/*
 * Declares form-encoded POST endpoints for achievements; Retrofit turns each one into a Call whose
 * body is parsed as an HttpResult, and every method sends userId, token, zone, lang and os along
 * with its own fields.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.FinishAchievementListInfo;
import com.belleno.walkup.dao.AchievementInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:成就相关请求
 */
public interface AchievementApi {

	/**
	 * Fetches the user's achievement log list and sends only the common fields.
	 */
	@FormUrlEncoded
	@POST("achieve/getAchievementLogsList")
	Call<HttpResult<FinishAchievementListInfo>> getAchievementLogsList(@Field("userId") String userId, @Field("token") String token,
																	   @Field("zone") String zone, @Field("lang") String lang,
																	   @Field("os") String os);

	/**
	 * Finishing and claiming both take the achievement's int id and return an AchievementInfo.
	 */
	@FormUrlEncoded
	@POST("achieve/finishAchievement")
	Call<HttpResult<AchievementInfo>> finishAchievement(@Field("userId") String userId, @Field("token") String token,
														 @Field("id") int id,
														@Field("zone") String zone, @Field("lang") String lang,
														@Field("os") String os);

	/**
	 * Sends the same fields as finishAchievement; only the endpoint differs.
	 */
	@FormUrlEncoded
	@POST("achieve/receiveAchievementAward")
	Call<HttpResult<AchievementInfo>> receiveAchievementAward(@Field("userId") String userId, @Field("token") String token,
															  @Field("id") int id,
														@Field("zone") String zone, @Field("lang") String lang,
														@Field("os") String os);
}

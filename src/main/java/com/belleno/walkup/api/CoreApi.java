/*
 * Declares core Retrofit endpoints: the app version lookup, the step upload, refreshed user info,
 * and city resource file lists with error reporting. Each method returns a Call wrapping an
 * HttpResult.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResFileList;
import com.belleno.walkup.beans.ResVersionInfo;
import com.belleno.walkup.beans.RespLoginInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:核心API,包括版本信息，用户信息，城市资源文件，上报走路步数
 */
public interface CoreApi {
	/**
	 * Takes no userId or token, so it can be called without a logged-in user; note the parameter
	 * order is zone, os, lang.
	 */
	@FormUrlEncoded
	@POST("version/appVersion")
	Call<HttpResult<ResVersionInfo>>getAppVersion(@Field("zone") String zone, @Field("os") String os,
												  @Field("lang") String lang);
	
	/**
	 * The caller builds the whole form: each map entry becomes one form field, so nothing here
	 * fixes which keys are sent.
	 */
	@FormUrlEncoded
	@POST("step/putUserStepNum")
	Call<HttpResult> putUserStepNum(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("user/getNewestUserInfo")
	Call<HttpResult<RespLoginInfo>>getNewestUserInfo(@Field("userId") String userId,
													 @Field("token") String token,
													 @Field("zone") String zone,
													 @Field("lang") String lang,
													 @Field("os") String os);

	/**
	 * Reports a resource error for cityId with a free-text errorMsg and sends no token.
	 */
	@FormUrlEncoded
	@POST("city/cityFileResourceErrorLogs")
	Call<HttpResult>markCityResourceError(@Field("userId") String userId, @Field("cityId") int cityId,
										  @Field("errorMsg") String errorMsg,
										  @Field("zone") String zone, @Field("lang") String lang,
										  @Field("os") String os);

	/**
	 * Lists city resource files by versionNum, whereas getCityResourceByCityId fetches them for
	 * one cityId; both return ResFileList.
	 */
	@FormUrlEncoded
	@POST("city/getCityFileResourceListByVersionNum")
	Call<HttpResult<ResFileList>>getCityResourceListByVersion(@Field("userId") String userId, @Field("token") String token,
														 @Field("versionNum") int versionNum,
														 @Field("zone") String zone, @Field("lang") String lang,
														 @Field("os") String os);

	@FormUrlEncoded
	@POST("city/getCityFileResourceByCityId")
	Call<HttpResult<ResFileList>>getCityResourceByCityId(@Field("userId") String userId, @Field("token") String token,
														 @Field("cityId") int cityId,
														 @Field("zone") String zone, @Field("lang") String lang,
														 @Field("os") String os);
}

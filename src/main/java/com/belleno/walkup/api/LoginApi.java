/*
 * Declares Retrofit endpoints for signing in by phone, email or oauth and for resetting a
 * forgotten password by phone or email. Only the final password change sends userId and token.
 * Each method returns a Call wrapping an HttpResult.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.CheckRegisterCode;
import com.belleno.walkup.beans.OauthLoginInfo;
import com.belleno.walkup.beans.RespLoginInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description: 登陆相关请求
 */
public interface LoginApi {
	/**
	 * Phone login and email login both send a password and return RespLoginInfo.
	 */
	@FormUrlEncoded
	@POST("user/loginByPhone")
	Call<HttpResult<RespLoginInfo>> loginByPhone(@Field("phone") String phone,
																	 @Field("password") String password,
																	 @Field("zone") String zone, @Field("lang") String lang,
																	 @Field("os") String os);

	/**
	 * Sends type, oauthId and phoneId and returns OauthLoginInfo, a different result type from the
	 * password logins.
	 */
	@FormUrlEncoded
	@POST("user/loginByOauth")
	Call<HttpResult<OauthLoginInfo>> loginByOauth(@Field("type") String type,
                                                       @Field("oauthId") String oauthId,
                                                       @Field("phoneId") String phoneId,
                                                       @Field("zone") String zone, @Field("lang") String lang,
                                                       @Field("os") String os);


	/**
	 * Besides phone and type, it sends param and sign, both prepared by the caller; this
	 * declaration adds nothing to them.
	 */
	@FormUrlEncoded
	@POST("user/sendForgetCode")
	Call<HttpResult> sendForgetCode(@Field("phone") String phone, @Field("type") String type,
													  @Field("param") String param,
													  @Field("sign") String sign,
													  @Field("zone") String zone, @Field("lang") String lang,
													  @Field("os") String os);

	@FormUrlEncoded
	@POST("user/loginByEmail")
	Call<HttpResult<RespLoginInfo>> loginByEmail(@Field("email") String email,
                                                     @Field("password") String password,
                                                     @Field("zone") String zone, @Field("lang") String lang,
                                                     @Field("os") String os);

	/**
	 * Checks the code sent to a phone, also sends phoneId, and returns CheckRegisterCode;
	 * checkForgetCodeByEmail does the same for email.
	 */
	@FormUrlEncoded
	@POST("user/checkForgetCode")
	Call<HttpResult<CheckRegisterCode>> checkForgetCode(@Field("phone") String phone, @Field("code") String code,
                                @Field("phoneId") String phoneId, @Field("zone") String zone,
                                @Field("lang") String lang, @Field("os") String os);

	/**
	 * The email variant sends phoneId where the phone variant sends type, plus the same param and
	 * sign fields.
	 */
	@FormUrlEncoded
	@POST("user/sendForgetCodeByEmail")
	Call<HttpResult> sendForgetCodeByEmail(@Field("email") String email, @Field("phoneId") String phoneId,
												@Field("param") String param,
												@Field("sign") String sign,
												@Field("zone") String zone, @Field("lang") String lang,
												@Field("os") String os);

	@FormUrlEncoded
	@POST("user/checkForgetCodeByEmail")
	Call<HttpResult<CheckRegisterCode>> checkForgetCodeByEmail(@Field("email") String email, @Field("code") String code,
												  @Field("phoneId") String phoneId, @Field("zone") String zone,
												  @Field("lang") String lang, @Field("os") String os);

	/**
	 * This is the only reset call that needs userId and token, so the caller must already hold
	 * both before changing the password.
	 */
	@FormUrlEncoded
	@POST("user/changeForgetPassword")
	Call<HttpResult> changeForgetPassword(@Field("userId") String userId, @Field("password") String password,
													 @Field("token") String token,
													 @Field("zone") String zone, @Field("lang") String lang,
													 @Field("os") String os);



}

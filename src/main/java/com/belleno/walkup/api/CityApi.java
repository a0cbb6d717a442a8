/*
 * Declares Retrofit POST endpoints for cities: events, arriving in a city, choosing a continent,
 * visas, energy, a token refresh and ads. Each method only describes a form-encoded request, and
 * the Call it returns sends nothing until it is executed or enqueued. The response body is parsed
 * as an HttpResult wrapping the named type. Most calls send userId, token, zone, lang and os, and
 * several also send the caller's local date-time string and a timestamp.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.OneMyCityInfo;
import com.belleno.walkup.beans.ResAdInfo;
import com.belleno.walkup.beans.RespContinentCityResult;
import com.belleno.walkup.beans.RespEnergyResult;
import com.belleno.walkup.beans.RespEventInfoResult;
import com.belleno.walkup.beans.RespUnlockEventResult;
import com.belleno.walkup.beans.RespVisaInfoResult;
import com.belleno.walkup.beans.RespVisaQuestionListResult;
import com.belleno.walkup.beans.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:城市相关请求
 */
public interface CityApi {
	/**
	 * Looks up one event by eventId and sends no client time.
	 */
	@FormUrlEncoded
	@POST("city/getEventInfo")
	Call<HttpResult<RespEventInfoResult>> getEventInfo(@Field("userId") String userId, @Field("token") String token,
                                      @Field("eventId") int eventId, @Field("zone") String zone,
                                      @Field("lang") String lang, @Field("os") String os);

	/**
	 * selectId is sent together with eventId; userDateTime and userTimestamp are separate values
	 * from the caller, and the signature requires both.
	 */
	@FormUrlEncoded
	@POST("city/unlockEvent")
	Call<HttpResult<RespUnlockEventResult>> unlockEvent(@Field("userId") String userId, @Field("token") String token,
													@Field("eventId") int eventId, @Field("selectId") int selectId,
														@Field("zone") String zone,
													@Field("lang") String lang, @Field("os") String os,
														@Field("userDateTime") String userDateTime,
														@Field("userTimestamp") long userTimestamp);

	/**
	 * Arriving in a city and choosing a continent both return RespContinentCityResult, so one
	 * result handler can serve both.
	 */
	@FormUrlEncoded
	@POST("city/arriveCity")
	Call<HttpResult<RespContinentCityResult>> arriveCity(@Field("userId") String userId, @Field("token") String token,
											@Field("cityId") int cityId, @Field("zone") String zone,
											@Field("lang") String lang, @Field("os") String os,
												@Field("userDateTime") String userDateTime,
												@Field("userTimestamp") long userTimestamp);

	@FormUrlEncoded
	@POST("city/chooseContinents")
	Call<HttpResult<RespContinentCityResult>> chooseContinents(@Field("userId") String userId, @Field("token") String token,
                                              @Field("continentsId") int continentsId, @Field("zone") String zone,
                                              @Field("lang") String lang, @Field("os") String os,
											  @Field("userDateTime") String userDateTime,
											  @Field("userTimestamp") long userTimestamp);

	/**
	 * Visa info and visa questions take only cityId plus the common fields.
	 */
	@FormUrlEncoded
	@POST("city/getVisaInfo")
	Call<HttpResult<RespVisaInfoResult>> getVisaInfo(@Field("userId") String userId, @Field("token") String token,
                                    @Field("cityId") int cityId, @Field("zone") String zone,
                                    @Field("lang") String lang, @Field("os") String os);
 
	/**
	 * Declared with a raw HttpResult, so no payload type is bound and callers get no typed
	 * payload.
	 */
	@FormUrlEncoded
	@POST("city/getVisaStatus")
	Call<HttpResult> getVisaStatus(@Field("userId") String userId, @Field("token") String token,
                                   @Field("cityId") int cityId, @Field("zone") String zone,
                                   @Field("lang") String lang, @Field("os") String os,
								   @Field("userDateTime") String userDateTime,
								   @Field("userTimestamp") long userTimestamp);
 
	@FormUrlEncoded
	@POST("city/getVisaQuestion")
	Call<HttpResult<RespVisaQuestionListResult>> getVisaQuestion(@Field("userId") String userId, @Field("token") String token,
                                            @Field("cityId") int cityId, @Field("zone") String zone,
                                            @Field("lang") String lang, @Field("os") String os);
	
	/**
	 * Unlike getVisaInfo, this city lookup also sends the client date-time and timestamp.
	 */
	@FormUrlEncoded
	@POST("city/oneMyCityInfo")
	Call<HttpResult<OneMyCityInfo>> getOneMyCityInfo(@Field("userId") String userId, @Field("token") String token,
                                  @Field("cityId") int cityId, @Field("zone") String zone,
                                  @Field("lang") String lang, @Field("os") String os,
												@Field("userDateTime") String userDateTime,
												@Field("userTimestamp") long userTimestamp);
	
	/**
	 * energyNum is the amount sent, and the result comes back as RespEnergyResult.
	 */
	@FormUrlEncoded
	@POST("city/putEnergy")
	Call<HttpResult<RespEnergyResult>> putEnergy(@Field("userId") String userId, @Field("token") String token,
									 @Field("energyNum") int energyNum, @Field("zone") String zone,
									 @Field("lang") String lang, @Field("os") String os);
	
	/**
	 * Because of the leading slash, Retrofit resolves this path from the host root instead of
	 * appending it to the base URL's path.
	 */
	@FormUrlEncoded
	@POST("/user/refreshRongCloudTokenByUserId")
	Call<HttpResult<UserInfo>> refreshRongCloudTokenByUserId(@Field("userId") String userId, @Field("token") String token,
																		   @Field("zone") String zone, @Field("lang") String lang,
																		   @Field("os") String os);
	
	/**
	 * The ad calls send no token, only userId and the common zone, lang and os fields.
	 */
	@FormUrlEncoded
	@POST("ad/queryAdInfo")
	Call<HttpResult<ResAdInfo>> queryAdInfo(@Field("userId") String userId,
													 @Field("zone") String zone, @Field("lang") String lang,
													 @Field("os") String os);

	/**
	 * id identifies the ad entry being logged; the response is a raw HttpResult.
	 */
	@FormUrlEncoded
	@POST("ad/markAdLogs")
	Call<HttpResult> markAdLogs(@Field("userId") String userId,
											@Field("id") int id,
											@Field("zone") String zone, @Field("lang") String lang,
											@Field("os") String os);
}

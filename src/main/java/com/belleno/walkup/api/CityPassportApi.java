/*
 * Declares the Retrofit calls for the city passport. These read check-in info, perform the daily
 * check-in, rank the passport up and receive it the first time, page through the walk and step
 * logs, list the cities held in the city pocket, and fetch an event with its chosen option. Each
 * is a form-encoded POST that only yields a Call until the caller executes or enqueues it.
 * getPassportCheckInInfo, passportCheckIn, passportRankUp and receivePassport all decode
 * PassportCheckinInfo, so these four actions share one result bean.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.DayStepListInfo;
import com.belleno.walkup.beans.PassportCheckinInfo;
import com.belleno.walkup.beans.PassportVisaInfo;
import com.belleno.walkup.beans.ResEventDetailInfo;
import com.belleno.walkup.beans.TravelLogListInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getAllMyCityInfo and getEventInfoAndSelectInfo send no token, and the latter sends no userId
 * either, naming the event only by eventId and selectId. getWalkLogs and getStepNumLogs are paged
 * by an int page. getStepNumLogs also sends a targetUserId separate from userId, plus userDate and
 * timesDays. receivePassport alone sends sex as an int and birth as a String.
 * getPassportCheckInInfo posts to the same path and the same field keys as
 * ActiveTaskApi.getPassportCheckInStatus, but it takes userDate before the timestamp and decodes
 * PassportCheckinInfo instead.
 */
public interface CityPassportApi {

    /**
     * 获取passport信息
     */
    @FormUrlEncoded
    @POST("passport/getPassportCheckInInfo")
    Call<HttpResult<PassportCheckinInfo>> getPassportCheckInInfo(@Field("userId") String userId, @Field("token") String token,
                                                                 @Field("userDate") String userDate, @Field("userTimestamp") long userTimestamp,
                                                                 @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取travellog的信息
     */
    @FormUrlEncoded
    @POST("step/getWalkLogs")
    Call<HttpResult<TravelLogListInfo>> getWalkLogs(@Field("userId") String userId, @Field("token") String token,
                                                    @Field("page") int page, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 每日点击签证
     */
    @FormUrlEncoded
    @POST("passport/passportCheckIn")
    Call<HttpResult<PassportCheckinInfo>> passportCheckIn(@Field("userId") String userId, @Field("token") String token,
                                                          @Field("userDate") String userDate, @Field("userTimestamp") long userTimestamp,
                                                          @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 护照升级
     */
    @FormUrlEncoded
    @POST("passport/passportRankUp")
    Call<HttpResult<PassportCheckinInfo>> passportRankUp(@Field("userId") String userId, @Field("token") String token,
                                                         @Field("userDate") String userDate, @Field("userTimestamp") long userTimestamp,
                                                         @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 城市口袋获取口袋中存放的所有的城市
     */
    @FormUrlEncoded
    @POST("city/allMyCityInfo")
    Call<HttpResult<PassportVisaInfo>> getAllMyCityInfo(@Field("userId") String userId,
                                                        @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 领取护照
     */
    @FormUrlEncoded
    @POST("passport/receivePassport")
    Call<HttpResult<PassportCheckinInfo>> receivePassport(@Field("userId") String userId, @Field("token") String token,
                                                          @Field("sex") int sex, @Field("birth") String birth, @Field("userDate") String userDate,
                                                          @Field("userTimestamp") long userTimestamp, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取事件信息和已选择的信息
     */
    @FormUrlEncoded
    @POST("city/getEventInfoAndSelectInfo")
    Call<HttpResult<ResEventDetailInfo>> getEventInfoAndSelectInfo(@Field("eventId") int eventId,
                                                                    @Field("selectId") int selectId,
                                                                    @Field("zone") String zone,
                                                                    @Field("lang") String lang,
                                                                    @Field("os") String os);

    /**
     * 获取记录步数的列表
     */
    @FormUrlEncoded
    @POST("step/getStepNumLogs")
    Call<HttpResult<DayStepListInfo>> getStepNumLogs(@Field("userId") String userId, @Field("token") String token,
                                                     @Field("page") int page, @Field("targetUserId") String targetUserId, @Field("userDate") String userDate, @Field("timesDays") int timesDays,
                                                     @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);
}

/*
 * Declares the Retrofit calls for the activity and task screens. These cover carousel images,
 * limited-time activity lists and their sub-tasks, completion of daily, city and special tasks,
 * passport check-in status, and joining and liking an activity along with the user list for its
 * real rewards. Each method is a form-encoded POST whose path is resolved against the base URL of
 * the Retrofit instance that builds the proxy. Calling a method only creates a Call, which sends
 * nothing until it is executed or enqueued and may run once, so a retry needs clone(). Payloads
 * arrive inside HttpResult, typed by a result bean except in partActive and admireActive.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResRealReward;
import com.belleno.walkup.beans.RespActiveSubListResult;
import com.belleno.walkup.beans.RespPassportGetResult;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.RespTaskBannerResult;
import com.belleno.walkup.beans.RespTaskDailyListResult;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.beans.RespTaskRewardResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ActiveTaskApi {

    /**
     * 获取轮播图信息
     */
    @FormUrlEncoded
    @POST("active/carouselImgUrlList")
    Call<HttpResult<RespTaskBannerResult>> getCarouselImgUrlList(@Field("userDateTime") String userDateTime, @Field("userTimestamp") long userTimestamp,
                                                                 @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 完成城市任务
     */
    @FormUrlEncoded
    @POST("task/finishCityTask")
    Call<HttpResult<RespTaskRewardResult>> finishCityTask(@Field("userId") String userId, @Field("token") String token,
                                                          @Field("taskId") int taskId, @Field("userDate") String userDate,
                                                          @Field("userTimestamp") long userTimestamp, @Field("zone") String zone,
                                                          @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取限时任务列表中的信息
     */
    @FormUrlEncoded
    @POST("active/activeTaskList")
    Call<HttpResult<RespActiveSubListResult>> getActiveTaskList(@Field("userId") String userId, @Field("token") String token,
                                                                @Field("activeId") int activeId, @Field("zone") String zone,
                                                                @Field("lang") String lang, @Field("os") String os,
                                                                @Field("userDateTime") String dateTime, @Field("userTimestamp") long timestamp);

    /**
     * 完成任务
     */
    @FormUrlEncoded
    @POST("active/finishActiveTask")
    Call<HttpResult<RespTakeRewardResult>> finishActiveTask(@Field("userId") String userId, @Field("token") String token,
                                                            @Field("activeTaskId") long activeTaskId, @Field("stepNum") int stepNum,
                                                            @Field("param") String param, @Field("sign") String sign, @Field("userDateTime") String userDateTime,
                                                            @Field("userTimestamp") long timestamp, @Field("zone") String zone, @Field("lang") String lang,
                                                            @Field("os") String os);


    /**
     * 获取限时任务列表
     */
    @FormUrlEncoded
    @POST("active/activeInfoList")
    Call<HttpResult<RespTaskLimitedListResult>> getActiveInfoList(@Field("userId") String userId, @Field("userDateTime") String userDateTime,
                                                                  @Field("userTimestamp") long userTimestamp, @Field("zone") String zone, @Field("lang") String lang,
                                                                  @Field("os") String os);


    /**
     * getPassport
     */
    @FormUrlEncoded
    @POST("passport/getPassportCheckInInfo")
    Call<HttpResult<RespPassportGetResult>> getPassportCheckInStatus(@Field("userId") String userId, @Field("token") String token,
                                                                     @Field("userTimestamp") long timestamp, @Field("userDate") String userDate,
                                                                     @Field("zone") String zone, @Field("lang") String lang,
                                                                     @Field("os") String os);

    /**
     * getDailyTask
     */
    @FormUrlEncoded
    @POST("task/taskList")
    Call<HttpResult<RespTaskDailyListResult>> getDailyTaskList(@Field("userId") String userId, @Field("token") String token,
                                                               @Field("userDate") String userDate, @Field("userTimestamp") long timestamp,
                                                               @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 完成特殊任务
     **/
    @FormUrlEncoded
    @POST("task/finishSpecialTask")
    Call<HttpResult<RespTaskRewardResult>> finishSpecialTask(@Field("userId") String userId, @Field("token") String token,
                                                             @Field("taskId") int taskId, @Field("userDate") String userDate,
                                                             @Field("userTimestamp") long timestamp,
                                                             @Field("zone") String zone, @Field("lang") String lang,
                                                             @Field("os") String os);

    /**
     * 参与活动
     **/
    @FormUrlEncoded
    @POST("active/partActive")
    Call<HttpResult> partActive(@Field("userId") String userId,
                                @Field("token") String token,
                                @Field("activeId") int activeId,
                                @Field("zone") String zone,
                                @Field("lang") String lang,
                                @Field("os") String os,
                                @Field("userDateTime") String userDate,
                                @Field("userTimestamp") long timestamp);

    /**
     * 获取活动实物奖励的用户列表
     **/
    @FormUrlEncoded
    @POST("active/activeRealRewardsUserList")
    Call<HttpResult<ResRealReward>> getActiveRealRewardsUserList(@Field("userId") String userId,
                                                                 @Field("token") String token,
                                                                 @Field("activeId") int activeId,
                                                                 @Field("zone") String zone,
                                                                 @Field("lang") String lang,
                                                                 @Field("os") String os,
                                                                 @Field("userDateTime") String userDate,
                                                                 @Field("userTimestamp") long timestamp);

    /**
     * 为活动点赞
     **/
    @FormUrlEncoded
    @POST("active/admireActive")
    Call<HttpResult> admireActive(@Field("userId") String userId,
                                  @Field("token") String token,
                                  @Field("activeId") int activeId,
                                  @Field("zone") String zone,
                                  @Field("lang") String lang,
                                  @Field("os") String os,
                                  @Field("userDateTime") String userDate,
                                  @Field("userTimestamp") long timestamp);
}

/*
 * Declares the Retrofit calls behind journeys. These list and join journeys, report chapter and
 * spot progress, start, reach, speed up and finish a spot, handle its questionnaire and reward,
 * draw and open chests, exchange supplies with other users, and claim the three end rewards. Each
 * is a form-encoded POST returning a Call that sends nothing until it is executed or enqueued.
 * Every request sends userId and token first and zone, lang and os last, with a journeyId,
 * chapterId, spotId or targetUserId between them. None sends a client timestamp, and only
 * giveSupply, acceptSupply and getAcceptSupplyList send userDate.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ChapterResult;
import com.belleno.walkup.beans.ExplorRewardResult;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.PortalQuestionListResult;
import com.belleno.walkup.beans.PortalSupplyResult;
import com.belleno.walkup.beans.QuestionNaireResult;
import com.belleno.walkup.beans.ReceiveSupply;
import com.belleno.walkup.beans.ResFriends;
import com.belleno.walkup.beans.ResSearchUsers;
import com.belleno.walkup.beans.RespOpenChest;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.SpotCityInfoLogs;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * spotId is an int everywhere except arriveSpot, which posts it as a String, and chapterId is also
 * a String, so a caller holding an int must convert it for those two calls. quickenSpot's Java
 * parameter useSupplyNum goes out under the key supplyNum. startSpot, arriveSpot, quickenSpot,
 * finishSpotTask, getQuestionnaireReward and getChapterSpotSchedule all decode SpotCityInfoLogs.
 * finishReward, collectionReward and perfectReward differ only in path and all decode
 * RespTakeRewardResult.RewardInfo. partJourney reads a bare HttpResult with no typed payload. Int
 * fields such as drawTime, state or num are always sent, even when 0.
 */
public interface JourneyApi {

    /**
     * 获取冒险提问结果
     */
    @FormUrlEncoded
    @POST("journey/getQuestionnaireReward")
    Call<HttpResult<SpotCityInfoLogs>> getQuestionnaireReward(@Field("userId") String userId, @Field("token") String token,
                                                              @Field("spotId") int spotId, @Field("state") int state, @Field("num") int num,
                                                              @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 启动某地点
     */
    @FormUrlEncoded
    @POST("journey/startSpot")
    Call<HttpResult<SpotCityInfoLogs>> startSpot(@Field("userId") String userId, @Field("token") String token,
                                                 @Field("spotId") int spotId, @Field("type") int type, @Field("zone") String zone,
                                                 @Field("lang") String lang, @Field("os") String os);

    /**
     * 冒险参与冒险任务
     */
    @FormUrlEncoded
    @POST("journey/partJourney")
    Call<HttpResult> partJourney(@Field("userId") String userId, @Field("token") String token,
                                 @Field("journeyId") int journeyId, @Field("zone") String zone, @Field("lang") String lang,
                                 @Field("os") String os);

    /**
     * 获取冒险列表
     */
    @FormUrlEncoded
    @POST("journey/journeyList")
    Call<HttpResult<JourneyResult>> getJourneyList(@Field("userId") String userId, @Field("token") String token, @Field("zone") String zone,
                                                   @Field("lang") String lang, @Field("os") String os);

    /**
     * 到达某地点
     */
    @FormUrlEncoded
    @POST("journey/arriveSpot")
    Call<HttpResult<SpotCityInfoLogs>> arriveSpot(@Field("userId") String userId, @Field("token") String token,
                                                  @Field("spotId") String spotId, @Field("zone") String zone,
                                                  @Field("lang") String lang, @Field("os") String os);

    /**
     * 送补给
     */
    @FormUrlEncoded
    @POST("journey/giveSupply")
    Call<HttpResult<PortalSupplyResult>> giveSupply(@Field("userId") String userId, @Field("token") String token,
                                                    @Field("targetUserId") String targetUserId, @Field("userDate") String userDate,
                                                    @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 使用加速道具加速
     */
    @FormUrlEncoded
    @POST("journey/quickenedSpot")
    Call<HttpResult<SpotCityInfoLogs>> quickenSpot(@Field("userId") String userId, @Field("token") String token,
                                                   @Field("spotId") int spotId, @Field("supplyNum") int useSupplyNum,
                                                   @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取参与当前冒险任务的用户信息
     */
    @FormUrlEncoded
    @POST("journey/partJourneyUserList")
    Call<HttpResult<ResSearchUsers>> getPartJourneyUserList(@Field("userId") String userId, @Field("token") String token,
                                                            @Field("journeyId") int journeyId, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 章节的地点列表
     */

    @FormUrlEncoded
    @POST("journey/chapterSpotSchedule")
    Call<HttpResult<SpotCityInfoLogs>> getChapterSpotSchedule(@Field("userId") String userId, @Field("token") String token,
                                                              @Field("chapterId") String chapterId, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 接收补给
     */
    @FormUrlEncoded
    @POST("journey/acceptSupply")
    Call<HttpResult<PortalSupplyResult>> acceptSupply(@Field("userId") String userId, @Field("token") String token,
                                                      @Field("targetUserId") String targetUserId,
                                                      @Field("userDate") String userDate,
                                                      @Field("zone") String zone,
                                                      @Field("lang") String lang,
                                                      @Field("os") String os);

    /**
     * 抽取宝箱
     */
    @FormUrlEncoded
    @POST("journey/chestDraw")
    Call<HttpResult<ExplorRewardResult>> drawChest(@Field("userId") String userId, @Field("token") String token,
                                                   @Field("spotId") int spotId, @Field("drawTime") int drawTime,
                                                   @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 章节进度列表
     */
    @FormUrlEncoded
    @POST("journey/chapterSchedule")
    Call<HttpResult<ChapterResult>> getChapterSchedule(@Field("userId") String userId, @Field("token") String token,
                                                       @Field("journeyId") int journeyId, @Field("zone") String zone,
                                                       @Field("lang") String lang, @Field("os") String os);

    /**
     * 待领取记录
     */
    @FormUrlEncoded
    @POST("journey/acceptSupplyList")
    Call<HttpResult<ResFriends>> getAcceptSupplyList(@Field("userId") String userId, @Field("token") String token,
                                                     @Field("userDate") String userDate, @Field("zone") String zone,
                                                     @Field("lang") String lang, @Field("os") String os);

    /**
     * 领取补给
     */
    @FormUrlEncoded
    @POST("journey/receiveSupply")
    Call<HttpResult<ReceiveSupply>> receiveSupply(@Field("userId") String userId, @Field("token") String token,
                                                  @Field("journeyId") int journeyId, @Field("zone") String zone,
                                                  @Field("lang") String lang, @Field("os") String os);

    /**
     * 完成任务地点
     */
    @FormUrlEncoded
    @POST("journey/finishSpotTask")
    Call<HttpResult<SpotCityInfoLogs>> finishSpotTask(@Field("userId") String userId, @Field("token") String token,
                                                      @Field("spotId") int spotId, @Field("zone") String zone,
                                                      @Field("lang") String lang, @Field("os") String os);

    /**
     * 打开宝箱
     */
    @FormUrlEncoded
    @POST("journey/openChest")
    Call<HttpResult<RespOpenChest>> openChest(@Field("userId") String userId, @Field("token") String token,
                                              @Field("spotId") int spotId, @Field("zone") String zone, @Field("lang") String lang,
                                              @Field("os") String os);

    /**
     * 完成冒险获取奖励
     */
    @FormUrlEncoded
    @POST("journey/finishReward")
    Call<HttpResult<RespTakeRewardResult.RewardInfo>> finishReward(@Field("userId") String userId, @Field("token") String token,
                                                                   @Field("journeyId") int journeyId, @Field("zone") String zone,
                                                                   @Field("lang") String lang,
                                                                   @Field("os") String os);

    /**
     * 获取收集奖励
     */
    @FormUrlEncoded
    @POST("journey/collectionReward")
    Call<HttpResult<RespTakeRewardResult.RewardInfo>> collectionReward(@Field("userId") String userId, @Field("token") String token,
                                                                       @Field("journeyId") int journeyId, @Field("zone") String zone,
                                                                       @Field("lang") String lang,
                                                                       @Field("os") String os);

    /**
     * 获取完美收集奖励
     */
    @FormUrlEncoded
    @POST("journey/perfectReward")
    Call<HttpResult<RespTakeRewardResult.RewardInfo>> perfectReward(@Field("userId") String userId, @Field("token") String token,
                                                                    @Field("journeyId") int journeyId, @Field("zone") String zone,
                                                                    @Field("lang") String lang,
                                                                    @Field("os") String os);

    /**
     * 获取询问问题
     */
    @FormUrlEncoded
    @POST("journey/getQuestionnaire")
    Call<HttpResult<QuestionNaireResult>> getQuestionnaire(@Field("userId") String userId, @Field("token") String token,
                                                           @Field("spotId") int spotId, @Field("zone") String zone,
                                                           @Field("lang") String lang,
                                                           @Field("os") String os);

    /**
     * 获取单个问题列表
     */
    @FormUrlEncoded
    @POST("journey/getSingleQuestionList")
    Call<HttpResult<PortalQuestionListResult>> getSingleQuestionList(@Field("userId") String userId, @Field("token") String token,
                                                                     @Field("spotId") int spotId, @Field("zone") String zone,
                                                                     @Field("lang") String lang,
                                                                     @Field("os") String os);
}

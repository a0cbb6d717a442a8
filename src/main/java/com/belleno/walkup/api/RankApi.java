/*
 * Declares the Retrofit calls for step rankings: the friends list with step counts, liking a
 * target user, and the world step ranking. Each returns a Call that sends only when executed or
 * enqueued.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RankInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both ranking calls decode RankInfo. getWorldStepNumRank builds its form body from a map, one
 * field per entry, so the caller rather than this interface sets its keys. Retrofit refuses a null
 * key or value in that map when it builds the request.
 */
public interface RankApi {

    /**
     * 获取排行榜数据
     */
    @FormUrlEncoded
    @POST("friend/friendsListAndStepNum")
    Call<HttpResult<RankInfo>> getFriendsListAndStepNum(@Field("userId") String userId, @Field("token") String token, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 为目标用户点赞
     */
    @FormUrlEncoded
    @POST("admire/admireTargetUser")
    Call<HttpResult> admireTargetUser(@Field("userId") String userId, @Field("token") String token, @Field("targetUserId") String targetUserId, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取世界排行榜数据
     */
    @FormUrlEncoded
    @POST("step/worldStepNumRank")
    Call<HttpResult<RankInfo>> getWorldStepNumRank(@FieldMap Map<String, String> mParam);

}

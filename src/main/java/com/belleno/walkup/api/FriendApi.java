/*
 * Declares Retrofit endpoints for friends: recommendations, applications, adding and deleting
 * friends, registration checks, thumbs-up lists, user search and other users' profiles. Each
 * method builds a form-encoded POST whose Call yields an HttpResult, and every one sends userId,
 * token, zone, lang and os.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResCheckContants;
import com.belleno.walkup.beans.ResFriends;
import com.belleno.walkup.beans.ResFriendsApply;
import com.belleno.walkup.beans.ResOtherUserInfo;
import com.belleno.walkup.beans.ResRecommendFriends;
import com.belleno.walkup.beans.ResSearchUsers;
import com.belleno.walkup.beans.ResThumbsUpUser;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:好友模块API
 */
public interface FriendApi {
	/**
	 * page selects which page of recommendations to return; getAdmireMeUsers pages the same way.
	 */
	@FormUrlEncoded
	@POST("friend/getFriendsRecommendList")
	Call<HttpResult<ResRecommendFriends>> getFriendsRecommendList(@Field("userId") String userId, @Field("token") String token,
																	   @Field("page") int page,
																	   @Field("zone") String zone, @Field("lang") String lang,
																	   @Field("os") String os);
	/**
	 * Lists friend applications and sends only the common fields.
	 */
	@FormUrlEncoded
	@POST("friend/getFriendApplyList")
	Call<HttpResult<ResFriendsApply>> getFriendApplyList(@Field("userId") String userId, @Field("token") String token,
														 @Field("zone") String zone, @Field("lang") String lang,
														 @Field("os") String os);
	/**
	 * Sends an application to targetUserId, a String user id, whereas addFriend takes an int
	 * applyId.
	 */
	@FormUrlEncoded
	@POST("friend/friendApply")
	Call<HttpResult> friendApply(@Field("userId") String userId, @Field("token") String token,
														@Field("targetUserId") String targetUserId,
								 @Field("zone") String zone, @Field("lang") String lang,
								 @Field("os") String os);
	/**
	 * type and idGroup are plain strings, so the caller must join several ids into one string
	 * before the call.
	 */
	@FormUrlEncoded
	@POST("user/isRegisteredUser")
	Call<HttpResult<ResCheckContants>> isRegisteredUser(@Field("userId") String userId, @Field("token") String token,
													 @Field("type") String type,
													 @Field("idGroup") String idGroup,
														 @Field("zone") String zone, @Field("lang") String lang,
														 @Field("os") String os);
	/**
	 * Accepts an application by its int applyId rather than by a user id.
	 */
	@FormUrlEncoded
	@POST("friend/addFriend")
	Call<HttpResult>addFriend(@Field("userId") String userId, @Field("token") String token, @Field("applyId") int applyId,
								 @Field("zone") String zone, @Field("lang") String lang,
								 @Field("os") String os);
	/**
	 * Fetches the current friend list.
	 */
	@FormUrlEncoded
	@POST("friend/friendsList")
	Call<HttpResult<ResFriends>> getFriendsList(@Field("userId") String userId, @Field("token") String token,
								 @Field("zone") String zone, @Field("lang") String lang,
								 @Field("os") String os);
	/**
	 * Removes the friendship with targetUserId; the response has no payload type.
	 */
	@FormUrlEncoded
	@POST("friend/deleteFriend")
	Call<HttpResult> deleteFriend(@Field("userId") String userId, @Field("token") String token,
												@Field("targetUserId") String targetUserId,
												@Field("zone") String zone, @Field("lang") String lang,
												@Field("os") String os);
	@FormUrlEncoded
	@POST("admire/getAdmireMeUsers")
	Call<HttpResult<ResThumbsUpUser>> getAdmireMeUsers(@Field("userId") String userId, @Field("token") String token,
												@Field("page") int page,
												@Field("zone") String zone, @Field("lang") String lang,
												@Field("os") String os);
	/**
	 * keyword is the search text, and matches come back as ResSearchUsers.
	 */
	@FormUrlEncoded
	@POST("user/searchUserInfo")
	Call<HttpResult<ResSearchUsers>> searchUserInfo(@Field("userId") String userId, @Field("token") String token,
													 @Field("keyword") String keyword,
													 @Field("zone") String zone, @Field("lang") String lang,
													 @Field("os") String os);

	/**
	 * The parameters run userId, otherUserId, token, unlike the other methods where token directly
	 * follows userId, so positional arguments must follow this order.
	 */
	@FormUrlEncoded
	@POST("user/getOtherUserInfo")
	Call<HttpResult<ResOtherUserInfo>> getOtherUserInfo(@Field("userId") String userId, @Field("otherUserId") String otherUserId,
														@Field("token") String token,
														 @Field("zone") String zone, @Field("lang") String lang,
														 @Field("os") String os);
}

/*
 * Declares form-encoded Retrofit POSTs for the profile screen: changing the nickname and head
 * image URL, fetching the FAQ list, and posting a message with a contact email. Each returns a
 * Call that sends only when executed or enqueued.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespQuestionFaq;
import com.belleno.walkup.beans.UploadHeadImg;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getFaqList sends no userId or token and takes os before zone and lang, an order different from
 * the other three methods, which send zone, lang and os after their own fields or, for
 * subLeaveMessage, before message and email. changeHeadImgUrl posts the key headImgurl and decodes
 * UploadHeadImg, the same bean as UserRegisterApi.uploadHeadImg. changeNickName and
 * subLeaveMessage read a bare HttpResult.
 */
public interface ProfileApi {

    /**
     * 修改用户的昵称
     */
    @FormUrlEncoded
    @POST("user/changeNickName")
    Call<HttpResult> changeNickName(@Field("userId") String userId, @Field("token") String token,
                                    @Field("nickName") String nickName, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 修改用户的头像
     */
    @FormUrlEncoded
    @POST("user/changeHeadImgUrl")
    Call<HttpResult<UploadHeadImg>> changeHeadImgUrl(@Field("userId") String userId, @Field("token") String token,
                                                     @Field("headImgurl") String headImgurl, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取常见问题
     **/
    @FormUrlEncoded
    @POST("message/appFAQList")
    Call<HttpResult<RespQuestionFaq>> getFaqList(@Field("os") String os,
                                                 @Field("zone") String zone,
                                                 @Field("lang") String lang);

    /**
     * subLeaveMessage 留言
     */
    @FormUrlEncoded
    @POST("message/subLeaveMessage")
    Call<HttpResult> subLeaveMessage(@Field("userId") String userId,
                                     @Field("token") String token,
                                     @Field("zone") String zone,
                                     @Field("lang") String lang,
                                     @Field("os") String os,
                                     @Field("message") String message,
                                     @Field("email") String email);
}

/*
 * Declares the Retrofit calls for sign-up. These send and check a verification code by phone or
 * email, register with a password or with third-party account details, upload a head image, and
 * download a URL. Most methods are form-encoded POSTs, but uploadHeadImg is multipart and fetchUrl
 * is a GET whose address comes from its argument. Each method only builds a Call that runs when
 * executed or enqueued.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.CheckRegisterCode;
import com.belleno.walkup.beans.RespLoginInfo;
import com.belleno.walkup.beans.UploadHeadImg;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UserRegisterApi {

    /**
     * 根据手机和验证码检测
     */
    @FormUrlEncoded
    @POST("user/checkRegisterCode")
    Call<HttpResult<CheckRegisterCode>> checkRegisterCode(@Field("phone") String phone, @Field("phoneId") String phoneId, @Field("code") String code,
                                                          @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 根据手机发送验证码
     */
    @FormUrlEncoded
    @POST("user/sendRegisterCode")
    Call<HttpResult> sendRegisterCode(@Field("phone") String phone, @Field("type") String type, @Field("param") String param,
                                      @Field("sign") String sign, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/addRegisterUserInfo")
    Call<HttpResult<RespLoginInfo>> addRegisterUserInfo(@Field("userId") String userId, @Field("token") String token, @Field("nickName") String nickName,
                                                        @Field("password") String password, @Field("headImgurl") String headImgurl, @Field
                                                                ("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 上传头像
     */
    @Multipart
    @POST("file/uploadHeadImg")
    Call<HttpResult<UploadHeadImg>> uploadHeadImg(@Part("userId") String userId, @Part MultipartBody.Part file, @Part("zone") String zone, @Part("lang") String lang,
                                                  @Part("os") String os);

    /**
     * 根据email发送验证码
     */
    @FormUrlEncoded
    @POST("user/sendRegisterCodeByEmail")
    Call<HttpResult> sendRegisterCodeByEmail(@Field("email") String email, @Field("param") String param,
                                             @Field("sign") String sign, @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 根据第三方的信息注册登陆
     */
    @FormUrlEncoded
    @POST("user/addOauthRegisterUserInfo")
    Call<HttpResult<RespLoginInfo>> addOauthRegisterUserInfo(@Field("userId") String userId, @Field("token") String token,
                                                             @Field("nickName") String nickName, @Field("headImgurl") String headImgurl, @Field("zone") String zone,
                                                             @Field("lang") String lang, @Field("os") String os);

    /**
     * 根据email和验证码检测
     */
    @FormUrlEncoded
    @POST("user/checkRegisterCodeByEmail")
    Call<HttpResult<CheckRegisterCode>> checkRegisterCodeByEmail(@Field("email") String email, @Field("phoneId") String phoneId,
                                                                 @Field("code") String code, @Field("zone") String zone,
                                                                 @Field("lang") String lang, @Field("os") String os);


    /**
     * Retrofit2采用动态的URL
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String fileUrl);
}

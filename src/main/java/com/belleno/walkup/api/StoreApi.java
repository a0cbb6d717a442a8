/*
 * Declares the Retrofit calls for the store and invites. These list and buy props, redeem a code,
 * place and verify a WeChat Pay order, submit Google payment purchase data with its signature, and
 * list invited users and claim the invite reward. Every method is a form-encoded POST that sends
 * userId, token, zone, lang and os, and only builds a Call that runs when executed or enqueued.
 */
package com.belleno.walkup.api;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ExchangeAwardInfo;
import com.belleno.walkup.beans.ReceiveInviteAward;
import com.belleno.walkup.beans.ResBuyProps;
import com.belleno.walkup.beans.ResInviteUser;
import com.belleno.walkup.beans.ResStoreProp;
import com.belleno.walkup.beans.ResWxPay;
import com.belleno.walkup.beans.ResWxPayOrder;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StoreApi {

    /**
     * 得到邀请列表
     */
    @FormUrlEncoded
    @POST("code/getInviteUserList")
    Call<HttpResult<ResInviteUser>> getInviteUserList(@Field("userId") String userId, @Field("token") String token,
                                                      @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 兑换码兑换
     **/
    @FormUrlEncoded
    @POST("code/redeemCode")
    Call<HttpResult<ExchangeAwardInfo>> redeemCode(@Field("userId") String userId, @Field("token") String token, @Field("code") String code,
                                                   @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 获取商店中所有的道具
     */
    @FormUrlEncoded
    @POST("store/appGamePropsList")
    Call<HttpResult<ResStoreProp>> getAppGamePropsList(@Field("userId") String userId, @Field("token") String token,
                                                       @Field("type") String type, @Field("userDate") String userDate,
                                                       @Field("zone") String zone, @Field("lang") String lang, @Field("os") String os);

    /**
     * 验证订单
     */
    @FormUrlEncoded
    @POST("wxPay/orderVerification")
    Call<HttpResult<ResWxPayOrder>> verifyWxPayOrder(@Field("userId") String userId,
                                                     @Field("token") String token,
                                                     @Field("orderId") String orderId,
                                                     @Field("zone") String zone,
                                                     @Field("lang") String lang,
                                                     @Field("os") String os);

    /**
     * 微信下单
     */
    @FormUrlEncoded
    @POST("wxPay/orderPlace")
    Call<HttpResult<ResWxPay>> placeWxPayOrder(@Field("userId") String userId,
                                               @Field("token") String token,
                                               @Field("goodsType") String goodsType,
                                               @Field("goodsId") String goodsId,
                                               @Field("zone") String zone,
                                               @Field("lang") String lang,
                                               @Field("os") String os);


    /**
     * 购买道具
     */
    @FormUrlEncoded
    @POST("store/buyAppGameProps")
    Call<HttpResult<ResBuyProps>> buyAppGameProps(@Field("userId") String userId,
                                                  @Field("token") String token,
                                                  @Field("propsId") String propsId,
                                                  @Field("zone") String zone,
                                                  @Field("lang") String lang,
                                                  @Field("os") String os);

    /**
     * 提交Google支付的购买数据和签名
     */
    @FormUrlEncoded
    @POST("store/googlePayGoods")
    Call<HttpResult> googlePayGoods(@Field("userId") String userId,
                                    @Field("token") String token,
                                    @Field("purchaseData") String purchaseData,
                                    @Field("signtureData") String signtureData,
                                    @Field("zone") String zone,
                                    @Field("lang") String lang,
                                    @Field("os") String os);

    /**
     * 领取邀请奖励
     */
    @FormUrlEncoded
    @POST("code/receiveInviteAward")
    Call<HttpResult<ReceiveInviteAward>> receiveInviteAward(@Field("userId") String userId,
                                                            @Field("token") String token,
                                                            @Field("newUserId") String newUserId,
                                                            @Field("zone") String zone,
                                                            @Field("lang") String lang,
                                                            @Field("os") String os);


}

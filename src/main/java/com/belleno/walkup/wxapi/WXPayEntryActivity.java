/*
 * Receives WeChat Pay results. initView creates the WeChat API, registers it with APP_ID and hands
 * it the starting intent, and onNewIntent does the same for later intents; both lead to onResp. A
 * successful payment is verified with the server by requestOrder, which credits the purchase to
 * the stored user info and closes the screen. A cancelled payment closes the screen at once. api
 * must exist before onNewIntent runs.
 */
package com.belleno.walkup.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResWxPayOrder;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.StoreApi;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 微信支付回调界面.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    UserInfo userInfo;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void initView() {
        api = WXAPIFactory.createWXAPI(this, WXConstans.APP_ID);
        api.registerApp(WXConstans.APP_ID);
        api.handleIntent(getIntent(), this);
        userInfo = mSPUtil.getUserInfo();
    }

    @Override
    protected void setListener() {}

    @Override
    protected void processLogic() {}

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // Only success and user cancel are handled; any other error code leaves the screen open
        // without a message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                requestOrder();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, getString(R.string.wxpay_cancel), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 校验支付是否成功
     */
    private void requestOrder() {
        // Reloaded from preferences so the latest stored user id, token and order id go into the
        // verify request.
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<ResWxPayOrder>> call = mHttpUtils.createService(StoreApi.class).verifyWxPayOrder(userInfo.getUserId(),
                userInfo.getToken(), userInfo.getOrderId(), LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResWxPayOrder>> callback = new BaseCallback<HttpResult<ResWxPayOrder>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResWxPayOrder>> call, Response<HttpResult<ResWxPayOrder>> response) {
                HttpResult<ResWxPayOrder> result = response.body();
                ResWxPayOrder data = result.getData();
                // Only status 1 together with error code 4000 counts as verified; anything else
                // returns without crediting or closing.
                if (result.getStatus() != 1 || result.getErrorCode() != 4000) {
                    return;
                }
                // Reloaded again just before crediting so the increment applies to the latest
                // stored balance, e.g. money 500 plus an addNum of 100 is saved as 600.
                userInfo = mSPUtil.getUserInfo();
                int addNum;
                switch (data.getAddType()) {
                    case "money":
                        addNum = data.getAddNum();
                        ToastUtils.showToast(mContext, getString(R.string.buy_success));

                        int money = userInfo.getMoney();
                        money += addNum;
                        userInfo.setMoney(money);
                        break;
                    case "diamond":
                        addNum = data.getAddNum();
                        ToastUtils.showToast(mContext, getString(R.string.buysuccess_diamond, addNum));

                        int diamond = userInfo.getDiamond();
                        diamond += addNum;
                        userInfo.setDiamond(diamond);
                        break;
                }
                // Runs for every verified order; an addType other than money or diamond changes
                // nothing but still saves and closes.
                mSPUtil.saveUserInfo(userInfo);
                finish();
            }
            // A failed request leaves the screen open.
            @Override
            protected void handleFailure(Call<HttpResult<ResWxPayOrder>> call, Throwable t) {
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }
}

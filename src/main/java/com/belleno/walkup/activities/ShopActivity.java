/*
 * Runs an in-app store where props are bought with diamonds, gold or real money, and where redeem
 * codes are exchanged for rewards. processLogic calls loadStore; its successful response is split
 * by buildGroups into energy, gold and diamond groups. setupShopList binds those groups to an
 * always-expanded list whose header holds a banner and a code field. Buy clicks from the adapter
 * reach purchaseProp, which either opens a WeChat payment order through startWxPay or spends
 * currency on the server and then updates the cached userInfo, the counters and the saved user
 * record. Google Play results arrive in onActivityResult, are stored locally and are reported by
 * reportPurchase, which clears the stored copy once the server accepts them.
 */
package com.belleno.walkup.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.belleno.walkup.R;
import com.belleno.walkup.api.StoreApi;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ExchangeAwardInfo;
import com.belleno.walkup.beans.PayParameters;
import com.belleno.walkup.beans.ResBuyProps;
import com.belleno.walkup.beans.ResStoreProp;
import com.belleno.walkup.beans.ResWxPay;
import com.belleno.walkup.beans.ShopGroup;
import com.belleno.walkup.beans.StoreProp;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.adapter.ShopExpandableAdapter;
import com.belleno.walkup.dialog.ExchangeDialog;
import com.belleno.walkup.dialog.ShopResultDialog;
import com.belleno.walkup.googlepay.IabHelper;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Billing helper: created and set up in initView, asked first in onActivityResult, and
     * disposed and nulled in onDestroy.
     */
    private IabHelper billingHelper;

    private ExpandableListView shopList;
    private ImageView backButton;
    private TextView diamondText;
    private TextView goldText;
    private TextView exchangeButton;

    private ImageView bannerView;
    private EditText exchangeInput;

    private UserInfo userInfo;

    /**
     * The buy button of the currency purchase in flight; it stays disabled until messageHandler
     * re-enables it after the success dialog, or until the request fails.
     */
    private View buyingView;

    /**
     * Always three groups in the order energy, gold, diamond; purchaseProp relies on index 0 being
     * the energy group.
     */
    private List<ShopGroup> groups;

    private ShopExpandableAdapter shopAdapter;

    private ExchangeDialog rewardPopup;

    /**
     * Web page opened from the banner when the external shop app is not installed.
     */
    private String shopUrl = "https://shop.example";

    private IWXAPI wxApi;

    /**
     * Replaced on each successful currency purchase and dismissed when message 100 is handled.
     */
    private ShopResultDialog successDialog;

    /**
     * 3000 ms; purchaseProp posts message 100 after handlerDelay / 6, which is 500 ms.
     */
    private final int handlerDelay = 3 * 1000;
    /**
     * Handles only message 100: it plays a sound, sleeps the handling thread for one more second,
     * then dismisses the success dialog and re-enables the buy button, about 1.5 s after the
     * purchase succeeded.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    SoundManager.playSound(8);
                    try {
                        Thread.sleep(1000);
                        successDialog.dismiss();
                        buyingView.setEnabled(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the counters and list and reads the saved user; loadStore and every request here use
     * the userInfo first set here.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop);
        backButton = (ImageView) findViewById(R.id.iv_shop_back);
        diamondText = (TextView) findViewById(R.id.tv_shop_diamond);
        goldText = (TextView) findViewById(R.id.tv_shop_gold);
        shopList = (ExpandableListView) findViewById(R.id.elv_shop);

        userInfo = mSPUtil.getUserInfo();

        rewardPopup = new ExchangeDialog(mContext);

        billingHelper = new IabHelper(mContext, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        billingHelper.startSetup();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        loadStore();
    }

    /**
     * Re-reads the saved user on every resume, so balances changed by other screens show in both
     * counters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = mSPUtil.getUserInfo();
        goldText.setText(String.valueOf(userInfo.getMoney()));
        diamondText.setText(String.valueOf(userInfo.getDiamond()));
    }

    /**
     * Requests the "store" prop list for the current date, region and currency language. A
     * response counts as success only with status 1 and error code 4000; anything else shows the
     * server message, and transport failures are ignored.
     */
    private void loadStore() {
        // 构造参数
        Call<HttpResult<ResStoreProp>> call = mHttpUtils.createService(StoreApi.class).getAppGamePropsList(
                userInfo.getUserId(),
                userInfo.getToken(),
                "store",
                DateUtils.getCurrentDate(),
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android"
        );


        // 发送请求
        BaseCallback<HttpResult<ResStoreProp>> callback = new BaseCallback<HttpResult<ResStoreProp>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResStoreProp>> call, Response<HttpResult<ResStoreProp>> response) {
                HttpResult<ResStoreProp> result = response.body();
                ResStoreProp store = result.getData();

                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    buildGroups(store);
                    setupShopList();
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResStoreProp>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }


    /**
     * The energy and gold lists are used as the server sent them. The diamond group always gets a
     * local invite-friends entry of 5 diamonds, with currency num 0 and currency type "rmb".
     */
    private void buildGroups(ResStoreProp prop) {
        groups = new ArrayList<>();
        ShopGroup energyGroup = new ShopGroup();
        energyGroup.setStoreType(getString(R.string.energy));
        energyGroup.setStoreDesc("");
        energyGroup.setPropList(prop.getEnergyList());
        groups.add(energyGroup);

        ShopGroup moneyGroup = new ShopGroup();
        moneyGroup.setStoreType(getString(R.string.gold));
        moneyGroup.setStoreDesc("");
        moneyGroup.setPropList(prop.getMoneyList());
        groups.add(moneyGroup);

        ShopGroup diamondGroup = new ShopGroup();
        diamondGroup.setStoreType(getString(R.string.diamond));
        diamondGroup.setStoreDesc("");

        StoreProp inviteProp = new StoreProp();
        inviteProp.setCurrencyNum(0);
        inviteProp.setImgurl("http:\\/\\/static.example\\/images\\/store\\/prop\\/supply3.png");
        inviteProp.setCurrencyType("rmb");
        // The label goes into name for a Chinese currency language and into nameEn otherwise; the
        // other field is left unset.
        if (LocaleUtils.isCurrencyChinese()) {
            inviteProp.setName(getString(R.string.invite_friends));
        } else {
            inviteProp.setNameEn(getString(R.string.invite_friends));
        }
        inviteProp.setPropNum(5);
        inviteProp.setPropType("diamond");
        // In a Chinese locale the entry is inserted at index 0 of the server's own diamond list;
        // in any other locale the diamond group holds only this entry.
        if (LocaleUtils.isChineseLocale()) {
            prop.getDiamondList().add(0, inviteProp);
            diamondGroup.setPropList(prop.getDiamondList());
        }  else {
            List<StoreProp> propList = new ArrayList<>();
            propList.add(inviteProp);
            diamondGroup.setPropList(propList);
        }
        groups.add(diamondGroup);


    }

    /**
     * 设置商店列表
     */
    private void setupShopList() {

        // 注册微信
        if (wxApi == null) {
            // The WeChat API is created and registered once and then reused; startWxPay sends its
            // request through wxApi, which only exists after this method has run.
            wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            if (wxApi != null) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }


        // 商店头部控件
        View v = LayoutInflater.from(mContext).inflate(R.layout.shop_header, null, false);
        bannerView = (ImageView) v.findViewById(R.id.iv_shop_banner);
        exchangeInput = (EditText) v.findViewById(R.id.et_shop_input);
        exchangeButton = (TextView) v.findViewById(R.id.tv_shop_exchange);
        exchangeButton.setOnClickListener(this);

        bannerView.setOnClickListener(this);

        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        shopList.addHeaderView(v);
        shopAdapter = new ShopExpandableAdapter(mContext, groups);
        shopList.setAdapter(shopAdapter);
        shopList.setGroupIndicator(null);

        // 拦截分组点击，分组不可折叠
        shopList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups can never collapse.
                return true;
            }
        });

        // Every group is expanded up front because the click handler above blocks expanding by
        // tap.
        for (int i = 0; i < shopAdapter.getGroupCount(); i++) {
            shopList.expandGroup(i);
        }

        // The adapter reports the prop id, its currency type, the clicked view and the child
        // position, which purchaseProp uses as an index into the energy list.
        shopAdapter.setListener(new ShopExpandableAdapter.ShopBuyListener() {
            @Override
            public void onBuyClick(int propId, String type, View v, int id) {
                purchaseProp(propId, type, v, id);
            }
        });

    }

    /**
     * Currency type "rmb" goes to WeChat pay in a Chinese locale only; in other locales it does
     * nothing. Any other type is paid from the diamond or gold balance through the server, and the
     * result is applied locally.
     */
    private void purchaseProp(final int propId, String propType, final View v, final int id) {

        userInfo = mSPUtil.getUserInfo();

        if (TextUtils.equals(propType, "rmb")) {    // 人民币购买

            if (LocaleUtils.isChineseLocale()) {    // 国内支付使用微信
                if (isWeChatInstalled(mContext)) {  // 已安装微信
                    startWxPay(propId);
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.wechat_not_install));
                }
            }

        } else { // 钻石或金币购买

            buyingView = v;
            // Disabling the button blocks a second purchase of the same prop until a result or
            // failure re-enables it.
            v.setEnabled(false);

            // 构造参数
            Call<HttpResult<ResBuyProps>> call = mHttpUtils.createService(StoreApi.class).buyAppGameProps(
                    userInfo.getUserId(),
                    userInfo.getToken(),
                    propId + "",
                    LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(),
                    "android"
            );


            // 发送请求
            BaseCallback<HttpResult<ResBuyProps>> callback = new BaseCallback<HttpResult<ResBuyProps>>(this) {
                @Override
                protected void handleSuccess(Call<HttpResult<ResBuyProps>> call, Response<HttpResult<ResBuyProps>> response) {
                    HttpResult<ResBuyProps> result = response.body();
                    ResBuyProps prop = result.getData();
                    if (result.getErrorCode() == 4000 && result.getStatus() == 1) {


                        // lessType picks the balance that drops. Example: diamond 100, lessNum 20,
                        // addType "money", addNum 500, money 1000 gives diamond 80 and money 1500.
                        // Energy gains go to the LocalStore counter for the user's container, not
                        // to userInfo.
                        switch (prop.getLessType()) {
                            case "diamond":   // 钻石变更
                                SoundManager.playSound(7);
                                int diamondLeft = userInfo.getDiamond() - prop.getLessNum();
                                userInfo.setDiamond(diamondLeft);

                                if (TextUtils.equals(prop.getAddType(), "money")) { // 钻石加金币
                                    int moneyLeft = userInfo.getMoney() + prop.getAddNum();
                                    userInfo.setMoney(moneyLeft);
                                    goldText.setText(String.valueOf(moneyLeft));
                                } else if (TextUtils.equals(prop.getAddType(), "energy")) {  // 钻石加体力
                                    LocalStore store = new LocalStore(mContext);
                                    store.incrementCounter(prop.getAddNum(), userInfo.getContainer());
                                }

                                diamondText.setText(String.valueOf(diamondLeft));
                                break;

                            // Gold purchases only handle energy gains; example money 300, lessNum
                            // 50 leaves 250.
                            case "money":   // 金币变更
                                SoundManager.playSound(7);
                                int moneyLeft;
                                if (TextUtils.equals(prop.getAddType(), "energy")) {  // 金币加体力
                                    LocalStore store = new LocalStore(mContext);
                                    store.incrementCounter(prop.getAddNum(), userInfo.getContainer());
                                }
                                moneyLeft = userInfo.getMoney() - prop.getLessNum();
                                userInfo.setMoney(moneyLeft);


                                goldText.setText(String.valueOf(moneyLeft));
                                break;

                            default:
                                break;
                        }
                        // The user is saved after every success, including an unknown lessType,
                        // where nothing changed.
                        mSPUtil.saveUserInfo(userInfo);

                        // 更新体力道具的已购买次数
                        if (TextUtils.equals(prop.getAddType(), "energy")) {
                            // id is the child position inside group 0; the server's updated
                            // purchase count replaces the local one and the adapter is refreshed.
                            groups.get(0).getPropList().get(id).setCurrencyNum(prop.getCurrencyNum());
                            shopAdapter.setGroups(groups);
                        }

                        // 购买成功弹窗
                        successDialog = new ShopResultDialog(mContext, getString(R.string.buy_success));
                        // Message 100 fires 500 ms later and closes this dialog.
                        messageHandler.sendEmptyMessageDelayed(100, handlerDelay / 6);

                    } else {
                        // A server refusal shows its message and frees the button for another try.
                        ToastUtils.showToast(mContext, result.getErrMsg());
                        v.setEnabled(true);
                    }
                }


                @Override
                protected void handleFailure(Call<HttpResult<ResBuyProps>> call, Throwable t) {
                    // Transport failures re-enable the button without a message.
                    if (v != null) {
                        v.setEnabled(true);
                    }
                }
            };
            mHttpUtils.enqueueWithLoading(mContext, call, callback);
        }

    }


    /**
     * Only results the billing helper claims are read. The purchase data and signature are joined
     * with a comma and saved to "shop_purchase.data" before reporting, so the record stays on the
     * device if the report never succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            data.getIntExtra("RESPONSE_CODE", 0);
            String pur = data.getStringExtra("INAPP_PURCHASE_DATA");
            String sing = data.getStringExtra("INAPP_DATA_SIGNATURE");

            LogUtils.logError("pur = " + pur + "  data = " + sing);

            try {
                LocalStore.saveObject(mContext, pur + "," + sing, "shop_purchase.data");
            } catch (Exception e) {
                e.printStackTrace();
            }

            reportPurchase(sing, pur);
            ToastUtils.showToast(mContext, "支付成功");
        }
    }

    /**
     * Sends the purchase data and signature to the server. Only a 4000/1 result overwrites the
     * saved record with an empty string; failures and refusals leave it in place.
     */
    private void reportPurchase(final String sing, final String pur) {
        Call<HttpResult> call = mHttpUtils.createService(StoreApi.class).googlePayGoods(
                userInfo.getUserId(),
                userInfo.getToken(),
                pur,
                sing,
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android"
        );

        BaseCallback<HttpResult> callBack = new BaseCallback(this) {

            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult result = (HttpResult) response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    try {
                        String googlePur = (String) LocalStore.loadObject(mContext, String.class, "shop_purchase.data");
                        if(googlePur != null) {
                            LocalStore.saveObject(mContext, "" , "shop_purchase.data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }


        };
        mHttpUtils.enqueue(call, callBack);
    }

    /**
     * 微信支付获取订单号
     */
    private void startWxPay(final int propId) {
        // Asks the server for an order of type "prop" and saves its order id in the user record
        // before the WeChat app is opened. Refusals and failures are silent.
        Call<HttpResult<ResWxPay>> call = mHttpUtils.createService(StoreApi.class).placeWxPayOrder(
                userInfo.getUserId(),
                userInfo.getToken(),
                "prop",
                propId + "",
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android"
        );

        BaseCallback<HttpResult<ResWxPay>> callback = new BaseCallback<HttpResult<ResWxPay>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResWxPay>> call, Response<HttpResult<ResWxPay>> response) {
                HttpResult<ResWxPay> result = response.body();
                ResWxPay wxPay = result.getData();

                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {

                    userInfo.setOrderId(wxPay.getOrderId());

                    mSPUtil.saveUserInfo(userInfo);

                    PayParameters payParameters = wxPay.getPayParameters();
                    // The pay request is sent only when the server returned parameters;
                    // "Sign=WXPay" is the fixed package value the WeChat SDK expects.
                    if (payParameters != null) {
                        PayReq request = new PayReq();
                        request.appId = payParameters.getAppid();
                        request.partnerId = payParameters.getPartnerid();
                        request.prepayId = payParameters.getPrepayid();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = payParameters.getNoncestr();
                        request.timeStamp = payParameters.getTimestamp();
                        request.sign = payParameters.getSign();
                        wxApi.sendReq(request);
                    }

                }

            }

            @Override
            protected void handleFailure(Call<HttpResult<ResWxPay>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);

    }

    /**
     * 兑换奖励
     */
    private void exchangeCode() {

        userInfo = mSPUtil.getUserInfo();

        String inputText = exchangeInput.getText().toString().trim();
        if (TextUtils.equals(inputText, "")) {
            ToastUtils.showToast(mContext, getString(R.string.exchange_not_null));
            return;
        }

        Call<HttpResult<ExchangeAwardInfo>> call = mHttpUtils.createService(StoreApi.class).redeemCode(
                userInfo.getUserId(),
                userInfo.getToken(),
                exchangeInput.getText().toString().trim(),
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android"
        );

        BaseCallback<HttpResult<ExchangeAwardInfo>> callback = new BaseCallback<HttpResult<ExchangeAwardInfo>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ExchangeAwardInfo>> call, Response<HttpResult<ExchangeAwardInfo>> response) {
                HttpResult<ExchangeAwardInfo> result = response.body();
                ExchangeAwardInfo awardInfo = result.getData();

                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    MobclickAgent.onEvent(mContext, "ShopExchange");
                    exchangeInput.setText(null);
                    // The reward is added to the balance in the user read at the start and written
                    // under its own key. Example: diamond 40 plus rewardNum 10 stores and shows
                    // 50. The userInfo object itself is left unchanged.
                    if (TextUtils.equals(awardInfo.getRewardType(), "diamond")) {    // 钻石
                        int diamond = userInfo.getDiamond() + awardInfo.getRewardNum();
                        mSPUtil.putInt("diamond", diamond);
                        diamondText.setText(String.valueOf(diamond));
                        showReward(awardInfo);
                    } else if (TextUtils.equals(awardInfo.getRewardType(), "money")) {
                        int money = userInfo.getMoney() + awardInfo.getRewardNum();
                        mSPUtil.putInt("money", money);
                        goldText.setText(String.valueOf(money));
                        showReward(awardInfo);
                    } else {
                        ToastUtils.showToast(mContext, result.getErrMsg());
                    }

                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }

            }

            @Override
            protected void handleFailure(Call<HttpResult<ExchangeAwardInfo>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * Shows the reward popup and dismisses it from a background thread after two seconds; the
     * finally block dismisses it even if the sleep is interrupted.
     */
    private void showReward(ExchangeAwardInfo awardInfo) {
        SoundManager.playSound(8);

        rewardPopup.show(awardInfo.getRewardType(), awardInfo.getRewardNum());
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    rewardPopup.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * The banner acts only in a Chinese locale. It opens the shop app by URI when that app is
     * installed and the web page otherwise. Back closes the screen, and exchange sends the redeem
     * code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_banner:
                SoundManager.playSound(1);
                if (LocaleUtils.isChineseLocale()) {    // 国内跳转淘宝店铺
                    if (isAppInstalled("com.taobao.taobao")) {    // 跳原生页面
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse("taobao://shop.example");
                        intent.setData(uri);
                        startActivity(intent);

                    } else {    // 跳webview
                        ActivityNavigator.openWebView(mContext, shopUrl, null, null, null);
                    }
                }
                break;

            case R.id.iv_shop_back:
                SoundManager.playSound(3);
                finish();
                break;

            case R.id.tv_shop_exchange:
                SoundManager.playSound(1);

                exchangeCode();

                break;

            default:
                break;
        }
    }

    /**
     * 判断APP是否已安装
     */
    private boolean isAppInstalled(String pkgName) {
        boolean hasInstalled = false;
        if (pkgName == null || TextUtils.equals(pkgName, "")) {
            return false;
        }
        try {
            mContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasInstalled;
    }

    /**
     * Collects every installed package name and checks for the WeChat package; a null package list
     * yields false.
     */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                packageNames.add(packageName);
            }
        }
        return packageNames.contains("com.tencent.mm");

    }

    /**
     * If dispose throws because an async billing operation is still running, the helper is left
     * non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (billingHelper != null) {
            try {
                billingHelper.dispose();

                billingHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();

            }
        }
    }
}

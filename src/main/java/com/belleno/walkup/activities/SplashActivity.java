/*
 * Shows a launch screen and, two seconds later, routes to the new-user guide, the index, the ready
 * screen or the home screen. processLogic sets up the deep-link SDK and registers link routes. It
 * then starts the upgrade and token receiver, calls checkVersionAndToken and schedules message 0.
 * onVersionResult stores a version result, which SplashHandler passes to the next screen once and
 * then clears. onAction and onDestroy cancel message 0, so no routing happens after a forced
 * logout or after teardown.
 */
package com.belleno.walkup.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.listeners.ActionListener;
import com.belleno.walkup.listeners.VersionCheckListener;
import com.belleno.walkup.receiver.UpgradeAndTokenReceiver;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;

import java.util.Map;

public class SplashActivity extends BaseActivity implements ActionListener, VersionCheckListener {


    private SplashHandler handler = new SplashHandler(this);


    private UpgradeAndTokenReceiver upgradeReceiver;

    private VersionInfo versionInfo;
    private int versionStatus;

    @Override
    protected void initView() {

    }

    /**
     * Static handler that reaches the activity only through the ref passed to processMessage.
     */
    private static class SplashHandler extends WeakReferenceHandler<SplashActivity> {
        private SplashHandler(SplashActivity ref) {
            super(ref);
        }

        @Override
        public void processMessage(Message msg, SplashActivity ref) {
            String uId = ref.mSPUtil.getString("userId", null);
            String token = ref.mSPUtil.getString("token", null);

            // 判断是否为200以下版本
            boolean isForVersion200 = ref.mSPUtil.getBoolean("is_version_for200", false);
            boolean isForVersion203 = ref.mSPUtil.getBoolean("is_version_for203", false);
            // The database upgrade runs once; setting the flag afterwards makes later launches
            // skip it.
            if (!isForVersion203) {
                ref.mDbUtil.upgradeDatabase(DateUtils.getCurrentDate());
                ref.mSPUtil.putBoolean("is_version_for203", true);
            }


            // 判断是否显示新手指引
            if (DeviceInfo.getVersionCode(ref) >= 200 && !isForVersion200) {
                ActivityNavigator.openNewGuide(ref);
            } else {
                // 是否全局登录过
                if (uId != null && token != null) {

                    // A launch carrying a data URI is handed to the deep-link router instead of
                    // normal routing.
                    if (ref.getIntent().getData() != null) {
                        MLink.getInstance(ref).router(ref, ref.getIntent().getData());
                    } else {

                        // 判断首页还是准备页
                        int continentId = ref.mSPUtil.getInt("nowContinents", 0);
                        // A stored continent of 0, which is also the default, means no continent
                        // is chosen yet, so the ready screen opens.
                        if (continentId == 0) {
                            ActivityNavigator.openReadyToGo(ref);
                        } else {

                            if (ref.versionInfo == null) {
                                ActivityNavigator.openHomepage(ref);
                            } else {
                                ActivityNavigator.openHomepageWithVersion(ref, ref.versionStatus, ref.versionInfo);
                                // The version result is cleared so it is passed on only once.
                                ref.versionStatus = 0;
                                ref.versionInfo = null;
                            }
                        }
                    }


                } else {
                    if (ref.versionInfo == null) {
                        ActivityNavigator.openIndex(ref);
                    } else {
                        ActivityNavigator.openIndexWithVersion(ref, ref.versionStatus, ref.versionInfo);
                        ref.versionStatus = 0;
                        ref.versionInfo = null;
                    }
                }
            }
            // The splash screen finishes after every branch.
            ref.finish();
        }
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // 设置MagicWindow
        MWConfiguration configuration = new MWConfiguration(this);
        configuration.setDebugModel(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(configuration);

        registerDeepLinks();


        // 监听升级,token时间
        upgradeReceiver = new UpgradeAndTokenReceiver();
        upgradeReceiver.setTokenChangeListener(this);
        upgradeReceiver.setUpgradeListener(this);
        upgradeReceiver.registerTokenAndUpgrade(mContext);

        // 首页检查升级
        checkVersionAndToken();


        /***
         * 停留2秒
         */
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void registerDeepLinks() {

        // 注册默认跳转
        MLink.getInstance(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri deepLink, Context context) {
                MLinkIntentBuilder.buildIntent(paramMap, context, HomepageActivity.class);
            }
        });

        // 注册添加好友跳转
        MLink.getInstance(this).register("addFriend", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri deepLink, Context context) {
                Intent intent = new Intent(mContext, FriendsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (paramMap != null) {
                    // Every value is put under the same "otherUserId" key, so with several
                    // parameters the last one iterated wins.
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        intent.putExtra("otherUserId", entry.getValue().toString());
                    }
                }
                startActivity(intent);
                finish();
            }
        });

        // 注册活动分享跳转
        MLink.getInstance(this).register("activeShare", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri deepLink, Context context) {
                Intent intent = new Intent(mContext, TaskActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing message 0 stops the handler from routing after the activity is gone.
        handler.removeMessages(0);

        if (upgradeReceiver != null) {
            upgradeReceiver.unregister(mContext);
        }
    }

    /**
     * Called on a forced logout. It clears the user and cancels message 0 before opening the
     * index, so the delayed routing cannot also run.
     */
    @Override
    public void onAction() {
        // 被挤下线
        mSPUtil.clearUserInfo();
        handler.removeMessages(0);
        ActivityNavigator.openIndex(mContext);
        finish();
    }


    @Override
    public void onVersionResult(int versionStatus, VersionInfo versionInfo) {
        this.versionStatus = versionStatus;
        this.versionInfo = versionInfo;
    }


}

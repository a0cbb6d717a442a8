/*
 * Shows the current user's system messages from the local database in reversed order and lets the
 * user claim rewards attached to them. processLogic filters the stored messages by user id into
 * msgList and hands that list to the adapter. It then reports unread messages to the server and,
 * on success, marks them read locally. Finally it installs the reward-claim listener, which
 * credits the reward to the saved user info or to the LocalStore energy counter.
 */
package com.belleno.walkup.activities;

import android.text.TextUtils;
import android.widget.ListView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.SystemMessageAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResMessageReward;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.SystemMsgInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.MessageApi;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SystemMsgActivity extends BaseActivity {


    /**
     * 布局
     */
    private TitleBar titleBar;
    private ListView listView;


    /**
     * 局部变量
     */
    private List<SystemMsgInfo> msgList;
    private UserInfo userInfo;
    private SystemMessageAdapter adapter;
    private LocalStore energyHelper;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_msg);
        listView = (ListView) findViewById(R.id.lv_sysmsg);
        titleBar = (TitleBar) findViewById(R.id.tb_system_msg);

        // The user id read here filters the messages in processLogic, and the token authenticates
        // the read-marking request.
        userInfo = mSPUtil.getUserInfo();
        energyHelper = new LocalStore(mContext);
        msgList = new ArrayList<>();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {
        // Relies on initView having created msgList; messages whose user id differs from the
        // current user's are skipped.
        List<SystemMsgInfo> list = mDbUtil.getAllSystemMsgs();
        if (list != null && list.size() > 0) {
            for (SystemMsgInfo info : list) {
                if (TextUtils.equals(info.getUserId(), userInfo.getUserId())) {
                    msgList.add(info);
                }
            }
        }
        // Reverses the database order in place before the adapter receives the list.
        Collections.reverse(msgList);
        // The adapter must exist before bindRewardClick runs, because that method calls
        // setListener on it.
        if (adapter == null) adapter = new SystemMessageAdapter(mContext, msgList);
        listView.setAdapter(adapter);

        markMessagesRead();
        bindRewardClick();
    }

    /**
     * 系统消息为全服 用户一旦打开系统消息 应该全部标记为已读
     */
    private void markMessagesRead() {
        // Collects the ids of unread messages as text; unread ids 5 and 7 are appended as "5,7,"
        // in list order.
        StringBuffer buffer = new StringBuffer();
        if (msgList != null && msgList.size() > 0) {
            for (SystemMsgInfo info : msgList) {
                if (info.getIsRead() == 0) {
                    buffer.append(info.getMsgId().longValue() + ",");
                    if (buffer.length() > 2) {
                        buffer.substring(0, buffer.length() - 3);
                    }
                }
            }

            // Sent whenever msgList is non-empty, with the user id, token, region code, language,
            // the id string and the platform "android".
            Call<HttpResult> call = mHttpUtils.createService(MessageApi.class).markSystemMessage(
                    userInfo.getUserId(),
                    userInfo.getToken(),
                    LocaleUtils.getRegionCode(),
                    LocaleUtils.getCurrencyLanguage(),
                    buffer.toString(),
                    "android");

            mHttpUtils.enqueue(call, new BaseCallback<HttpResult>(this) {
                @Override
                protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                    HttpResult result = response.body();
                    // Only errorCode 4000 together with status 1 counts as success; any other
                    // reply leaves the local read flags unchanged.
                    if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                        for (SystemMsgInfo info : msgList) {
                            // Sets each still-unread message to 1 and saves it, so these messages
                            // no longer count as unread in the database.
                            if (info.getIsRead() == 0) {
                                info.setIsRead(1);
                                mDbUtil.saveSystemMsg(info);
                            }
                        }
                    }
                }

                @Override
                protected void handleFailure(Call<HttpResult> call, Throwable e) {
                }
            });
        }
    }

    /**
     * 绑定邮件奖励
     */
    private void bindRewardClick() {
        // Re-reads the saved user info so that each reward is added to the latest stored balances.
        userInfo = mSPUtil.getUserInfo();
        adapter.setListener(new SystemMessageAdapter.RewardClaimListener() {
            @Override
            public void onReward(final SystemMsgInfo msgInfo, long msgId) {
                // Claims the reward of the single message whose id the adapter passes in.
                Call<HttpResult<ResMessageReward>> call = mHttpUtils.createService(MessageApi.class).getSystemMessageAward(userInfo.getUserId(),
                        userInfo.getToken(),
                        LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(),
                        msgId,
                        "android");

                BaseCallback callback = new BaseCallback<HttpResult<ResMessageReward>>(SystemMsgActivity.this) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<ResMessageReward>> call, Response<HttpResult<ResMessageReward>> response) {
                        HttpResult<ResMessageReward> result = response.body();
                        ResMessageReward data = result.getData();

                        // 领奖成功
                        if (result.getStatus() == 1 && result.getErrorCode() == 4000) {

                            String rewardType = data.getRewardType();
                            // Matches the server's reward type exactly; a type other than these
                            // four falls through with no credit, sound or toast.
                            switch (rewardType) {
                                case "money":
                                    // Adds the reward to the stored balance and saves it; for
                                    // example, money 100 plus a reward of 20 is saved as 120.
                                    int money = userInfo.getMoney() + data.getRewardNum();
                                    userInfo.setMoney(money);
                                    mSPUtil.saveUserInfo(userInfo);
                                    SoundManager.playSound(8);
                                    ToastUtils.showToast(mContext, getString(R.string.getreward_money, data.getRewardNum()));
                                    break;
                                case "energy":
                                    SoundManager.playSound(9);
                                    // Energy is not kept in userInfo; the reward is added to the
                                    // LocalStore counter, together with the user's container
                                    // value.
                                    energyHelper.incrementCounter(data.getRewardNum(), userInfo.getContainer());
                                    ToastUtils.showToast(mContext, getString(R.string.getreward_energy, data.getRewardNum()));
                                    break;
                                case "diamond":
                                    int diamond = userInfo.getDiamond() + data.getRewardNum();
                                    userInfo.setDiamond(diamond);
                                    mSPUtil.saveUserInfo(userInfo);
                                    SoundManager.playSound(8);
                                    ToastUtils.showToast(mContext, getString(R.string.getreward_diamond, data.getRewardNum()));
                                    break;
                                case "supply":
                                    int supply = userInfo.getSupply() + data.getRewardNum();
                                    userInfo.setSupply(supply);
                                    mSPUtil.saveUserInfo(userInfo);
                                    // Supply is credited like money and diamonds but plays no
                                    // sound.
                                    ToastUtils.showToast(mContext, getString(R.string.getreward_supply, data.getRewardNum()));
                                    break;
                            }
                        } else {
                            // On a rejected claim, plays sound 6, stores state 2 for the message
                            // in the database and shows the server's error text.
                            SoundManager.playSound(6);
                            mDbUtil.updateSystemMsgState(msgInfo, 2);
                            ToastUtils.showToast(mContext, result.getErrMsg());
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<ResMessageReward>> call, Throwable e) {
                    }
                };

                // Unlike the read-marking request, this one is queued through enqueueWithLoading
                // with the activity context.
                mHttpUtils.enqueueWithLoading(mContext, call, callback);
            }
        });
    }
}

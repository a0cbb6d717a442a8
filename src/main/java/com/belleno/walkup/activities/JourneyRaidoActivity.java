/*
 * Shows the signed-in user's stored messages in a list and lets the user claim rewards attached to
 * them. processLogic keeps only the database messages whose user id matches the saved user,
 * reverses their order and binds them to the adapter. It then reports every unread message to the
 * server as read and installs the adapter's reward listener. Both network paths need
 * messageService, which is created at the start of processLogic, and userInfo, which is read from
 * mSPUtil. Both also update the local database on a successful reply.
 */
package com.belleno.walkup.activities;

import android.text.TextUtils;
import android.widget.ListView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.JourneyRadioAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResMessageReward;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.MessageInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.MessageApi;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class JourneyRaidoActivity extends BaseActivity {
	private ListView listView;
	private TitleBar titleBar;
	/**
	 * The signed-in user's messages in display order; the adapter and both network callbacks work
	 * on this same list.
	 */
	private List<MessageInfo> messageList;
	private JourneyRadioAdapter adapter;
	private UserInfo userInfo;
	/**
	 * Energy rewards are added through this store rather than through the saved user info.
	 */
	private LocalStore energyManager ;
	private MessageApi messageService;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_journey_raido);
		listView = (ListView) findViewById(R.id.lv_journey);
		titleBar = (TitleBar) findViewById(R.id.tb_journey);
		userInfo = mSPUtil.getUserInfo();
		energyManager = new LocalStore(mContext);
		messageList = new ArrayList<MessageInfo>();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void processLogic() {
		// Created before markMessagesRead and initRewardClick run, because both build their calls
		// from it.
		messageService = mHttpUtils.createService(MessageApi.class);
		List<MessageInfo> messages = mDbUtil.getAllMessages();
		if(messages != null && messages.size() > 0 ){
			for (int i = 0; i < messages.size(); i++){
				// TextUtils.equals treats two nulls as equal, so a message with no user id is kept
				// when the saved user id is also null.
				if(TextUtils.equals(userInfo.getUserId(),messages.get(i).getUserId())){
					messageList.add(messages.get(i));
				}
			}
		} 
	
		// The adapter shows the list in the reverse of the order the database returned it.
		Collections.reverse(messageList);
		adapter = new JourneyRadioAdapter(mContext, messageList);
		listView.setAdapter(adapter);
		markMessagesRead();
		initRewardClick();
	}

	/**
	 * 将未阅读的消息，标记成已读
	 */
	private void markMessagesRead() {
		StringBuffer idBuffer = new StringBuffer();
		if(messageList != null && messageList.size() > 0) {
			for(MessageInfo info : messageList) {
				if(info.getIsRead() == 0) {
					// Each unread message adds its id followed by a comma, so unread ids 5 and 7
					// produce "5,7,".
					idBuffer.append(info.getMsgId() + ",");
					if(idBuffer.length() > 2) {
						idBuffer.substring(0, idBuffer.length() - 2);
					}
				}
			}
			// When no message is unread the buffer stays empty and no request is sent.
			if(idBuffer == null || idBuffer.length() <= 0) {
				return;
			}
			Call<HttpResult> call = messageService.markNoticeMessage(userInfo.getUserId(), userInfo.getToken(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
																	 "android", idBuffer.toString());
			BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(this) {
				@Override
				protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
					HttpResult result = response.body();
					// Only a reply with error code 4000 and status 1 changes local state; any
					// other reply, or a failed call, leaves the messages unread.
					if(result.getErrorCode() == 4000 && result.getStatus() == 1) {
						for(MessageInfo info : messageList) {
							// The list is checked again when the reply arrives, and each message
							// still unread is saved with read flag 1.
							if(info.getIsRead() == 0) {
								info.setIsRead(1);
								mDbUtil.saveMessage(info);
							}
						}
					}
				}
				@Override
				protected void handleFailure(Call<HttpResult> call, Throwable t) {
				}
			};
			mHttpUtils.enqueue(call, callback);
		}
	}

	/**
	 * 用户领取消息奖励时，给用户发放奖励
	 */
	private void initRewardClick() {
		// The saved user is read again here; the reward callbacks change this instance and write
		// it back with saveUserInfo.
		userInfo = mSPUtil.getUserInfo();
		adapter.setListener(new JourneyRadioAdapter.OnRewardGetListener() {
			@Override
			public void onRewardGet(final MessageInfo messageInfo,long msgId) {
				Call<HttpResult<ResMessageReward>> call = messageService.getNoticeAward(userInfo.getUserId(), userInfo.getToken(), LocaleUtils.getRegionCode(),
																					    LocaleUtils.getCurrencyLanguage(), msgId, "android");
				BaseCallback<HttpResult<ResMessageReward>> callback = new BaseCallback<HttpResult<ResMessageReward>>(JourneyRaidoActivity.this) {
					@Override
					protected void handleSuccess(Call<HttpResult<ResMessageReward>> call, Response<HttpResult<ResMessageReward>> response) {
						HttpResult<ResMessageReward> result = response.body();
						ResMessageReward reward = result.getData();
						// On error code 4000 with status 1 the reward is applied by type; a type
						// not listed is ignored.
						if(result.getStatus() == 1 && result.getErrorCode() == 4000) {
							// The message state is set to 2 here and also in the failure branch,
							// so the database records the claim attempt either way.
							mDbUtil.updateMessageState(messageInfo, 2);
							switch (reward.getRewardType()) {
								case "supply":
									// The reward count is added to the current balance and saved,
									// so supply 10 plus a reward of 5 stores 15.
									int supply = userInfo.getSupply() + reward.getRewardNum();
									userInfo.setSupply(supply);
									mSPUtil.saveUserInfo(userInfo);
									ToastUtils.showToast(mContext, getString(R.string.getreward_supply, reward.getRewardNum()));
									break;
								case "money":
									int money = userInfo.getMoney() + reward.getRewardNum();
									userInfo.setMoney(money);
									mSPUtil.saveUserInfo(userInfo);
									SoundManager.playSound(8);
									ToastUtils.showToast(mContext, getString(R.string.getreward_money, reward.getRewardNum()));
									break;
								case "diamond":
									int diamond = userInfo.getDiamond() + reward.getRewardNum();
									userInfo.setDiamond(diamond);
									mSPUtil.saveUserInfo(userInfo);
									SoundManager.playSound(8);
									ToastUtils.showToast(mContext, getString(R.string.getreward_diamond, reward.getRewardNum()));
									break;
								case "energy":
									SoundManager.playSound(9);
									// Energy is not kept in UserInfo; the count goes to LocalStore
									// together with the user's container value.
									energyManager.incrementCounter(reward.getRewardNum(),userInfo.getContainer());
									ToastUtils.showToast(mContext, getString(R.string.getreward_energy, reward.getRewardNum()));
									break;
								default:
									break;
							}
						} else {
							// A rejected claim plays a sound and shows the server's error message.
							SoundManager.playSound(6);
							mDbUtil.updateMessageState(messageInfo, 2);
							ToastUtils.showToast(mContext, result.getErrMsg());
						}
					}
					@Override
					protected void handleFailure(Call<HttpResult<ResMessageReward>> call, Throwable t) {}
				};
				// This uses the loading variant of enqueue, unlike the read-marking call.
				mHttpUtils.enqueueWithLoading(mContext, call, callback);
			}
		});
	}
}

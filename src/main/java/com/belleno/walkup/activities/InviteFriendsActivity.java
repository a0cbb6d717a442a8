/*
 * Shows the invite-friends screen: a coloured description, the user's ID, a share button and five
 * slots showing each invited user's reward state. processLogic registers the share-broadcast
 * receiver and loads the invite list, and each list entry sets up one slot by its position through
 * updateInviteSlot. A slot whose reward is still pending becomes clickable and calls
 * receiveReward. On success, receiveReward adds the diamonds to the cached user info, saves it and
 * marks the slot as received. userInfo, read once in initView, supplies the user id and token for
 * every request and for the share link.
 */
package com.belleno.walkup.activities;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.InviteUser;
import com.belleno.walkup.beans.ReceiveInviteAward;
import com.belleno.walkup.beans.ResInviteUser;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.StoreApi;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WebUrls;
import com.belleno.walkup.views.TitleBar;
import com.belleno.walkup.views.SharePopup;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InviteFriendsActivity extends BaseActivity {

    /**
     * Five reward slots, indexed 0 to 4 by list position in updateInviteSlot and receiveReward.
     */
    private TextView inviteOneView;       //邀请人
    private TextView inviteTwoView;
    private TextView inviteThreeView;
    private TextView inviteFourView;
    private TextView inviteFiveView;
    private TextView shareButton;
    private TextView descText;
    private TextView inviteIdText;

    private TitleBar titleBar;
    /**
     * Created once and reused for both the list request and the reward request.
     */
    private StoreApi inviteApi;
    /**
     * Read from preferences once; receiveReward updates its diamond count in place and saves it
     * back.
     */
    private UserInfo userInfo;

    private SharePopup sharePopup;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_friends);
        titleBar = (TitleBar) findViewById(R.id.tb_invite);
        inviteOneView = (TextView) findViewById(R.id.iv_invite_one);
        inviteTwoView = (TextView) findViewById(R.id.iv_invite_two);
        inviteThreeView = (TextView) findViewById(R.id.iv_invite_three);
        inviteFourView = (TextView) findViewById(R.id.iv_invite_four);
        inviteFiveView = (TextView) findViewById(R.id.iv_invite_five);
        shareButton = (TextView) findViewById(R.id.tv_invite_share);
        descText = (TextView) findViewById(R.id.tv_invite_desc);
        inviteIdText = (TextView) findViewById(R.id.tv_invite_id);

        // Later requests, the ID label and the share link all use this one copy.
        userInfo = mSPUtil.getUserInfo();

        inviteApi = mHttpUtils.createService(StoreApi.class);
        descText.setText(buildDescription());
    }

    /**
     * Only the middle string is coloured: desc1, then desc2 wrapped in a font tag, then desc3,
     * turned into a styled Spanned by Html.fromHtml.
     */
    private Spanned buildDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.invite_desc1));
        sb.append("<font color=#ffa076>");
        sb.append(mContext.getString(R.string.invite_desc2));
        sb.append("</font>");
        sb.append(mContext.getString(R.string.invite_desc3));

        return Html.fromHtml(sb.toString());
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // A new popup is created on every click before the isShowing check.
                sharePopup = new SharePopup(InviteFriendsActivity.this);
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation((View) findViewById(R.id.activity_invite_friends), Gravity.BOTTOM, 0, 0);

                    // Writes two bitmaps named shareToSina and ic_launcher; the image paths passed
                    // below point at the same names with a .png suffix under the external cache
                    // directory.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_add_xl);
                    FileUtils.saveBitmap(mContext, bitmap, "shareToSina", false);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    FileUtils.saveBitmap(mContext, logoBitmap, "ic_launcher", false);
                    // Example: with user id 42 and region code CN, the link is
                    // inviteUrl?userId=42&zone=CN&os=android.
                    String inviteUrl = WebUrls.inviteUrl + "?userId=" + userInfo.getUserId() +
                            "&zone=" + LocaleUtils.getRegionCode() + "&os=android";
                    sharePopup.setupLinkShareAlt(true, mContext.getString(R.string.share_walkupid_title),
                            mContext.getString(R.string.share_desc),
                            inviteUrl, mContext.getExternalCacheDir() + "/ic_launcher.png",
                            mContext.getExternalCacheDir() + "/shareToSina.png", 0);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        registerReceiver(shareReceiver, filter);

        inviteIdText.setText("ID：" + userInfo.getWalkupId());

        loadInviteList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
    }

    /**
     * Results apply only when status is 1 and error code is 4000; a null or empty list leaves
     * every slot as the layout defines it.
     */
    private void loadInviteList() {
        Call<HttpResult<ResInviteUser>> call =
                inviteApi.getInviteUserList(userInfo.getUserId(), userInfo.getToken(),
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

        BaseCallback<HttpResult<ResInviteUser>> callback = new BaseCallback<HttpResult<ResInviteUser>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResInviteUser>> call, Response<HttpResult<ResInviteUser>> response) {
                HttpResult<ResInviteUser> result = response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    ResInviteUser data = result.getData();
                    List<InviteUser> inviteUsers = data.getList();
                    if (inviteUsers != null && inviteUsers.size() > 0) {
                        // The slot index is the list position, so only the first five entries
                        // reach a view; entries from index 5 on hit the default branch and are
                        // ignored.
                        for (int i = 0; i < inviteUsers.size(); i++) {
                            updateInviteSlot(inviteUsers.get(i).getStatus(), i, inviteUsers.get(i).getNewUserId());
                        }
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResInviteUser>> call, Throwable t) {

            }
        };

        mHttpUtils.enqueue(call, callback);
    }

    /**
     * id is the slot index from 0 to 4, not a user id; newUserId is the invited user whose reward
     * a click claims.
     */
    private void updateInviteSlot(int status, final int id, final String newUserId) {
        // status 0: reward not yet received
        if (status == 0) {
            // A pending slot shows the "get" text on the success background, plus a listener that
            // claims that one invite.
            switch (id) {
                case 0:
                    inviteOneView.setText(getString(R.string.get));
                    inviteOneView.setBackgroundResource(R.drawable.invite_friends_success_bg);
                    // id and newUserId are final so each listener captures its own slot's values.
                    inviteOneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            receiveReward(newUserId, id);
                        }
                    });
                    break;
                case 1:
                    inviteTwoView.setText(getString(R.string.get));
                    inviteTwoView.setBackgroundResource(R.drawable.invite_friends_success_bg);
                    inviteTwoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            receiveReward(newUserId, id);
                        }
                    });
                    break;
                case 2:
                    inviteThreeView.setText(getString(R.string.get));
                    inviteThreeView.setBackgroundResource(R.drawable.invite_friends_success_bg);
                    inviteThreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            receiveReward(newUserId, id);
                        }
                    });
                    break;
                case 3:
                    inviteFourView.setText(getString(R.string.get));
                    inviteFourView.setBackgroundResource(R.drawable.invite_friends_success_bg);
                    inviteFourView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            receiveReward(newUserId, id);
                        }
                    });
                    break;
                case 4:
                    inviteFiveView.setText(getString(R.string.get));
                    inviteFiveView.setBackgroundResource(R.drawable.invite_friends_success_bg);
                    inviteFiveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            receiveReward(newUserId, id);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Any non-zero status counts as received: the text is cleared and the received
            // background shown, and no listener is set here.
            switch (id) {
                case 0:
                    inviteOneView.setText(null);
                    inviteOneView.setBackgroundResource(R.drawable.invite_friends_received);
                    break;
                case 1:
                    inviteTwoView.setText(null);
                    inviteTwoView.setBackgroundResource(R.drawable.invite_friends_received);
                    break;
                case 2:
                    inviteThreeView.setText(null);
                    inviteThreeView.setBackgroundResource(R.drawable.invite_friends_received);
                    break;
                case 3:
                    inviteFourView.setText(null);
                    inviteFourView.setBackgroundResource(R.drawable.invite_friends_received);
                    break;
                case 4:
                    inviteFiveView.setText(null);
                    inviteFiveView.setBackgroundResource(R.drawable.invite_friends_received);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Claims the reward for one invited user and, on success, marks slot id as received.
     */
    private void receiveReward(String newUserId, final int id) {
        Call<HttpResult<ReceiveInviteAward>> call =
                inviteApi.receiveInviteAward(userInfo.getUserId(), userInfo.getToken(), newUserId,
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

        BaseCallback<HttpResult<ReceiveInviteAward>> callback = new BaseCallback<HttpResult<ReceiveInviteAward>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ReceiveInviteAward>> call, Response<HttpResult<ReceiveInviteAward>> response) {
                HttpResult<ReceiveInviteAward> result = response.body();
                // Success needs error code 4000 and status 1; otherwise the server's errMsg is
                // shown as a toast.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ReceiveInviteAward data = result.getData();
                    // Only a "diamond" reward changes anything; other types pass with no toast and
                    // no slot change.
                    if (TextUtils.equals(data.getRewardType(), "diamond")) {
                        // Example: a reward of 50 with 120 cached diamonds gives 170, which is
                        // stored in userInfo and saved to preferences.
                        int total = data.getRewardNum() + userInfo.getDiamond();
                        userInfo.setDiamond(total);
                        mSPUtil.saveUserInfo(userInfo);

                        switch (id) {
                            case 0:
                                inviteOneView.setText(null);
                                inviteOneView.setBackgroundResource(R.drawable.invite_friends_received);
                                break;
                            case 1:
                                inviteTwoView.setText(null);
                                inviteTwoView.setBackgroundResource(R.drawable.invite_friends_received);
                                break;
                            case 2:
                                inviteThreeView.setText(null);
                                inviteThreeView.setBackgroundResource(R.drawable.invite_friends_received);
                                break;
                            case 3:
                                inviteFourView.setText(null);
                                inviteFourView.setBackgroundResource(R.drawable.invite_friends_received);
                                break;
                            case 4:
                                inviteFiveView.setText(null);
                                inviteFiveView.setBackgroundResource(R.drawable.invite_friends_received);
                                break;
                            default:
                                break;
                        }
                        // The reward count fills the format argument of the getreward_diamond
                        // string.
                        ToastUtils.showToast(mContext,getString(R.string.getreward_diamond, data.getRewardNum()));
                    }
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ReceiveInviteAward>> call, Throwable t) {

            }
        };

        // Uses a loading indicator, unlike the plain enqueue in loadInviteList.
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }
}

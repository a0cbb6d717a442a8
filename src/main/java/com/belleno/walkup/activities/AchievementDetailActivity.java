/*
 * Shows one achievement, built from a static definition and an optional earned record passed as
 * intent extras. Without the earned record the screen shows a not-yet-achieved state. With it, the
 * screen shows the earned date and either a "received" note or a clickable reward row. Claiming
 * the reward calls the server through receiveReward, which credits the stored balance and marks
 * the local record as collected. Sharing renders an off-screen layout into a bitmap, saves it and
 * hands its path to a share popup. A broadcast receiver for the share action is registered in
 * processLogic and released in onDestroy.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.api.AchievementApi;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.SharePopup;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 成就详情
 */
public class AchievementDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeImage;
    private ImageView iconImage;
    private TextView dateText;
    private TextView nameText;
    private TextView descText;
    private TextView okText;
    private LinearLayout rewardLayout;
    private TextView rewardNumText;
    private ImageView shareImage;

    /**
     * Static achievement definition, supplying the icon, the names and descriptions in two
     * languages and the reward amount; every display path reads from it.
     */
    private LocalAchievementInfo localInfo;
    /**
     * Earned record from the server; null selects the not-achieved branch, and status 1 means the
     * reward has already been collected.
     */
    private AchievementInfo achievementInfo;
    /**
     * When true, the earned record is stored in the local database on first display.
     */
    private boolean newAchievement;
    private AchievementResources iconLoader;
    private PreferenceStore prefs;
    private DbManager store;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_achievement_detail);
        closeImage = (ImageView) findViewById(R.id.iv_achieve_close);
        iconImage = (ImageView) findViewById(R.id.iv_achieve_icon);
        dateText = (TextView) findViewById(R.id.tv_achievement_date);
        nameText = (TextView) findViewById(R.id.tv_achievement_name);
        descText = (TextView) findViewById(R.id.tv_achieve_desc);
        okText = (TextView) findViewById(R.id.tv_achieve_ok);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_achievement_reward);
        rewardNumText = (TextView) findViewById(R.id.tv_reward_num);
        shareImage = (ImageView) findViewById(R.id.iv_share_achievement);
    }

    @Override
    protected void setListener() {
        closeImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        IntentFilter intentFilter = new IntentFilter("com.belleno.walkup.action.SOCIAL_SHARE");
        // The receiver is registered before the early return below, so the unregister in onDestroy
        // always has a matching registration.
        registerReceiver(shareReceiver, intentFilter);

        localInfo = getIntent().getParcelableExtra("local_achievement_info");
        achievementInfo = getIntent().getParcelableExtra("achievement_info");
        newAchievement = getIntent().getBooleanExtra("new_achievement", false);
        iconLoader = new AchievementResources(mContext);
        prefs = PreferenceStore.getInstance();
        store = DbManager.getInstance(mContext);
        // With neither extra present, the views keep their layout defaults and no listeners beyond
        // those from setListener are added.
        if (localInfo == null && achievementInfo == null) {
            return;
        }
        Drawable drawable = null;
        // Unearned state hides the date, the reward row and the share button. The icon variant
        // passed (2 here, 1 when earned) is the only input that changes the icon.
        if (achievementInfo == null) { // 未达成
            drawable = iconLoader.getAchievementDrawable(localInfo.getAchievementIcon(), 2);
            dateText.setVisibility(View.INVISIBLE);
            okText.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);
            shareImage.setVisibility(View.GONE);
            okText.setText(R.string.achievement_not_receive);
        } else { // 已达成
            drawable = iconLoader.getAchievementDrawable(localInfo.getAchievementIcon(), 1);
            dateText.setVisibility(View.VISIBLE);
            String date = DateUtils.formatDate(achievementInfo.getTimestamp());
            dateText.setText(getString(R.string.achievement_date, date));
            // Status 1 shows the collected note. Any other status exposes the reward row with the
            // amount from the definition and makes it clickable; it is the only place the row gets
            // a listener.
            if (achievementInfo.getStatus() == 1) {
                okText.setText(R.string.achievement_received);
                okText.setVisibility(View.VISIBLE);
                rewardLayout.setVisibility(View.GONE);
            } else {
                okText.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.VISIBLE);
                rewardLayout.setOnClickListener(this);
                rewardNumText.setText(getString(R.string.plus_gold, localInfo.getAchievementRewardMoney()));
            }
        }
        iconImage.setImageDrawable(drawable);
        // Name and description come from the Chinese fields only when
        // LocaleUtils.isCurrencyChinese is true; otherwise the English fields are used.
        if (LocaleUtils.isCurrencyChinese()) {
            nameText.setText(localInfo.getAchievementName());
            descText.setText(localInfo.getAchievementDes());
        } else {
            nameText.setText(localInfo.getAchievementNameEn());
            descText.setText(localInfo.getAchievementDesEn());
        }
        // The record is saved once here, so later visits can pass newAchievement false and skip
        // the write.
        if (newAchievement) {// 新获得成就
            store.saveAchievement(achievementInfo);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_achieve_close:
                finish();
                overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_top_bottom);
                break;
            case R.id.ll_achievement_reward:
                // Disabling the row blocks repeat taps until the callback re-enables it on success
                // or failure, which avoids sending duplicate claim requests.
                rewardLayout.setEnabled(false);
                receiveReward(achievementInfo.getId().intValue());
                break;
            case R.id.iv_share_achievement:
                Bitmap bitmap = createShareBitmap();
                // The same relative name is used to write the file and to build the path given to
                // the popup, so the two must stay in step.
                String fileName = "achievement" + File.separator + localInfo.getAchievementId();
                FileUtils.saveBitmap(mContext, bitmap, fileName, false);
                SharePopup mSharePopup = new SharePopup((Activity) mContext);
                if (!mSharePopup.isShowing()) {
                    mSharePopup.showAtLocation(
                            (View) ((Activity) mContext).findViewById(R.id.rl_achievement_detail), Gravity.BOTTOM, 0, 0);
                    // Path is external cache dir + separator + fileName + ".png", for example
                    // "<cache>/achievement/12.png" for achievement id 12.
                    mSharePopup.setupImageShare(mContext.getExternalCacheDir()
                                    + File.separator + fileName + ".png",
                            getString(R.string.share_achievement_title), bitmap, fileName, 3);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in processLogic.
        unregisterReceiver(shareReceiver);
    }

    /**
     * Inflates a separate share layout that is never attached to the window, fills it like the
     * on-screen view and draws it into a new bitmap. It reads achievementInfo, so it is meant for
     * the earned state, which is the only state that shows the share button.
     */
    private Bitmap createShareBitmap() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View shareView = inflater.inflate(R.layout.share_achievement_detail, null, false);
        Bitmap viewBitmap = null;
        ImageView iconImage = (ImageView) shareView.findViewById(R.id.iv_achieve_share_icon);
        TextView dateText = (TextView) shareView.findViewById(R.id.tv_achievement_share_date);
        TextView nameText = (TextView) shareView.findViewById(R.id.tv_achievement_share_name);
        TextView descText = (TextView) shareView.findViewById(R.id.tv_achieve_share_desc);
        Drawable drawable = iconLoader.getAchievementDrawable(localInfo.getAchievementIcon(), 1);
        iconImage.setImageDrawable(drawable);
        String date = DateUtils.formatDate(achievementInfo.getTimestamp());
        dateText.setText(getString(R.string.achievement_date, date));
        if (LocaleUtils.isCurrencyChinese()) {
            nameText.setText(localInfo.getAchievementName());
            descText.setText(localInfo.getAchievementDes());
        } else {
            nameText.setText(localInfo.getAchievementNameEn());
            descText.setText(localInfo.getAchievementDesEn());
        }
        int screenW = DeviceInfo.getScreenWidth(mContext);
        int screenH = DeviceInfo.getScreenHeight(mContext);
        // A zero screen dimension skips rendering and returns null. On a 1080x1920 screen the view
        // is measured exactly to that size, so the ARGB_8888 bitmap takes 1080*1920*4 ≈ 8.3 MB.
        if (screenW != 0 && screenH != 0) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.EXACTLY);
            shareView.measure(widthMeasureSpec, heightMeasureSpec);
            // Layout is run by hand because a detached view gets no layout pass, and without it
            // getWidth and getHeight would be 0.
            shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
            viewBitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewBitmap);
            shareView.draw(canvas);
        }
        return viewBitmap;
    }

    /**
     * Sends the claim with the stored user id and token, the region and language codes and the
     * platform string. The result is handled asynchronously through BaseCallback on mHttpUtils.
     */
    private void receiveReward(int serverId) {
        final String uid = prefs.getString("userId", null);
        String token = prefs.getString("token", null);
        String phoneSystem = "android";
        AchievementApi api = mHttpUtils.createService(AchievementApi.class);
        Call<HttpResult<AchievementInfo>> cal = api.receiveAchievementAward(uid, token, serverId,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), phoneSystem);
        BaseCallback<HttpResult<AchievementInfo>> cb = new BaseCallback<HttpResult<AchievementInfo>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<AchievementInfo>> call, Response<HttpResult<AchievementInfo>> response) {
                rewardLayout.setEnabled(true);
                HttpResult<AchievementInfo> result = response.body();
                // A claim counts as successful only when status is 1 and the error code is 4000.
                // Any other combination shows the server's error message and leaves local data
                // untouched.
                if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                    // 更新余额
                    AchievementInfo info = result.getData();
                    // The reward is added to the cached balance, for example money 120 plus
                    // rewardNum 30 stores 150. The default is 0 when no balance has been saved
                    // yet.
                    int originally = prefs.getInt("money", 0);
                    prefs.putInt("money", originally + info.getRewardNum());
                    // 更新成就数据
                    achievementInfo.setStatus(1);
                    store.updateAchievement(achievementInfo);
                    ToastUtils.showToast(AchievementDetailActivity.this.mContext, R.string.achievement_receive_success);
                    finish();
                } else {
                    ToastUtils.showToast(AchievementDetailActivity.this.mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<AchievementInfo>> call, Throwable t) {
                // A transport failure only restores the row so the user can retry; no message is
                // shown here.
                rewardLayout.setEnabled(true);
            }
        };
        mHttpUtils.enqueue(cal, cb);
    }
}

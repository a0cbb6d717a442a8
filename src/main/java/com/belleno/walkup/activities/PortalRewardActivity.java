/*
 * Shows the reward screen for one journey's portal and lets the user claim that portal's three
 * rewards. initView picks the portal from the journey id and sets its background image.
 * processLogic builds the list header and the adapter, then asks the server for a fresh copy of
 * the journey. Each reward row's callback marks its button as claimed and sends a claim request. A
 * successful claim updates the journey's log in place and then shows a reward dialog or opens an
 * achievement page. Closing the screen or pressing back returns the possibly updated journey to
 * the caller with RESULT_OK.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PortalRewardAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.dialog.RewardDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PortalRewardActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView rewardImage;
    private ListView rewardList;
    private ImageView closeButton;
    private PortalRewardAdapter rewardAdapter;

    private ImageView headerIcon;
    private TextView headerTitle;
    private TextView headerDesc;

    private UserInfo userInfo;
    private AchievementResources localAchievements;
    /**
     * Comes from the launching intent. refreshJourney replaces it with the server's copy, and the
     * reward callbacks change its log in place. It is handed back to the caller when the screen
     * closes.
     */
    private Journey journey;
    private List<PortalInfo> portals;
    /**
     * Chosen once in initView from the journey id, and passed together with journey to every
     * adapter refresh.
     */
    private PortalInfo currentPortal;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_portal_reward);
        rewardImage = (ImageView) findViewById(R.id.iv_portal_reward);
        rewardList = (ListView) findViewById(R.id.lv_portal_reward);
        closeButton = (ImageView) findViewById(R.id.iv_portal_reward_close);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_portal_reward);

        // There is no null check, so the launching intent must carry a "journey" extra.
        journey = (Journey) getIntent().getExtras().get("journey");
        // The id mapping below reads indexes 0 to 2, so this list needs at least three portals.
        portals = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList();
        userInfo = mSPUtil.getUserInfo();
        // journey ids map to the portal list in reverse order
        if (journey.getId() == 1) {
            currentPortal = portals.get(2);
        } else if (journey.getId() == 2) {
            currentPortal = portals.get(1);
        } else if (journey.getId() == 3) {
            currentPortal = portals.get(0);
        }
        // The portal names its background as a drawable resource name, which getIdentifier
        // resolves against this package at runtime.
        String filename = currentPortal.getPortalBgImage();
        int imgId = mContext.getResources().getIdentifier(filename, "drawable", getPackageName());
        rewardImage.setImageResource(imgId);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // Kept in a field because takeFinishReward looks up the local achievement in it after a
        // successful claim.
        localAchievements = new AchievementResources(mContext);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_collect_award, null);
        headerIcon = (ImageView) headerView.findViewById(R.id.iv_portal_header_icon);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_portal_header_title);
        headerDesc = (TextView) headerView.findViewById(R.id.tv_portal_header_desc);
        headerTitle.setText(mContext.getString(R.string.portal_award));
        headerDesc.setText(mContext.getString(R.string.portal_reward_desc));
        headerIcon.setImageResource(R.drawable.ic_portal_reward);
        // The header is added before setAdapter, which older ListView versions require.
        rewardList.addHeaderView(headerView);

        // The refresh callback swaps in the server's journey and redraws through rewardAdapter,
        // which is assigned on the next line.
        refreshJourney();
        rewardAdapter = new PortalRewardAdapter(mContext, journey, currentPortal);
        rewardList.setAdapter(rewardAdapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current journey is returned so the caller sees any reward states set on this
                // screen.
                Intent intent = new Intent();
                intent.putExtra("journey", journey);
                PortalRewardActivity.this.setResult(RESULT_OK, intent);
                PortalRewardActivity.this.finish();
            }
        });
        // Each callback restyles the tapped button as already claimed (style 2) before its request
        // is sent. The failure paths call setData with the unchanged journey, so the list is
        // redrawn from the journey's stored state.
        rewardAdapter.setListener(new PortalRewardAdapter.RewardListener() {
            @Override
            public void onPerfectReward(TextView view) {
                styleRewardButton(view, mContext.getString(R.string.portal_already_get), 2);
                takePerfectReward();
            }

            @Override
            public void onClothReward(TextView view) {
                styleRewardButton(view, mContext.getString(R.string.portal_already_get), 2);
                takeCollectionReward();
            }

            @Override
            public void onAchieveReward(TextView view) {
                styleRewardButton(view, mContext.getString(R.string.portal_already_get), 2);
                takeFinishReward();
            }
        });
    }

    /**
     * Claims the perfect reward by sending the user id, token, journey id, region, language and
     * platform.
     */
    private void takePerfectReward() {
        Call<HttpResult<RespTakeRewardResult.RewardInfo>> call =
                mHttpUtils.createService(JourneyApi.class).perfectReward(userInfo.getUserId(), userInfo.getToken(),
                journey.getId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>> callback =
                new BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Response<HttpResult<RespTakeRewardResult.RewardInfo>> response) {
                        HttpResult<RespTakeRewardResult.RewardInfo> result = response.body();
                        // A claim succeeds only when status is 1 and the error code is 4000. Any
                        // other pair shows the server's message and redraws the list from the
                        // unchanged journey.
                        if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                            // If the journey has a log, the granted reward's description, type id,
                            // type and count are written into it, set back, and redrawn. If it has
                            // no log, nothing is recorded locally.
                            if (journey.getJourneyLogs() != null) {
                                JourneyLog log = journey.getJourneyLogs();
                                log.setPerfectRewardState("1");
                                log.setPerfectRewardDescription(result.getData().rewardDescription);
                                log.setPerfectRewardId(result.getData().rewardTypeId);
                                log.setPerfectRewardType(result.getData().rewardType);
                                // The log stores the count as text, so the numeric rewardNum is
                                // converted.
                                log.setPerfectRewardNum(String.valueOf(result.getData().rewardNum));
                                journey.setJourneyLogs(log);
                                rewardAdapter.setData(journey, currentPortal);
                            }
                            // Looks at the type of the third entry in the portal's reward list;
                            // only the type "pet" builds a pet RewardDialog.
                            if (TextUtils.equals(currentPortal.getPortalRewards().get(2).getRewardType(), "pet")) {
                                new RewardDialog(mContext, "pet", 0);
                            }
                        } else {
                            ToastUtils.showToast(mContext, result.getErrMsg());
                            rewardAdapter.setData(journey, currentPortal);
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Throwable t) {
                        // A failed request leaves the journey unchanged and redraws the list from
                        // it.
                        rewardAdapter.setData(journey, currentPortal);
                    }
                };
        mHttpUtils.enqueue(call, callback);
    }

    /**
     * Claims the collection reward with the same parameters as the perfect reward.
     */
    private void takeCollectionReward() {
        Call<HttpResult<RespTakeRewardResult.RewardInfo>> call =
                mHttpUtils.createService(JourneyApi.class).collectionReward(userInfo.getUserId(), userInfo.getToken(),
                        journey.getId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>> callback =
                new BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Response<HttpResult<RespTakeRewardResult.RewardInfo>> response) {
                        HttpResult<RespTakeRewardResult.RewardInfo> result = response.body();
                        if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                            if (journey.getJourneyLogs() != null) {
                                JourneyLog log = journey.getJourneyLogs();
                                // Only the state flag is set, and the adapter is not redrawn on
                                // success, so the button keeps the claimed style it got before the
                                // request.
                                log.setCollectionRewardState("1");
                                journey.setJourneyLogs(log);
                            }
                            // The journey id is passed so the dialog is built for this journey.
                            new RewardDialog(mContext, "cloth", journey.getId());
                        } else {
                            ToastUtils.showToast(mContext, result.getErrMsg());
                            rewardAdapter.setData(journey, currentPortal);
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Throwable t) {
                        rewardAdapter.setData(journey, currentPortal);
                    }
                };
        mHttpUtils.enqueue(call, callback);
    }

    /**
     * Claims the finish reward. On success it marks the log and opens the matching achievement
     * detail flagged as new.
     */
    private void takeFinishReward() {
        Call<HttpResult<RespTakeRewardResult.RewardInfo>> call =
                mHttpUtils.createService(JourneyApi.class).finishReward(userInfo.getUserId(), userInfo.getToken(),
                        journey.getId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>> callback =
                new BaseCallback<HttpResult<RespTakeRewardResult.RewardInfo>>(mContext) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Response<HttpResult<RespTakeRewardResult.RewardInfo>> response) {
                        HttpResult<RespTakeRewardResult.RewardInfo> result = response.body();
                        if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                            if (journey.getJourneyLogs() != null) {
                                JourneyLog log = journey.getJourneyLogs();
                                log.setFinishRewardState("1");
                                journey.setJourneyLogs(log);
                            }

                            // The achievement record is built locally with status 0 and the
                            // current time as its timestamp.
                            AchievementInfo info = new AchievementInfo();
                            int localId = 0;
                            // Journey ids 1, 2 and 3 map to achievement ids 49, 50 and 51. For
                            // example, journey 2 sets info id 50 and loads local achievement 50.
                            // Any other id leaves localId at 0 and the info id unset.
                            if (journey.getId() ==1) {
                                info.setId(49L);
                                localId = 49;
                            } else if (journey.getId() == 2) {
                                info.setId(50L);
                                localId = 50;
                            } else if (journey.getId() == 3) {
                                info.setId(51L);
                                localId = 51;
                            }
                            info.setStatus(0);
                            info.setTimestamp(System.currentTimeMillis());
                            LocalAchievementInfo localInfo = localAchievements.getAchievementInfo(localId);
                            // The last argument, true, is the new flag used by
                            // openAchievementDetailWithNewFlag.
                            ActivityNavigator.openAchievementDetailWithNewFlag(mContext, localInfo, info, true);
                        } else {
                            ToastUtils.showToast(mContext, result.getErrMsg());
                            rewardAdapter.setData(journey, currentPortal);
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<RespTakeRewardResult.RewardInfo>> call, Throwable t) {
                        rewardAdapter.setData(journey, currentPortal);
                    }
                };
        mHttpUtils.enqueue(call, callback);
    }



    /**
     * Style 1 gives the yellow drawable with white text. Style 2 gives a transparent background
     * with white50 text, which is used for claimed rewards. Style 3 gives a transparent background
     * with ffcb3b text. Any other value only sets the text.
     */
    private void styleRewardButton(TextView view, String value, int style) {
        view.setText(value);
        switch (style) {
            case 1:
                view.setBackgroundResource(R.drawable.ic_portal_yellow);
                view.setTextColor(0xFFFFFFFF);
                break;
            case 2:
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(mContext.getResources().getColor(R.color.white50));
                break;
            case 3:
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(mContext.getResources().getColor(R.color.ffcb3b));
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the journey.
        Intent intent = new Intent();
        intent.putExtra("journey", journey);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Fetches the user's full journey list and keeps only the entry whose id matches this journey.
     */
    private void refreshJourney() {
        Call<HttpResult<JourneyResult>> call =
                mHttpUtils.createService(JourneyApi.class).getJourneyList(userInfo.getUserId(), userInfo.getToken(),
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        BaseCallback<HttpResult<JourneyResult>> callback =
                new BaseCallback<HttpResult<JourneyResult>>(this) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<JourneyResult>> call, Response<HttpResult<JourneyResult>> response) {
                        HttpResult<JourneyResult> result = response.body();
                        if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                            // The id is captured first because journey is reassigned inside the
                            // loop.
                            final int id = journey.getId();
                            if (result.getData().getList() !=null && result.getData().getList().size()>0 ) {
                                for (int i = 0; i < result.getData().getList().size(); i++) {
                                    if (result.getData().getList().get(i).getId() == id) {
                                        // The first match replaces journey and redraws the list,
                                        // then returns. If nothing matches, or on failure, the
                                        // journey passed in is kept.
                                        journey = result.getData().getList().get(i);
                                        rewardAdapter.setData(journey, currentPortal);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<JourneyResult>> call, Throwable t) {
                    }
                };
        mHttpUtils.enqueue(call, callback);
    }
}

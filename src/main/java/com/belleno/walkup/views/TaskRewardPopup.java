/*
 * Shows a full-screen popup listing the rewards for one activity, fetched from the server through
 * ApiClient. The constructor takes the ApiClient and PreferenceStore singletons and reads the
 * stored user info once. showRewards sets the title right away and enqueues the request, and a
 * successful response with the expected codes hands its list to GetRewardListAdapter. Other
 * responses and failures leave the list as it was. The close icon plays a sound and dismisses.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.GetRewardListAdapter;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResRealReward;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TaskRewardPopup extends PopupWindow {

    private Context context;
    private TextView giftNameText;
    private ImageView closeButton;
    private ListView rewardList;
    private GetRewardListAdapter adapter;
    private ApiClient apiClient;
    private UserInfo userInfo;
    private PreferenceStore userManager;

    public TaskRewardPopup(Context context) {
        this.context = context;
        apiClient = ApiClient.getInstance(context);
        userManager = PreferenceStore.getInstance();
        // The user is read only here, so later changes to the stored user are not seen by this
        // popup. showRewards dereferences it, so it must not be null.
        userInfo = userManager.getUserInfo();

        setupView();
    }

    private void setupView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.task_reward_pop, null);
        bindViews(contentView);

        adapter = new GetRewardListAdapter(context);
        rewardList.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(1);
                dismiss();
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
    }

    private void bindViews(View contentView) {
        closeButton = (ImageView) contentView.findViewById(R.id.iv_task_reward_cancel);
        giftNameText = (TextView) contentView.findViewById(R.id.tv_task_gift_name);
        rewardList = (ListView) contentView.findViewById(R.id.lv_reward_list);
    }

    /**
     * The title updates immediately, but the list fills in asynchronously when the response
     * arrives, whether or not the popup is already showing.
     */
    public void showRewards(int activeId, String taskName) {
        giftNameText.setText(taskName);

        // The request sends both a formatted date string and the raw millisecond time.
        String currentDate = DateUtils.getCurrentDateTime();
        long timeSpace = System.currentTimeMillis();

        Call<HttpResult<ResRealReward>> call =
                apiClient.createService(ActiveTaskApi.class).getActiveRealRewardsUserList(
                        userInfo.getUserId(), userInfo.getToken(), activeId,
                        LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android", currentDate, timeSpace);

        apiClient.enqueue(call, new BaseCallback<HttpResult<ResRealReward>>(context) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResRealReward>> originCall,
                                         Response<HttpResult<ResRealReward>> response) {
                HttpResult<ResRealReward> rewardResult = response.body();
                // The adapter is updated only when the error code is 4000 and the status is 1
                // together. Any other pair leaves the previous list on screen.
                if (rewardResult.getErrorCode() == 4000
                        && rewardResult.getStatus() == 1) {
                    ResRealReward resRealReward = rewardResult.getData();
                    // This local rewardList shadows the ListView field of the same name, so inside
                    // this method the name refers to the data list, not the view.
                    List<ResRealReward.RealReward> rewardList = resRealReward.getList();
                    adapter.setRewardList(rewardList);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResRealReward>> call, Throwable t) {
            }
        });
    }
}

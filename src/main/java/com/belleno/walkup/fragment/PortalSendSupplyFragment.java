/*
 * Lists the user's friends so the user can send each one a supply, marking those already sent to
 * today. initListeners builds the rows from friends cached by achievementManager; when there are
 * none, it calls loadFriends, which fetches the list, sorts it by first letter, caches it and
 * builds the rows the same way. Each row wraps a friend in a NewFriSupplyInfo whose isRequest flag
 * markRequested sets from the saved send records. The adapter's send callback runs sendSupply,
 * which posts the gift, records the friend id and adds the returned reward to the saved user.
 * initViews must run before initListeners, because initListeners uses the adapter and requestList
 * that initViews creates.
 */
package com.belleno.walkup.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PortalSendSupplyAdapter;
import com.belleno.walkup.base.BaseFragment;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.NewFriSupplyInfo;
import com.belleno.walkup.beans.PortalSupplyResult;
import com.belleno.walkup.beans.ResFriends;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.dao.RequestSupply;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.sortlistview.CharacterParser;
import com.belleno.walkup.sortlistview.FriendComparator;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发补给页面
 */
public class PortalSendSupplyFragment extends BaseFragment {

    private ListView friendListView;
    private ImageView iconView;
    private TextView addTextView;
    private RelativeLayout emptyLayout;
    private CharacterParser characterParser;
    private FriendComparator pinyinComparator;// 对好友列表进行排序
    /**
     * Friends behind the rows: either read from achievementManager, or the sorted network list
     * after loadFriends.
     */
    private List<FriendInfo> friends;
    private PortalSendSupplyAdapter adapter;
    private UserInfo userInfo;
    /**
     * One entry per friend, in the order of friends, with isRequest set to 0 or 1; the adapter is
     * given this same list object.
     */
    private List<NewFriSupplyInfo> requestList;
    private TextView descView;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_portal_friend;
    }

    @Override
    protected void initViews() {
        friendListView = (ListView) rootView.findViewById(R.id.lv_portal_friend);
        iconView = (ImageView) rootView.findViewById(R.id.iv_portal_friend_icon);
        addTextView = (TextView) rootView.findViewById(R.id.tv_portal_friend_add);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_portal_nofriend);
        descView = (TextView) rootView.findViewById(R.id.tv_portal_friend_desc);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new FriendComparator();

        requestList = new ArrayList<>();

        userInfo = prefs.getUserInfo();
        // Attached empty and filled later through setSupplies, so the list shows the empty view
        // until rows arrive.
        adapter = new PortalSendSupplyAdapter(activity);
        friendListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击添加好友
                ActivityNavigator.openAddFriends(activity);
            }
        });
    }

    @Override
    protected void initListeners() {
        iconView.setImageResource(R.drawable.portal_no_friend);
        descView.setText(activity.getString(R.string.portal_no_friend));
        friendListView.setEmptyView(emptyLayout);
        friends = achievementManager.getAllFriends();
        // A null or empty cache triggers a network fetch; a non-empty cache is used as it is,
        // without refetching.
        if (friends == null || friends.size() <= 0) {
            loadFriends();
        } else {
            for (int i = 0; i < friends.size(); i++) {
                NewFriSupplyInfo requestInfo = new NewFriSupplyInfo();
                requestInfo.isRequest = 0;
                requestInfo.friendInfo = friends.get(i);
                requestList.add(requestInfo);
            }
            // Must run after requestList is filled, because it only updates entries already in it.
            markRequested();
            adapter.setSupplies(requestList);
        }

        // Set in both branches, so sending works whether the rows come from the cache or arrive
        // later from loadFriends.
        adapter.setListener(new PortalSendSupplyAdapter.SendListener() {
            @Override
            public void onSend(String sendId) {
                sendSupply(sendId);
            }
        });
    }

    /*
    * 获取从数据库中查询到的已经请求过的好友信息，在全部好友的基础上
    * 做标记，今天请求过的标记为已请求
    * */
    private void markRequested() {
        List<RequestSupply> dbList = achievementManager.getAllRequestSupplies();
        if (dbList != null && dbList.size() > 0) {
            // 根据数据库中的第一条数据日期做判断，如果是当天的就有效，不是当天的就删除所有
            if (!TextUtils.equals(dbList.get(0).getNowTime(),DateUtils.getCurrentDate())){
                achievementManager.deleteAllRequestSupplies();
                // Every row is reset to 0, so none keeps a 1 from an earlier pass.
                for (int i = 0; i < requestList.size(); i++) {
                    requestList.get(i).isRequest = 0;
                }
            }else {
                // For each saved record, the inner loop stops at the first friend whose id
                // matches. A record that matches no friend changes nothing, and duplicate records
                // just set the same flag again. Example: saved ids "a" and "c" with friends a, b,
                // c mark rows 0 and 2 as sent.
                for (int i = 0; i < dbList.size(); i++) {
                    String userId = dbList.get(i).getUserId();
                    for (int j = 0; j < requestList.size(); j++) {
                        if (TextUtils.equals(requestList.get(j).friendInfo.getFriendUserid(), userId)) {
                            requestList.get(j).isRequest = 1;
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < requestList.size(); i++) {
                requestList.get(i).isRequest = 0;
            }
        }
    }

    // 发送补给，失败时提示服务器返回的信息
    private void sendSupply(final String sendId) {
        // Rereads the saved user before sending, so the reward below is added to the latest saved
        // totals rather than to the copy read in initViews.
        userInfo = prefs.getUserInfo();
        Call<HttpResult<PortalSupplyResult>> sendSupply = httpClient.createService(JourneyApi.class)
                .giveSupply(userInfo.getUserId(), userInfo.getToken(), sendId, DateUtils.getCurrentDate(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        httpClient.enqueue(sendSupply, new BaseCallback(activity) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<PortalSupplyResult> httpResult = (HttpResult<PortalSupplyResult>) response.body();
                // The success branch needs both errorCode 4000 and status 1.
                if (httpResult.getErrorCode() == 4000 & httpResult.getStatus() == 1) {
                    // Stores sendId through achievementManager before the reward is applied;
                    // markRequested later matches saved records by user id against friend ids.
                    achievementManager.addRequestSupply(sendId, 1);
                    PortalSupplyResult supplyResult = httpResult.getData();
                    // 发送成功，按奖励类型把服务器返回的数量加到用户数据上
                    switch (supplyResult.getRewardType()) {
                        case "supply":
                            int count = userInfo.getSupply();
                            count += supplyResult.getRewardNum();
                            userInfo.setSupply(count);
                            break;
                        case "money":
                            // Example: money of 100 with a rewardNum of 20 is saved as 120.
                            int money = userInfo.getMoney();
                            money += supplyResult.getRewardNum();
                            userInfo.setMoney(money);
                            break;
                        case "diamond":
                            int diamond = userInfo.getDiamond();
                            diamond += supplyResult.getRewardNum();
                            userInfo.setDiamond(diamond);
                            break;
                    }
                    // Runs for every reward type, including types the switch does not match, in
                    // which case the saved values stay the same and the success toast still shows.
                    prefs.saveUserInfo(userInfo);
                    ToastUtils.showToast(activity, getString(R.string.portal_send_success, supplyResult.getRewardNum()));
                }else {
                    ToastUtils.showToast(activity,httpResult.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the full friend list from the friend service; unlike the supply calls, it sends no
     * date.
     */
    private void loadFriends() {
        Call<HttpResult<ResFriends>> loadFriend = httpClient.createService(FriendApi.class)
                .getFriendsList(userInfo.getUserId(), userInfo.getToken(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        httpClient.enqueueWithLoading(activity, loadFriend, new BaseCallback(activity) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ResFriends> responseHttpResult = (HttpResult<ResFriends>) response.body();
                if (responseHttpResult.getStatus() == 1 & responseHttpResult.getErrorCode() == 4000) {
                    // fillSortLetters sets each friend's sort letter before the list is sorted
                    // with pinyinComparator.
                    friends = fillSortLetters(responseHttpResult.getData().getList());
                    Collections.sort(friends, pinyinComparator);
                    // 在数据库中保存所有好友的信息
                    achievementManager.deleteAllFriends();
                    achievementManager.saveFriends(friends);
                    // Rows are appended to requestList, the same list object the adapter receives
                    // below.
                    for (int i = 0; i < friends.size(); i++) {
                        NewFriSupplyInfo requestInfo = new NewFriSupplyInfo();
                        requestInfo.isRequest = 0;
                        requestInfo.friendInfo = friends.get(i);
                        requestList.add(requestInfo);
                    }
                    markRequested();
                    adapter.setSupplies(requestList);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {}
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets each friend's sort letter in place on the given objects and returns a new list holding
     * the same objects in the same order. Example: a name whose pinyin is "zhang" gets "Z", and
     * one whose pinyin starts with "3" fails the letter test and gets "#".
     */
    private List<FriendInfo> fillSortLetters(List<FriendInfo> list) {
        List<FriendInfo> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParser.toPinyin(list.get(i).getNickName());
            // An empty name gets "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // 正则表达式，判断首字母是否是字母
            if (sortString.matches("[A-Z]")) {
                list.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                list.get(i).setSortLetters("#");
            }
            newList.add(list.get(i));
        }
        return newList;
    }
}

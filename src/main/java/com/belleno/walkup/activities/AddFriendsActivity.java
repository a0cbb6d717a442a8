/*
 * Builds the add-friends screen: a recommended-friends list with a header of invite shortcuts, an
 * in-place user search panel, and share and contact-permission entry points. initView creates the
 * views, the header and the adapters. setListener wires the header rows. processLogic loads page 1
 * and attaches the invite and item-click handlers. Recommendations arrive page by page through
 * loadRecommendFriends, which keeps pageIndex and the accumulated recommendFriends list in step.
 * Both invite paths share a five-minute per-user cooldown kept in mSPUtil. The search panel
 * toggles visibility against the title bar and search hint, so exactly one of the two is shown at
 * a time.
 */
package com.belleno.walkup.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FriendRecommendAdapter;
import com.belleno.walkup.adapter.SearchUsersAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.RecommendFriend;
import com.belleno.walkup.beans.ResRecommendFriends;
import com.belleno.walkup.beans.ResSearchUsers;
import com.belleno.walkup.beans.SearchInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.ShareHelper;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WebUrls;
import com.belleno.walkup.views.TitleBar;
import com.belleno.walkup.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 加好友页面
 */

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, XListView
        .OnXListViewListener, EasyPermissions.PermissionCallbacks {
    private TitleBar titleBar;
    private TextView searchHint;
    private RelativeLayout scanLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout wechatMomentsLayout;
    private RelativeLayout qqLayout;
    private XListView friendList;
    private ListView searchListView;
    private View searchLayout;
    /**
     * Logged-in user read from mSPUtil in initView; its id and token are sent with every request
     * here, so it must be set before processLogic runs.
     */
    private UserInfo userInfo;
    // 推荐好友列表
    private List<RecommendFriend> recommendFriends;
    // 搜索返回列表
    private List<SearchInfo> searchResults;
    // 最新的推荐好友列表，用来接收下拉加载数据时获取的数据
    private List<RecommendFriend> latestRecommends;
    private FriendApi apiService;
    private FriendRecommendAdapter friendAdapter;
    private SearchUsersAdapter searchAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Last page requested from the recommendation endpoint; starts at 0 and is kept equal to the
     * highest page successfully loaded.
     */
    private int pageIndex;
    /**
     * Used only to delay onLoadMore; its processMessage does nothing. Being a static nested class,
     * it holds no implicit reference to the activity.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void initView() {
        // The search panel's initial visibility comes from the layout; the check below shows the
        // title bar and hint only when that panel starts hidden.
        setContentView(R.layout.activity_add_friends);
        titleBar = (TitleBar) findViewById(R.id.tb_add_friends);
        searchHint = (TextView) findViewById(R.id.tv_addfri_search);
        friendList = (XListView) findViewById(R.id.xlv_add_friends);
        searchLayout = findViewById(R.id.layout_search);
        // Both pull gestures start off; load-more is switched on after the first page arrives, and
        // pull-to-refresh is never enabled.
        friendList.setPullLoadEnable(false);
        friendList.setPullRefreshEnable(false);
        apiService = mHttpUtils.createService(FriendApi.class);
        if (searchLayout.getVisibility() == View.GONE || searchLayout.getVisibility() == View.INVISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            searchHint.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            searchHint.setVisibility(View.GONE);
        }
        if (LocaleUtils.isChineseLocale()) {
            searchHint.setHint(getString(R.string.search));
        } else {
            searchHint.setHint(getString(R.string.searchE));
        }
        // Must run after friendList is found, because it adds the header to it, and before
        // setListener, which uses the header row fields it assigns.
        initHeaderView();
        userInfo = mSPUtil.getUserInfo();
        friendAdapter = new FriendRecommendAdapter(mContext);
        searchAdapter = new SearchUsersAdapter(mContext);
        // The header view is added in initHeaderView before this adapter is set.
        friendList.setAdapter(friendAdapter);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        friendList.setXListViewListener(this);
        scanLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatMomentsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        searchHint.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // 获取推荐好友列表
        loadRecommendFriends();
        // 发送邀请
        friendAdapter.setOnInviteClickListener(new FriendRecommendAdapter.OnInviteClickListener() {
            @Override
            public void onInvite(String userId, int position, TextView tvInvite) {
                // The value stored under the user id is the time of the last successful invite to
                // that user, or 0 if none. The 5 * 60 * 1000 = 300000 ms window means an invite
                // sent at time t blocks further taps until t + 300000, and a tap at t + 120000 is
                // silently ignored.
                long hour = mSPUtil.getLong(userId, 0L);
                long l = System.currentTimeMillis();
                if (l > hour + 5 * 60 * 1000) {
                    sendInvite(tvInvite, userId, l);
                }
            }
        });
        // 点击进入好友详情页
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundManager.playSound(1);
                // The first two list positions are not friends, so the friend index is position -
                // 2; position 2 maps to recommendFriends.get(0). Taps on those first two rows, or
                // before any page has loaded, do nothing.
                if (recommendFriends != null && recommendFriends.size() > 0 && position >= 2) {
                    ActivityNavigator.openFriendDetailForResult(mContext, recommendFriends.get(position - 2)
                            .getUserId());
                }
            }
        });

        // 搜索好友点击邀请
        searchAdapter.setListener(new SearchUsersAdapter.AddFriendListener() {
            @Override
            public void onAddFriend(String userId, int position, TextView tvInvite) {
                // Same five-minute cooldown as the recommendation list, read from the same
                // per-user key, so an invite from either list blocks the other.
                long hour = mSPUtil.getLong(userId, 0L);
                long l = System.currentTimeMillis();
                if (l > hour + 5 * 60 * 1000) {
                    sendInvite(tvInvite, userId, l);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both adapters redraw when a screen returns with request code 9 and RESULT_OK; the
        // underlying lists are not reloaded.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    // 给ListView添加头部
    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.add_friends_header, null, false);
        scanLayout = (RelativeLayout) headerView.findViewById(R.id.rl_scan);
        phoneLayout = (RelativeLayout) headerView.findViewById(R.id.rl_phone);
        sinaLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sina);
        wechatLayout = (RelativeLayout) headerView.findViewById(R.id.rl_wechat);
        wechatMomentsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_wechat_moments);
        qqLayout = (RelativeLayout) headerView.findViewById(R.id.rl_qq);
        // Outside a Chinese locale only the scan row stays visible; phone contacts and all three
        // social-share rows are hidden.
        if (!LocaleUtils.isChineseLocale()) {
            phoneLayout.setVisibility(View.GONE);
            sinaLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
            wechatMomentsLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
        }
        friendList.addHeaderView(headerView);
    }

    // 获取推荐好友列表
    private void loadRecommendFriends() {
        // Incremented before the request is sent and stepped back if it fails. It starts at 0,
        // so the first call asks for page 1.
        pageIndex++;
        Call<HttpResult<ResRecommendFriends>> call = apiService.getFriendsRecommendList
                (userInfo.getUserId(), userInfo.getToken(), pageIndex, LocaleUtils.getRegionCode(), LocaleUtils
                        .getCurrencyLanguage(), "android");
        // Success requires errorCode 4000 together with status 1, the same test every callback
        // here applies.
        BaseCallback<HttpResult<ResRecommendFriends>> callback = new BaseCallback<HttpResult<ResRecommendFriends>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResRecommendFriends>> call, Response<HttpResult<ResRecommendFriends>> response) {
                HttpResult<ResRecommendFriends> result = response.body();
                ResRecommendFriends data = result.getData();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    latestRecommends = data.getList();
                    if (recommendFriends == null) {
                        recommendFriends = new ArrayList<>();
                    }
                    // Pages are appended, never replaced. After loads of pages 1 and 2, the list
                    // holds page 1 items followed by page 2 items.
                    recommendFriends.addAll(latestRecommends);
                    friendList.setPullLoadEnable(true);
                    friendAdapter.setFriends(recommendFriends);
                    refreshListView();
                } else {
                    // On a rejected response the page number is stepped back and further
                    // pull-loads are turned off, so the same page is not requested again by
                    // gesture.
                    pageIndex--;
                    refreshListView();
                    friendList.setPullLoadEnable(false);
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResRecommendFriends>> call, Throwable t) {
                // A network failure steps the page back but leaves load-more enabled, so the next
                // pull retries the same page.
                pageIndex--;
                refreshListView();
            }
        };
        mHttpUtils.enqueue(call, callback);
    }

    // 发送邀请接口
    private void sendInvite(final TextView tvInvite, final String userId, final long timeInvite) {
        // The invited user's id goes as the third argument; the first two identify the sender.
        Call<HttpResult> call = apiService.friendApply(userInfo.getUserId(), userInfo.getToken(),
                userId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    // Colour 0 is fully transparent, removing the button background to mark the
                    // invite as sent.
                    tvInvite.setBackgroundColor(0);
                    tvInvite.setText(mContext.getString(R.string.already_send_invite));
                    // The timestamp stored is the one captured when the user tapped, not the
                    // response time; this starts the cooldown checked in processLogic. It is
                    // written only on success, so a rejected invite can be retried at once.
                    mSPUtil.putLong(userId, timeInvite);
                    ToastUtils.showToast(mContext, getString(R.string.send_invite_success));
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        };
        mHttpUtils.enqueue(call, callback);
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, before the switch: the launcher icon is decoded and handed to
        // FileUtils.saveBitmap under the name ic_launcher. The three share branches pass a path
        // ending in /ic_launcher.png under the external cache directory.
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        FileUtils.saveBitmap(mContext, logo, "ic_launcher", false);
        switch (v.getId()) {
            case R.id.tv_addfri_search:
                SoundManager.playSound(1);
                searchLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                searchHint.setVisibility(View.GONE);
                // Opens the soft keyboard for the search field that initSearchView focuses next.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                initSearchView();
                break;
            case R.id.rl_scan:
                SoundManager.playSound(1);
                ActivityNavigator.openQrCode(mContext);
                break;
            case R.id.rl_phone:
                SoundManager.playSound(1);
                // The phone screen opens only once READ_CONTACTS is held; see
                // requestContactsPermission.
                requestContactsPermission();
                break;
            case R.id.rl_sina:
                SoundManager.playSound(1);
                ActivityNavigator.openOtherAddFriend(mContext, "sina");
                break;
            case R.id.rl_wechat:
                SoundManager.playSound(1);
                ShareHelper shareHelper = new ShareHelper(mContext);
                // The three share branches differ only in the channel key passed first. Each
                // shares a link built from the current user's id.
                shareHelper.shareContent("wx", true, getString(R.string.share_qcode_title),
                        mContext.getString(R.string.share_desc), WebUrls.getShareUrl(userInfo.getUserId()),
                        mContext.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.rl_wechat_moments:
                SoundManager.playSound(1);
                ShareHelper wechatMShareHelper = new ShareHelper(mContext);
                wechatMShareHelper.shareContent("wechatMoments", true, getString(R.string.share_qcode_title),
                        mContext.getString(R.string.share_desc), WebUrls.getShareUrl(userInfo.getUserId()),
                        mContext.getExternalCacheDir() + "/ic_launcher.png");
                break;
            case R.id.rl_qq:
                SoundManager.playSound(1);
                ShareHelper qqShareHelper = new ShareHelper(mContext);
                qqShareHelper.shareContent("qq", true, getString(R.string.share_qcode_title),
                        mContext.getString(R.string.share_desc), WebUrls.getShareUrl(userInfo.getUserId()),
                        mContext.getExternalCacheDir() + "/ic_launcher.png");
                break;
        }
    }

    // 搜索View
    private void initSearchView() {
        // Called on every open of the search panel. Listeners and the adapter are set again each
        // time, replacing the earlier ones rather than adding to them.
        final EditText searchInput = (EditText) searchLayout.findViewById(R.id.et_addfri_search);
        searchInput.requestFocus();
        final TextView cancel = (TextView) searchLayout.findViewById(R.id.tv_search_cancel);
        searchListView = (ListView) searchLayout.findViewById(R.id.lv_search);
        searchListView.setAdapter(searchAdapter);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SoundManager.playSound(1);
                // Only the keyboard's search action is handled and consumed. Other actions return
                // false so the default behaviour applies. Input that is blank after trimming sends
                // no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    if (searchInput.getText().toString().trim().length() > 0) {
                        searchUsers(searchInput.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search rows have no header, so the position indexes searchResults directly.
                if (searchResults != null && searchResults.size() > 0) {
                    ActivityNavigator.openFriendDetailForResult(mContext, searchResults.get(position).getUserId());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(1);
                // Cancel works in two steps: the first tap clears non-empty text, and a tap on an
                // empty field hides the keyboard, clears results and restores the title bar and
                // hint.
                if (searchInput.getText().length() > 0) {
                    searchInput.setText("");
                } else {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    // Restores the dimmed background; a successful search response replaces it
                    // with opaque white.
                    searchListView.setBackgroundColor(getResources().getColor(R.color.black50));
                    searchAdapter.setUsers(null);
                    searchLayout.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                    searchHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 搜索用户信息
    private void searchUsers(String keyWord) {
        Call<HttpResult<ResSearchUsers>> call = apiService.searchUserInfo(userInfo.getUserId(),
                userInfo.getToken(), keyWord, LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android");
        BaseCallback<HttpResult<ResSearchUsers>> callback = new BaseCallback<HttpResult<ResSearchUsers>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResSearchUsers>> call, Response<HttpResult<ResSearchUsers>> response) {
                HttpResult<ResSearchUsers> result = response.body();
                ResSearchUsers data = result.getData();
                // -1 is 0xFFFFFFFF, opaque white. It is applied for any response that reaches this
                // method, including rejected ones.
                searchListView.setBackgroundColor(-1);
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    searchResults = data.getList();
                    // An empty or null result list clears the previous results.
                    if (searchResults != null && searchResults.size() > 0) {
                        searchAdapter.setUsers(searchResults);
                    } else {
                        searchAdapter.setUsers(null);
                    }
                } else {
                    // A rejected search keeps the previous results and only shows the server's
                    // message.
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResSearchUsers>> call, Throwable t) {

            }
        };
        // Unlike the other requests here, this one goes through enqueueWithLoading with the
        // context.
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Waits 2000 ms before requesting the next page; the loading footer stays up until
        // refreshListView stops it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecommendFriends();
            }
        }, 2000);
    }

    private void refreshListView() {
        // Stops both indicators whichever one was active, then resets the last-update label.
        friendList.stopRefresh();
        friendList.stopLoadMore();
        friendList.setRefreshTime(getString(R.string.xlistview_hint_just));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs any method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 请求读取手机联系人权限
     */
    @AfterPermissionGranted(3)
    private void requestContactsPermission() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.perm_request_phone_storage),
                    3,
                    Manifest.permission.READ_CONTACTS);
        } else {
            ActivityNavigator.openOtherAddFriend(mContext, "phone");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 3 is handled by the @AfterPermissionGranted method.
        if (requestCode != 3) {
            ActivityNavigator.openOtherAddFriend(mContext, "phone");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only if the user chose never to be asked again; an ordinary
        // denial does nothing, and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder appSettingsDialog = new AppSettingsDialog.Builder(this);
            appSettingsDialog.setRationale(getString(R.string.perm_request_contacts));
            appSettingsDialog.setTitle(getString(R.string.perm_request));
            appSettingsDialog.setRequestCode(3);
            appSettingsDialog.build().show();
        }
    }

    static class ActivityHandler extends WeakReferenceHandler<AddFriendsActivity> {
        /**
         * The activity is passed to WeakReferenceHandler; no messages are sent, only delayed
         * runnables are posted.
         */
        protected ActivityHandler(AddFriendsActivity reference) {
            super(reference);
        }

        @Override
        public void processMessage(Message msg, AddFriendsActivity reference) {
        }
    }
}

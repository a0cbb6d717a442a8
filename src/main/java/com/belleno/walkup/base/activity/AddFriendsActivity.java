/*
 * Shows the signed-in user's friend list and a keyword search for other users, both as paged
 * XListViews fed by the shared httpRequest. onCreate injects views, builds the friend adapter,
 * loads the user and social SDKs, then wires the lists and listeners. Replies come back through
 * onMsgComplete, which tells them apart by their tag string and appends the parsed users to the
 * matching list. isSearchMode, switched by the search and cancel buttons, decides which list
 * loadNextPage and finishRefresh act on.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.FriendDetailInfoAdapter;
import com.belleno.walkup.base.adapter.SearchFriendsInfoAdapter;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.FriendsInfoResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面
 */
public class AddFriendsActivity extends BaseActivity implements HttpResponseInter, XListView.OnXListViewListener,
        IWeiboHandler.Response {

    /** 标题头 */
    @From(R.id.tv_add_title)
    TextView titleView;

    /** 返回 */
    @From(R.id.iv_add_back)
    ImageView backButton;

    /** 添加好友按钮 */
    @From(R.id.tv_search_f)
    TextView searchFriendButton;

    /** 加载好友列表 */
    XListView friendListView;

    /** 加载搜索结果列表 */
    @From(R.id.lv_search)
    public XListView searchListView;

    /** 搜索框layout */
    @From(R.id.layout_search)
    public LinearLayout searchLayout;

    /** 搜索框 */
    @From(R.id.et_search_detail)
    public EditText searchEditText;

    /** 取消 */
    @From(R.id.btn_cancle)
    public Button cancelButton;

    /**
     * QQ SDK instance, created once in initSocialSdks; onActivityResult forwards every result to
     * it, so it must exist before any result arrives.
     */
    Tencent mTencent;

    IWXAPI wxApi;

    /**
     * Friends gathered across pages. It is null until the first non-null page arrives, so the
     * adapter is built in onCreate with a null list.
     */
    List<FriendsInfo> friendList;
    FriendDetailInfoAdapter friendAdapter;

    List<FriendsInfo> searchResultList;
    SearchFriendsInfoAdapter searchAdapter;
    SharedPreferences prefs;
    ArrayList<String> historyList = new ArrayList<String>();

    int unusedCounter = 0;

    static int sFriendCount = 0;

    /**
     * Loaded from mSpUtil in initSocialSdks. Every request builder reads its f_userid and f_toke,
     * so it must be set before the first request.
     */
    UserInfo userInfo;
    Auth auth;

    /**
     * Last requested friend page. It is incremented before each request, so starting from 0 the
     * first request asks for page 1.
     */
    int pageIndex;
    int searchPageIndex;

    public String searchKeyword;
    public String shareTitle;
    /**
     * True while the search panel is open. It chooses which list loadNextPage and finishRefresh
     * work on.
     */
    boolean isSearchMode;

    /**
     * Only used in onNewIntent, where a null value skips Weibo share handling.
     */
    private IWeiboShareAPI weiboShareHandler = null;

    /**
     * Binds the friend list to friendAdapter and the search list to a new adapter, with
     * pull-to-refresh and load-more both off until a successful reply turns load-more on. Both
     * lists report to this activity's onRefresh and onLoadMore. It must run before
     * initClickListeners, which uses searchAdapter.
     */
    private void initListViews() {

        if (auth == null)
            auth = new Auth();

        searchEditText.clearFocus();

        // friendListView has no @From annotation, so it is looked up by hand here.
        friendListView = (XListView) this.findViewById(R.id.lv_friends);
        friendListView.setAdapter(friendAdapter);
        friendListView.setPullLoadEnable(false);
        friendListView.setPullRefreshEnable(false);
        friendListView.setXListViewListener(this);
        friendListView.setOnItemClickListener(new FriendListItemClickListener(AddFriendsActivity.this));

        searchAdapter = new SearchFriendsInfoAdapter(AddFriendsActivity.this, null);
        searchListView.setAdapter(searchAdapter);
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
        searchListView.setXListViewListener(this);

    }

    private void initTitleFont() {
        FontColor.textview_black(titleView, AddFriendsActivity.this);
    }

    private void requestFriendList() {
        pageIndex++;

        // Form-style body. The reply returns to onMsgComplete under the tag getfriends.
        String content = "userid=" + userInfo.f_userid + "&toke=" + userInfo.f_toke

                + "&page=" + pageIndex;

        httpRequest.request("getfriends", Api.getFriendsList, false, content, this, null);

    }

    /**
     * Must run before requestFriendList in onCreate because it loads userInfo; each SDK object is
     * created at most once per activity instance.
     */
    private void initSocialSdks() {

        userInfo = mSpUtil.getUserInfo();

        if (mTencent == null)
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        if (wxApi == null) {
            // The WeChat API is registered with the app id right after creation so later WeChat
            // calls can use it.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

            if (wxApi != null)
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

        }

    }

    /**
     * 点击事件
     */
    private void initClickListeners() {

        searchFriendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        searchLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        friendAdapter.setmOnAddFriendListener(new FriendAddListener(AddFriendsActivity.this));
        searchAdapter.setmOnAddFriendListener(new SearchAddFriendListener(AddFriendsActivity.this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(AddFriendsActivity.this));

        searchListView.setOnItemClickListener(new SearchItemClickListener(AddFriendsActivity.this));

    }

    /**
     * Stops both the refresh header and the load-more footer of the list for the current mode and
     * labels the last refresh as 刚刚 (just now). It is called after list replies and errors so the
     * spinners stop.
     */
    final void finishRefresh() {
        if (!isSearchMode) {
            friendListView.stopRefresh();
            friendListView.stopLoadMore();

            friendListView.setRefreshTime("刚刚");
        } else if (isSearchMode) {
            searchListView.stopRefresh();
            searchListView.stopLoadMore();

            searchListView.setRefreshTime("刚刚");
        }

    }

    final void requestSearchResults() {

        // Same paging scheme as pageIndex: the first search asks for page 1.
        searchPageIndex++;

        String keyword = searchKeyword;
        // URL-encoding lets spaces, & and non-ASCII keywords pass through the form body; Java
        // always supports UTF-8, so the catch is not reached. A null keyword is appended as the
        // text null.
        try {
            if (keyword != null)
                keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String content = "userid=" + userInfo.f_userid + "&toke=" + userInfo.f_toke //

                + "&type=" + userInfo.f_nickname //

                + "&keyword=" + keyword + "&page=" + searchPageIndex;

        httpRequest.request("fuzzysearchUserinfo", Api.fuzzysearchUserinfo, false, content, this, null);

    }

    /**
     * Asks for the next page of whichever list is showing; replies are appended to what is already
     * shown.
     */
    public void loadNextPage() {

        if (!isSearchMode) {
            requestFriendList();

        } else if (isSearchMode) {
            requestSearchResults();
        }

    }

    public void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * added is the current user and isadded the chosen user. The reply goes to a
     * FriendApplyCallback object instead of this activity.
     */
    public void sendFriendRequest(FriendsInfo friendsInfo) {
        String content = "added=" + userInfo.f_userid + "&toke=" + userInfo.f_toke

                + "&isadded=" + friendsInfo.f_userid;
        httpRequest.request("friendapply", Api.friendapply, false, content, new FriendApplyCallback(AddFriendsActivity.this),
                null);
    }

    /**
     * Appends a page and redraws the list. A null page is ignored, and in that case
     * onMsgComplete's final finishRefresh still stops the spinner.
     */
    public void appendFriendList(List<FriendsInfo> friendsResultList) {
        if (friendsResultList != null) {

            if (friendList == null){
                friendList = new ArrayList<FriendsInfo>() ;
            }

            friendList.addAll(friendsResultList);
            friendAdapter.setData(friendList);
            friendAdapter.notifyDataSetChanged();
            finishRefresh() ;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh is answered by DelayedRefreshTask on mHandler 2000 ms later.
        mHandler.postDelayed(new DelayedRefreshTask(AddFriendsActivity.this), 2000);

    }

    public void appendSearchResults(List<FriendsInfo> friendsResultList) {

        if (friendsResultList != null) {

            if (searchResultList == null){
                searchResultList = new ArrayList<FriendsInfo>() ;
            }

            searchResultList.addAll(friendsResultList);
            searchAdapter.setData(searchResultList);
            searchAdapter.notifyDataSetChanged();
            finishRefresh() ;
        }

    }

    @Override
    public void onLoadMore() {
        // initHandler makes sure mHandler exists before the DelayedLoadMoreTask is posted 2000 ms
        // later.
        initHandler() ;
        mHandler.postDelayed(new DelayedLoadMoreTask(AddFriendsActivity.this), 2000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo SSO sign-in returns through this result, so it is handed to the Auth handler when
        // one exists. The same result always goes to the QQ instance as well.
        SsoHandler ssoHandler = Auth.getmSsoHandler();

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }


        mTencent.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // BaseActivity.onBackPressed also plays sound 3 after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick records the shared click time first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_back:
                onBackPressed();
                break;

            case R.id.tv_search_f:
                // Opening the search panel turns on search mode, so later load-more calls and
                // spinner stops apply to searchListView.
                searchLayout.setVisibility(View.VISIBLE);
                isSearchMode = true;

                break;

            case R.id.btn_cancle:
                // Cancel hides the keyboard and the panel and hands paging back to the friend
                // list.
                hideKeyboard(searchEditText);
                searchLayout.setVisibility(View.GONE);
                isSearchMode = false;

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout set in BaseActivity.onCreate. Inject fills the @From fields
        // from this layout, so it must come after setContentView.
        setContentView(R.layout.activity_add_friends);

        Inject.inject(this);

        // The adapter must exist before initListViews binds it and before initClickListeners sets
        // its listener.
        friendAdapter = new FriendDetailInfoAdapter(AddFriendsActivity.this, friendList);

        // Order matters: userInfo comes before the first request, and the lists come before the
        // listeners. With pageIndex at 0, requestFriendList asks for page 1, then loadNextPage
        // (search mode still off) asks for page 2.
        initSocialSdks();
        requestFriendList();
        initListViews();
        initTitleFont();

        initClickListeners();

        loadNextPage();
    }

    @Override
    public void onError(HttpException e, String s) {

        finishRefresh() ;
    }

    @Override
    public void onMsgComplete(String responseStr, ResponseInfo<String> arg1) {

        // For friends, status 1 appends the page and enables load-more; status 0 or an unparsable
        // reply disables it. finishRefresh runs at the end in every case.
        if (responseStr.equals("getfriends")) {
            FriendsInfoResult friendResult = ParseJson.getBean(arg1.result, FriendsInfoResult.class);

            if (friendResult != null && friendResult.status.equals("1")) {
                appendFriendList(friendResult.userlist);
                friendListView.setPullLoadEnable(true);

            } else if (friendResult != null && friendResult.status.equals("0")) {

                if (friendResult.errorcode.equals("4213")) {
                    friendListView.setPullLoadEnable(false);
                } else {
                    friendListView.setPullLoadEnable(false);
                    finishRefresh() ;
                }

            } else {
                friendListView.setPullLoadEnable(false);
                finishRefresh() ;

            }

            finishRefresh() ;

        } else if (responseStr.equals("fuzzysearchUserinfo")) {
            // For search, status 1 appends the results and keeps load-more on. Status 0 with
            // errorcode 4019 shows the server message and leaves through exitAndResetTable. Any
            // other reply shows errmsg when it was parsed.
            FriendsInfoResult searchResult = ParseJson.getBean(arg1.result, FriendsInfoResult.class);
            if (searchResult != null && searchResult.status.equals("1")) {

                appendSearchResults(searchResult.userlist);
                searchListView.setPullLoadEnable(true);

            } else if (searchResult != null && searchResult.status.equals("0") && searchResult.errorcode.equals("4019")) {

                // "" + errmsg turns a null message into the text null instead of throwing.
                Toast.makeText(AddFriendsActivity.this, "" + searchResult.errmsg, Toast.LENGTH_LONG).show();
                exitAndResetTable();

                searchListView.setPullLoadEnable(false);

            } else {

                if (searchResult != null)
                    Toast.makeText(AddFriendsActivity.this, "" + searchResult.errmsg, Toast.LENGTH_LONG).show();

                searchListView.setPullLoadEnable(false);
            }

            finishRefresh() ;

        } else if (responseStr.equals("friendapply")) {
            BaseResult baseResult = ParseJson.getBean(arg1.result, BaseResult.class);
            // A friendapply reply that reaches here is shown as 发送邀请 (send invitation) followed by
            // the server message.
            Toast.makeText(AddFriendsActivity.this, "发送邀请" + baseResult.errmsg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A Weibo share result arrives as a new intent and is dispatched to onResponse.
        if (weiboShareHandler != null)
            weiboShareHandler.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-notifying both adapters redraws their rows from the current data when the screen
        // returns.
        searchAdapter.notifyDataSetChanged();
        friendAdapter.notifyDataSetChanged();
    }

}

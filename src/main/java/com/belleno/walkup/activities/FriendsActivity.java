/*
 * Shows the user's friends sorted A–Z, with a letter side bar, a badge for pending friend
 * requests, and deletion by long press. processLogic first fills the list from the local database
 * and then asks the server for the current list. A successful reply replaces both the database
 * rows and the shown list, and pushes names and avatars to RongIM's user cache. The friends field
 * is the shared state: the adapter shows it, the item and long-press listeners index into it at
 * click time, and syncFriends and deleteFriend replace or shrink it. When the starting intent
 * reports pending requests, those requests are also fetched and stored locally.
 */
package com.belleno.walkup.activities;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FriendsAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResFriends;
import com.belleno.walkup.beans.ResFriendsApply;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.dialog.DeleteDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.sortlistview.CharacterParser;
import com.belleno.walkup.sortlistview.FriendComparator;
import com.belleno.walkup.sortlistview.SideBar;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ImageView friendsEnterIcon;
    private TextView friendsNumText;
    private RelativeLayout friendRow;
    private RelativeLayout addFriendRow;
    private ListView friendsList;
    private SideBar sideBar;
    private View emptyView;
    private TextView friendsTitleText;
    private CharacterParser characterParser;
    private FriendComparator pinyinComparator;
    private UserInfo userInfo;
    /**
     * Holds the last request list received, and is set only by syncFriendRequests.
     */
    private List<FriendsRequestInfo> friendRequests;
    /**
     * Once it has items, this list is in sorted order and is the list handed to the adapter, so a
     * row position picks the same entry here.
     */
    private List<FriendInfo> friends;
    private FriendsAdapter friendsAdapter;
    private DeleteDialog confirmDialog;
    /**
     * The pending-request count taken from the starting intent. It decides the badge and whether
     * requests are fetched.
     */
    private int friendNum;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_friends);
        titleBar = (TitleBar) findViewById(R.id.tb_friends);
        friendsEnterIcon = (ImageView) findViewById(R.id.iv_friends_enter);
        friendsNumText = (TextView) findViewById(R.id.tv_friends_num);
        friendRow = (RelativeLayout) findViewById(R.id.rl_friend);
        addFriendRow = (RelativeLayout) findViewById(R.id.rl_friends_add);
        friendsList = (ListView) findViewById(R.id.lv_friends);
        sideBar = (SideBar) findViewById(R.id.sb_friends);
        emptyView = (View) findViewById(R.id.view_friends_empty);
        friendsTitleText = (TextView) findViewById(R.id.tv_friends);
        userInfo = mSPUtil.getUserInfo();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new FriendComparator();
        confirmDialog = new DeleteDialog(mContext);
        // The ListView shows this view while the adapter has no rows.
        friendsList.setEmptyView(emptyView);
        friendsAdapter = new FriendsAdapter(mContext);
        friendsList.setAdapter(friendsAdapter);
        // The starting intent must carry an integer "friendNum" extra. A nonzero value shows the
        // red dot with the count and fetches the requests, while zero shows the plain arrow and no
        // count.
        friendNum = (Integer) getIntent().getExtras().get("friendNum");
        if (friendNum != 0) {
            friendsEnterIcon.setImageResource(R.drawable.red_point_shape);
            friendsNumText.setText(friendNum + "");
            syncFriendRequests();
        } else {
            friendsEnterIcon.setImageResource(R.drawable.setting_back);
            friendsNumText.setText("");
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        friendRow.setOnClickListener(this);
        addFriendRow.setOnClickListener(this);
        friendsTitleText.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    friendsList.setSelection(position);
                }

            }
        });
    }

    @Override
    protected void processLogic() {
        // Local data is shown first so the screen is filled before the network reply arrives.
        // syncFriends then overwrites the list if the server answers with success.
        loadFriends();//读取并显示本地好友列表
        syncFriends();//请求从服务器更新好友列表
    }

    /**
     * 读取并显示本地好友列表
     */
    private void loadFriends() {
        friends = mDbUtil.getAllFriends();
        if (friends != null && friends.size() > 0) {
            // A-Z排序
            friends = assignSortLetters(friends);
            Collections.sort(friends, pinyinComparator);
            friendsAdapter.setFriends(friends);
        } else {
            // With no local friends the side bar is hidden. syncFriends shows it again if the
            // server returns any friends.
            sideBar.setVisibility(View.GONE);
        }
        // The listeners read the friends field at click time, so they follow a list that
        // syncFriends later replaces or deleteFriend shrinks.
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityNavigator.openFriendDetail(mContext, friends.get(position).getFriendUserid());
            }
        });

        // 长按删除好友
        friendsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The friend is captured when the dialog opens. The dialog stays open until a
                // delete succeeds.
                final FriendInfo target = friends.get(position);
                confirmDialog.show(getString(R.string.sure_delete), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        deleteFriend(position, target.getFriendUserid());
                    }
                });
                return true;
            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend(final int position, final String friendId) {
        Call<HttpResult> call = mHttpUtils.createService(FriendApi.class).deleteFriend(userInfo.getUserId(), userInfo.getToken(), friendId, LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(FriendsActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ToastUtils.showToast(FriendsActivity.this.mContext, FriendsActivity.this.getString(R.string.delete_success));
                    // The entry is looked up by friend id in the current list, removed, and the
                    // same object is then deleted from the database. On any other result nothing
                    // changes locally.
                    for (int i = 0; i < friends.size(); i++) {
                        if (friendId.equals(friends.get(i).getFriendUserid())) {
                            FriendInfo info = friends.remove(i);
                            friendsAdapter.setFriends(friends);
                            mDbUtil.deleteFriend(info);
                            break;
                        }
                    }
                    confirmDialog.dismiss();
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * 拉取好友申请
     */
    private void syncFriendRequests() {
        // Called only from initView, and only when the intent's count is nonzero.
        Call<HttpResult<ResFriendsApply>> call = mHttpUtils.createService(FriendApi.class).getFriendApplyList(userInfo.getUserId(), userInfo.getToken(),
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResFriendsApply>> callback = new BaseCallback<HttpResult<ResFriendsApply>>(FriendsActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFriendsApply>> call, Response<HttpResult<ResFriendsApply>> response) {
                HttpResult<ResFriendsApply> result = response.body();
                ResFriendsApply resFriendsApply = result.getData();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    // On success the field takes the reply's list, and each request in it is saved
                    // to the database one by one. A null or empty list saves nothing.
                    friendRequests = resFriendsApply.getList();
                    if (friendRequests != null && friendRequests.size() > 0) {
                        for (FriendsRequestInfo friendsRequestInfo : friendRequests) {
                            mDbUtil.saveFriendRequest(friendsRequestInfo);
                        }
                    }

                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResFriendsApply>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
    }

    /**
     * 更新好友列表
     */
    private void syncFriends() {
        Call<HttpResult<ResFriends>> call = mHttpUtils.createService(FriendApi.class).getFriendsList(userInfo.getUserId(), userInfo.getToken(), LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResFriends>> callback = new BaseCallback<HttpResult<ResFriends>>(FriendsActivity.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFriends>> call, Response<HttpResult<ResFriends>> response) {
                HttpResult<ResFriends> result = response.body();
                // Any reply other than status 1 with error code 4000 leaves both the database and
                // the shown list as loadFriends left them.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    // 数据库里先清空再加入新好友
                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                        mDbUtil.deleteAllFriends();
                        // The side bar is shown again here because loadFriends hides it when the
                        // database had no friends.
                        sideBar.setVisibility(View.VISIBLE);
                        // 对于新更新的数据分配首字母
                        friends = assignSortLetters(result.getData().getList());
                        // 对好友列表按字符排序
                        Collections.sort(friends, pinyinComparator);
                        friendsAdapter.setFriends(friends);
                        for (FriendInfo friend : friends) {
                            mDbUtil.saveFriend(friend);
                        }
                        // This call runs after the save loop because refreshUserInfoCache2 reads
                        // the friends back from the database. Called earlier, it would push the
                        // old rows.
                        refreshUserInfoCache2();
                    } else {
                        // 如果服务器上没有好友则隐藏字母栏
                        mDbUtil.deleteAllFriends();
                        friends = new ArrayList<FriendInfo>();
                        friendsAdapter.setFriends(friends);
                        sideBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResFriends>> call, Throwable t) {

            }
        };
        // This uses plain enqueue, while the other requests in this class go through
        // enqueueWithLoading.
        mHttpUtils.enqueue(call, callback);
    }

    /**
     * 刷新融云缓存中的用户头像及昵称
     */
    private void refreshUserInfoCache2() {
        // 更新本人的用户信息
        if (userInfo.getHeadImgurl() != null) {
            // The user's own entry is pushed only when the avatar URL is non-null, built from the
            // user id, the nickname and the parsed URL.
            RongIM.getInstance().refreshUserInfoCache(
                    new io.rong.imlib.model.UserInfo(userInfo.getUserId(), userInfo.getNickName(), Uri.parse(userInfo.getHeadImgurl())));
        }
        // 更新好友信息
        List<FriendInfo> friendInfos = mDbUtil.getAllFriends();
        if (friendInfos != null && friendInfos.size() > 0) {

            // Only friends with a non-null avatar URL are pushed. The cache entries of the others
            // are left as they were.
            for (FriendInfo friendInfo : friendInfos) {
                if (friendInfo.getHeadImgUrl() != null) {
                    RongIM.getInstance().refreshUserInfoCache(
                            new io.rong.imlib.model.UserInfo(friendInfo.getFriendUserid(), friendInfo.getNickName(), Uri.parse(friendInfo
                                    .getHeadImgUrl())));
                }
            }
        }
    }

    /**
     * 实现AZ分组
     */
    private List<FriendInfo> assignSortLetters(List<FriendInfo> infos) {
        // Returns a new ArrayList holding the same objects, with each object's sort letter set in
        // place. Later removals in deleteFriend act on this new list.
        List<FriendInfo> mSortList = new ArrayList<FriendInfo>();
        for (int i = 0; i < infos.size(); i++) {
            // 转换昵称
            String pinyin = characterParser.convert(infos.get(i).getNickName());
            // Example: a nickname converted to "li" gets "L", and an empty one or one starting
            // with a digit or symbol gets "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                infos.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                infos.get(i).setSortLetters("#");
            }
            mSortList.add(infos.get(i));
        }
        return mSortList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_friend:// 好友申请
                SoundManager.playSound(2);
                // Opening the request screen clears the red dot and count on this screen.
                friendsEnterIcon.setImageResource(R.drawable.setting_back);
                friendsNumText.setText("");
                ActivityNavigator.openFriendsRequest(mContext);
                break;
            case R.id.rl_friends_add:// 添加好友
                SoundManager.playSound(2);
                ActivityNavigator.openAddFriends(mContext);
                break;
            // The title text opens the same add-friends screen as the add row and the title bar's
            // right button, but plays sound 1 where the add row plays sound 2.
            case R.id.tv_friends:// 添加好友
                SoundManager.playSound(1);
                ActivityNavigator.openAddFriends(mContext);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        SoundManager.playSound(1);
        ActivityNavigator.openAddFriends(mContext);
    }

}

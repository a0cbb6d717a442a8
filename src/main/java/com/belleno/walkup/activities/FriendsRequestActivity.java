/*
 * Lists the friend requests stored locally for the signed-in user, with unaccepted ones placed
 * before accepted ones, and lets the user open, accept or delete them. reloadRequests rebuilds
 * both groups from the database and passes them to the adapter; it runs in processLogic, again in
 * onResume, and after each accept or delete. The adapter's accept callback sends an add-friend
 * request and then marks the row accepted locally. Item clicks and long-press deletes turn a list
 * position into an entry of one of the two groups by using the unaccepted group's size.
 */
package com.belleno.walkup.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FriendsRequestAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FriendsRequestInfo;
import com.belleno.walkup.dialog.DeleteDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsRequestActivity extends BaseActivity {

    private ListView requestListView;
    private TitleBar titleBar;
    private TextView addFriendText;
    /**
     * Raw database rows; they are replaced in reloadRequests, and only the filtered lists below
     * drive the screen.
     */
    private List<FriendsRequestInfo> pendingRequests;
    /**
     * Requests whose isAccept is not 1. They are shown first, so any position below this list's
     * size maps here.
     */
    private List<FriendsRequestInfo> unacceptedList;
    private List<FriendsRequestInfo> acceptedList;
    private FriendsRequestAdapter requestAdapter;
    private UserInfo myUserInfo;
    private DeleteDialog confirmDialog;
    private View emptyView;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_friends_request);
        requestListView = (ListView) findViewById(R.id.lv_friends_request);
        titleBar = (TitleBar) findViewById(R.id.tb_fri_request);
        emptyView = findViewById(R.id.layout_empty);
        addFriendText = (TextView) findViewById(R.id.tv_fri_request);

        myUserInfo = mSPUtil.getUserInfo();
        // reloadRequests reads the database again before this value is used.
        pendingRequests = mDbUtil.getAllFriendRequests();
        requestAdapter = new FriendsRequestAdapter(mContext);
        requestListView.setAdapter(requestAdapter);
        confirmDialog = new DeleteDialog(mContext);
    }

    @Override
    protected void setListener() {

        // The activity passes itself as the title bar listener, so BaseActivity provides that
        // listener type.
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    protected void processLogic() {

        reloadRequests();

        addFriendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                ActivityNavigator.openAddFriends(FriendsRequestActivity.this.mContext);
            }
        });
        // The empty layout appears whenever the adapter has no rows.
        requestListView.setEmptyView(emptyView);
        bindAcceptAction();
        // A long press asks for confirmation and then deletes one row. The click captures only the
        // position, so it reads whichever lists the latest reload built.
        requestListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                confirmDialog.show(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        // The success toast shows before the delete runs.
                        ToastUtils.showToast(mContext, getString(R.string.delete_success));
                        // the list shows unaccepted requests first, then accepted ones
                        FriendsRequestInfo deleteRequest = position < unacceptedList.size()
                                ? unacceptedList.get(position) : acceptedList.get(position - unacceptedList.size());
                        mDbUtil.deleteFriendRequest(deleteRequest);
                        reloadRequests();
                        confirmDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadRequests();
    }

    /**
     * Both groups are rebuilt from the database on every call. Only rows whose myselfUserid
     * matches the current user are kept. isAccept 1 goes to the accepted list and any other value
     * goes to the unaccepted list. The adapter and item click listener are updated whenever the
     * database returns a list, an empty one included, so a deleted last row leaves the screen.
     */
    private void reloadRequests() {

        pendingRequests = mDbUtil.getAllFriendRequests();
        unacceptedList = new ArrayList<>();
        acceptedList = new ArrayList<>();
        if (pendingRequests != null) {
            for (FriendsRequestInfo request : pendingRequests) {

                if (TextUtils.equals(request.getMyselfUserid(), myUserInfo.getUserId())) {

                    if (request.getIsAccept() == 1) {

                        acceptedList.add(request);
                    } else {

                        unacceptedList.add(request);
                    }
                }
            }

            requestAdapter.setRequests(unacceptedList, acceptedList);
            requestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SoundManager.playSound(1);
                    // Positions below the unaccepted size, position 0 included, read the
                    // unaccepted list, and positions at or past it subtract that size. For
                    // example, with 2 unaccepted and 3 accepted rows, position 3 opens
                    // acceptedList entry 1.
                    if (unacceptedList.size() > 0) {
                        if (position == 0) {
                            ActivityNavigator.openFriendDetail(mContext,unacceptedList.get(position).getApplicantUserid());
                        } else if (position > unacceptedList.size()-1) {
                            ActivityNavigator.openFriendDetail(mContext,acceptedList.get(position - unacceptedList.size()).getApplicantUserid());
                        } else {
                            ActivityNavigator.openFriendDetail(mContext,unacceptedList.get(position).getApplicantUserid());
                        }
                    } else {
                        ActivityNavigator.openFriendDetail(mContext,acceptedList.get(position).getApplicantUserid());
                    }

                }
            });
        }
    }

    /**
     * An accept tap sends add-friend with the friendsId supplied by the adapter. Any HTTP success
     * marks the row accepted and reloads the list; the body's error code and status are not
     * checked here.
     */
    private void bindAcceptAction() {

        requestAdapter.setOnAcceptListener(new FriendsRequestAdapter.OnAcceptListener() {
            @Override
            public void onAccept(View view, final FriendsRequestInfo request, final int friendsId) {

                Call<HttpResult> call = mHttpUtils.createService(FriendApi.class).addFriend(myUserInfo.getUserId(), myUserInfo.getToken(), friendsId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
                BaseCallback<HttpResult> callback = new BaseCallback<HttpResult>(FriendsRequestActivity.this) {

                    @Override
                    protected void handleSuccess(Call<HttpResult> requestCall, Response<HttpResult> response) {

                        request.setIsAccept(1);
                        mDbUtil.updateFriendRequest(request);
                        reloadRequests();
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult> requestCall, Throwable t) {

                    }
                };
                mHttpUtils.enqueue(call, callback);
            }
        });

    }
}

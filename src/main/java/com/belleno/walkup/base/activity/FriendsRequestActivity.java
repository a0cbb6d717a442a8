/*
 * Lists the friend applications stored locally, split into pending and accepted, and lets the user
 * accept a pending one. loadRequests reads every stored application and sorts it by its
 * areadyAccept flag into two lists that the adapter shows. An accept tap sends a validatefriend
 * request, and when it succeeds the application is moved to the accepted list, saved back to the
 * table and redrawn. The user info must be loaded in onCreate before any accept tap, since
 * acceptRequest reads it without a null check.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.FriendsRequestAdapter;
import com.belleno.walkup.base.bean.FriendsApplyInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsRequestActivity extends BaseActivity{
    @ViewInject(R.id.iv_fr_back)
    private ImageView backImage;
    @ViewInject(R.id.tv_fr_title)
    private TextView titleText;
    @ViewInject(R.id.listview_fr)
    private ListView requestListView;
    @ViewInject(R.id.layout_fr)
    private View emptyLayout;
    private Context context = this;

    @ViewInject(R.id.add_friend_empty)
    Button addFriendEmptyButton;
    
    /**
     * The empty-view button routes through onClick, which opens AddFriendsActivity.
     */
    private void initAddFriendButton() {
    	addFriendEmptyButton.setOnClickListener(this);
	}
    FriendsRequestAdapter requestAdapter;
    UserInfo userInfo;

    private void initTitle() {
        // Injection fills all @ViewInject fields, so onCreate calls this before any method that
        // uses them.
        ViewUtils.inject(this);
        FontColor.textview_black(titleText, context);
    }

    private void initBackButton() {
        backImage.setOnClickListener(this);
    }
    
    List<FriendsApplyInfo> applyList;
    /**
     * Applications not yet accepted; acceptRequest removes items from this list.
     */
    List<FriendsApplyInfo> pendingList;
    List<FriendsApplyInfo> acceptedList;
    List<FriendsApplyInfo> allApplyList;
    /**
     * Set by the accept listener just before acceptRequest reads it.
     */
    FriendsApplyInfo currentApply;
    private void initListView() {
    	requestListView.setEmptyView(emptyLayout);
        requestAdapter = new FriendsRequestAdapter(this);
        requestListView.setAdapter(requestAdapter);
        loadRequests();
        requestAdapter.setmAcceptClickListener(new FriendsRequestAdapter.OnAcceptClickListener() {
			@Override
			public void onClickAccept(int position) {
				// Subtracts one from the position to get the adapter index of the tapped row.
				currentApply = (FriendsApplyInfo) requestAdapter.getItem(position - 1);
				acceptRequest();
			}
		});
    }
    
    
    /**
     * Accept to be friend
     */
    public void acceptRequest() {
    	// status=1 marks the application as accepted; fuserid and applyid identify it to the
    	// server.
    	String params = "userid=" + userInfo.f_userid + "&fuserid="+ currentApply.f_added + "&applyid=" + currentApply.id + "&status=1&toke=" + userInfo.f_toke;
    	// The callback keeps its own reference, so a later tap that changes currentApply cannot
    	// change which application a pending reply updates.
    	final FriendsApplyInfo apply = currentApply;
    	
		HttpResponseInter requestCallback = new HttpResponseInter() {
			@Override
			public void onMsgComplete(String method, ResponseInfo<String> responseInfo) {
				// Only a successful reply changes state: the flag, both lists, the table row
				// matched by id, and the adapter are updated together.
				apply.areadyAccept = true;
				pendingList.remove(apply);
				acceptedList.add(apply);
				DbHelper.update(FriendsApplyInfo.class, apply, "id="
						+ apply.id);
				requestAdapter.setData(pendingList, acceptedList);
				requestAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(HttpException error, String msg) {}
		};
		httpRequest.request("validatefriend", Api.validatefriend, false,
				params, requestCallback, null);
	}
    /**
     * Load data
     */
    public void loadRequests(){
    	allApplyList = DbHelper.findAll(FriendsApplyInfo.class);
    	pendingList = new ArrayList<FriendsApplyInfo>();
    	acceptedList = new ArrayList<FriendsApplyInfo>();
    	if (allApplyList != null) {
    		 for (FriendsApplyInfo applyInfo : allApplyList) {
    			if (applyInfo.areadyAccept) {
    				acceptedList.add(applyInfo);
    			} else {
    				pendingList.add(applyInfo);
    			}
    		 }
    		 
    		 requestAdapter.setData(pendingList, acceptedList);
    		 requestAdapter.notifyDataSetChanged();
    		 
    		 requestListView.setOnItemClickListener(new OnItemClickListener() {
     			@Override
     			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
     				soundsUtils.startSounds(1);
     				Intent intent = new Intent(FriendsRequestActivity.this,SingleRequestActivity.class);
     				// Opens the detail screen for the tapped application, using the same minus-one
     				// offset as the accept listener.
     				intent.putExtra("friendRequest", (Serializable) requestAdapter.getItem(position - 1));
     				startActivity(intent);
     			}
     		 });
		}
      }

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fr_back:
            	soundsUtils.startSounds(3);
                finish();
                break;
        	case R.id.add_friend_empty:
        		soundsUtils.startSounds(1);
        		Intent intent = new Intent(FriendsRequestActivity.this,AddFriendsActivity.class);
        		startActivity(intent);
        		break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_request);
    
        // Read before the list is built, so acceptRequest always finds a user to send.
        userInfo = mSpUtil.getUserInfo();
        
        initTitle();
        initBackButton();
        initListView();
        initAddFriendButton();
       
        applyList = new ArrayList<FriendsApplyInfo>();
        applyList = DbHelper.findAll(FriendsApplyInfo.class);
        
        // initListView already called loadRequests, so this second call reads the table again and
        // rebuilds both lists.
        loadRequests();
    }
}

/*
 * Lists a user's outside contacts so they can be matched to app accounts and sent friend requests,
 * with the source picked by the string extra "friend_type". For type "1" a background thread reads
 * phone and SIM contacts into contacts and a comma-joined phoneList, then posts them to the check
 * endpoint; for type "2" the same list is built from a serialized Weibo result, and type "5"
 * starts a QQ share instead. When onMsgComplete gets a successful check reply, handleCheckResult
 * copies server account data onto the matching contacts and posts message what=1 with a 500 ms
 * delay. genCallback then assigns sort letters, sorts the list and hands it to the adapter. A
 * row's add tap calls applyFriend, whose reply is shown as a toast.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.tauth.Tencent;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.base.adapter.OthersAddFriendsAdapter;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.CheckTrueUserInfo;
import com.belleno.walkup.base.bean.CheckTrueUserResult;
import com.belleno.walkup.base.bean.ContantsInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.WeiboFriendInfo;
import com.belleno.walkup.base.bean.WeiboFriendInfoResult;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.sortlistview.SideBar;
import com.belleno.walkup.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邀请好友页面 1.通讯录 2.微博 3.微信 4.朋友圈 5.QQ
 */
public class OthersAddFriendsActivity extends BaseActivity implements HttpResponseInter {

    /**
     * Column order matters because loadSimContacts reads by position: 0 name, 1 number, 3 contact
     * id, 4 photo URI; column 2 is fetched but never read.
     */
    private static final String[] contactProjection = {ContactsContract.Contacts.DISPLAY_NAME, // 0
            ContactsContract.CommonDataKinds.Phone.NUMBER, // 1
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 2
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 3
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI // 4
    };

    /**
     * List handed to the adapter, rebuilt from contacts in genCallback; it stays null until the
     * first what=1 message arrives.
     */
    public List<ContantsInfo> sortedContacts;
    /**
     * Filled by whichever loader runs first, which also creates it; handleCheckResult later
     * updates its entries in place.
     */
    public List<ContantsInfo> contacts;
    @From(R.id.iv_other_add_back)
    ImageView backButton;

    XListView friendListView;
    @From(R.id.tv_other_add_title)
    TextView titleView;

    /**
     * One Message object is reused; handleCheckResult sets what=1 on it before each delayed send.
     */
    Message message = new Message();
    public OthersAddFriendsAdapter adapter;
    SideBar sideBar;
    @From(R.id.othersideBar)
    View sideBarContainer;
    Cursor contactCursor;
    /**
     * Scratch slot shared by both loaders; a new object is created per row, so each added entry is
     * distinct.
     */
    ContantsInfo currentContact;
    String friendType = null;
    UserInfo userInfo;
    Auth auth;

    /**
     * Keys for the check request, each followed by a comma, e.g. two numbers give "123,456,"; it
     * is sent as the usergroup parameter.
     */
    String phoneList = "";
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private Button emptyButton;
    SharedPreferences prefs;

    private Tencent tencent;
    /**
     * 给List填充数据
     */
    private List<ContantsInfo> assignSortLetters(List<ContantsInfo> contacts) {

        // Sets each contact's sort letter in place and copies the same objects into a new list, so
        // the returned list shares its elements with the argument.
        List<ContantsInfo> contacts2 = new ArrayList<ContantsInfo>();
        for (int i = 0; i < contacts.size(); i++) {

            String pinyin = characterParser.toPinyin(contacts.get(i).name);
            // First letter of the pinyin, uppercased: a name whose pinyin starts with "zhang" gets
            // "Z", while one starting with a digit or symbol fails the [A-Z] test and gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                contacts.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                contacts.get(i).setSortLetters("#");
            }
            contacts2.add(contacts.get(i));
        }
        return contacts2;
    }

    /**
     * The type goes in as a string because onCreate reads it back with getString and compares it
     * with "1" to "5".
     */
    public static void launch(Activity activity, int friendTypeInt) {
        Intent intent = new Intent();
        intent.setClass(activity, OthersAddFriendsActivity.class);
        intent.putExtra("friend_type", "" + friendTypeInt);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, plus the Weibo result as a Serializable under the key that case "2" of
     * onCreate reads.
     */
    public static void launchWithWeiboResult(Activity activity, int friendTypeInt, WeiboFriendInfoResult mWeiboFriendInfoResult) {
        Intent intent = new Intent();
        intent.setClass(activity, OthersAddFriendsActivity.class);
        intent.putExtra("friend_type", "" + friendTypeInt);
        intent.putExtra("mWeiboFriendInfoResult", mWeiboFriendInfoResult);
        activity.startActivity(intent);
    }
    private void initTencent() {
        if (tencent == null) {
            // Created at most once per activity; onActivityResult forwards every result to this
            // instance.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
    }

    private void initViews() {
        sideBar = (SideBar) sideBarContainer.findViewById(R.id.sidrbar);
        // For type "1" the loader thread may not have filled contacts yet, so the side bar starts
        // hidden and genCallback shows it once sorted data exists.
        if (contacts == null || contacts.size() == 0) {
            sideBar.setVisibility(View.GONE);
        }
        emptyLayout = (LinearLayout) findViewById(R.id.layout_fr_contants);
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_item_fr);
        emptyButton= (Button) emptyLayout.findViewById(R.id.add_friend_empty);
        emptyButton.setVisibility(View.GONE);
        friendListView= (XListView)  findViewById(R.id.lv_other_add_friends);
        // The whole list arrives at once, so both pull gestures are off.
        friendListView.setPullLoadEnable(false);
        friendListView.setPullRefreshEnable(false);

        emptyImage.setImageResource(R.drawable.list_view_null_bg);
        // The empty layout shows whenever the adapter has no rows, e.g. before the check reply
        // arrives or when no contacts were found.
        friendListView.setEmptyView(emptyLayout);
        adapter = new OthersAddFriendsAdapter(this);
        // Each row's add button passes that row's contact to applyFriend.
        adapter.setmOnAddFriendListener(new OthersAddFriendsAdapter.OnOAddFriendListener() {
            @Override
            public void onAddClick(View view, ContantsInfo data) {
                applyFriend(data);
            }
        });

        friendListView.setAdapter(adapter);

    }

    final void loadSimContacts() {
        // Content URI of the SIM card's contact store.
        final String SIMPHONE = "content://icc/adn";
        if (contacts == null)
            contacts = new ArrayList<ContantsInfo>();
        Cursor cursor = getContentResolver().query(Uri.parse(SIMPHONE),
                contactProjection, null, null, null);
        boolean has = (cursor != null) && (cursor.getCount() > 0);
        if (has) {
            while (cursor.moveToNext()) {
                currentContact = new ContantsInfo();
                currentContact.phone = cursor.getString(1);
                LogUtils.e("******** " + currentContact.phone);
                // Rows without a number are skipped entirely.
                if (!TextUtils.isEmpty(currentContact.phone)) {
                    currentContact.name = cursor.getString(0);
                    currentContact.f_headimgurl = cursor.getString(4);
                    currentContact.id = cursor.getString(3);
                    // Spaces are stripped because handleCheckResult matches numbers to the
                    // server's param by exact string equality.
                    if (currentContact.phone.contains(" ")) {
                        currentContact.phone = currentContact.phone.replaceAll(" ",
                                "");
                    }
                    currentContact.isFromContants = true;
                    if (currentContact.phone != null) {
                        contacts.add(currentContact);
                        // The number is appended for the later checkNotUser request.
                        phoneList += currentContact.phone + ",";
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // A touched letter is mapped to the adapter's first row in that section; -1 means no
        // contact starts with that letter, so the list stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s
                        .charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                }
            }
        });
        emptyButton.setOnClickListener(this);
    }

    /**
     * 通讯录 读取联系人信息
     */
    public void loadPhoneContacts() {
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // One query lists all contacts, then one query per contact fetches its phone rows; only
        // the first phone row is kept.
        contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        if (contacts == null)
            contacts = new ArrayList<ContantsInfo>();


        while (contactCursor.moveToNext()) {
            currentContact = new ContantsInfo();
            currentContact.id = contactCursor.getString(contactCursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            currentContact.name = contactCursor.getString(contactCursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            currentContact.f_headimgurl = contactCursor.getString(contactCursor
                    .getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

            // 通过id取得联系人的手机号码
            Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                    + "=" + currentContact.id, null, null);
            phones.moveToFirst();
            // Contacts with no phone rows are not added to the list.
            if (phones.getCount() > 0) {
                // 取得手机号码
                currentContact.phone = phones.getString(phones
                        .getColumnIndex(Phone.NUMBER)).trim();
                if (currentContact.phone.contains(" ")) {
                    currentContact.phone = currentContact.phone.replaceAll(" ",
                            "");
                }
                currentContact.isFromContants = true;
                if (currentContact.phone != null) {
                    contacts.add(currentContact);
                    phoneList += currentContact.phone + ",";
                }
                LogUtils.e("user Group  =  " + phoneList);
            }
            phones.close();
        }
        // Both cursors are closed here, the per-contact ones inside the loop.
        contactCursor.close();

    }

    public void handleCheckResult(CheckTrueUserResult result) {
        // Every returned user is compared with every contact, so the cost is the product of both
        // sizes, and duplicate keys all get updated.
        for (int i = 0; i < result.trueuserlist.size(); i++) {
            CheckTrueUserInfo trueUserInfo = result.trueuserlist.get(i);
            for (int j = 0; j < contacts.size(); j++) {
                ContantsInfo contantsInfo = contacts.get(j);
                // Phone and SIM entries match on their number; Weibo entries have no phone, so
                // they match on their id.
                String key = contantsInfo.phone != null ? contantsInfo.phone : contantsInfo.id;
                if (key != null && key.equals(trueUserInfo.param)) {
                    // f_userid is set only here, and applyFriend sends it as the target of the
                    // request.
                    contantsInfo.f_userid = trueUserInfo.f_userid;
                    contantsInfo.isAreadyAdd = true;
                    contantsInfo.walkupname = trueUserInfo.f_nickname;
                    contantsInfo.f_headimgurl = trueUserInfo.f_headimgurl;
                }
            }
        }
        // Sorting and the adapter refresh are done in genCallback after the 500 ms delay.
        message.what = 1;
        sendDelayHandlerMessageS(message, 500);
    }

    public void applyFriend(ContantsInfo contantsInfo) {
        // Sends the current user id, the target's server user id and the user's token.
        String params = "added=" + userInfo.f_userid + "&isadded="
                + contantsInfo.f_userid + "&toke=" + userInfo.f_toke;
        // The tag "friendapply" selects the toast branch in onMsgComplete.
        httpRequest.request("friendapply", Api.friendapply, false,
                params, OthersAddFriendsActivity.this, null);
    }

    /**
     * 验证是否实际用户
     */
    public void checkNotUser(String type, String usergroupStr) {
        if (userInfo == null) {
            // userInfo is loaded lazily because the type "1" thread can reach here before anything
            // else sets it.
            userInfo = mSpUtil.getUserInfo();
        }
        if(usergroupStr.contains(" ")){
            usergroupStr =  usergroupStr.replaceAll(" ","");
        }
        String params = "userid=" + userInfo.f_userid + "&toke="
                + userInfo.f_toke + "&type=" + type + "&usergroup="
                + usergroupStr;
        // The tag is type plus "checkisnotuser", e.g. "phone" gives "phonecheckisnotuser", which
        // onMsgComplete matches.
        httpRequest.request(type + "checkisnotuser", Api.checkisnotuser,
                false, params, OthersAddFriendsActivity.this, null);
    }

    @Override
    public Handler.Callback genCallback(Message message) {
        switch (message.what) {
            case 1:
                // When contacts is null, sortedContacts keeps its previous value.
                if (contacts != null) {
                    sortedContacts = assignSortLetters(contacts);
                    Collections.sort(sortedContacts, mPinyinComparator);
                }
                adapter.setData(sortedContacts);
                adapter.notifyDataSetChanged();
                if (sortedContacts != null && sortedContacts.size() > 0) {
                    sideBar.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.genCallback(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share results must reach the Tencent instance so that it can finish its flow.
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The sound plays after the base back handling, and finish is then called explicitly.
        soundsUtils.startSounds(3);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_other_add_back:
                onBackPressed();
                break;
            case R.id.add_friend_empty:
                startActivity(new Intent(OthersAddFriendsActivity.this,AddFriendsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_add_friend);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friendType = bundle.getString("friend_type", null);
        }
        // Continues only when the type is non-null, not "0", and parses to at most 5; only "1" to
        // "5" have a case below, and any other value that passes just gets the views.
        if (friendType != null && !friendType.equals("0") && Integer.parseInt(friendType) <= 5) {
            Inject.inject(this);
            initHandler();
            initTencent();
            FontColor.textview_black(titleView,OthersAddFriendsActivity.this);
            switch (friendType) {
                case "1":
                    titleView.setText("通讯录好友");
                    // Loading and the request run off the main thread in a fixed order: both
                    // loaders must finish filling phoneList before checkNotUser sends it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadPhoneContacts();
                            loadSimContacts();
                            checkNotUser("phone", phoneList);
                        }
                    }).start();
                    break;
                case "2":
                    titleView.setText("微博好友");
                    WeiboFriendInfoResult mWeiboFriendInfoResult = (WeiboFriendInfoResult) bundle
                            .getSerializable("mWeiboFriendInfoResult");
                    if (mWeiboFriendInfoResult != null) {
                        if (contacts == null) {
                            contacts = new ArrayList<ContantsInfo>();
                        }
                        // Each Weibo user becomes a contact whose id also serves as the key in
                        // phoneList.
                        for (WeiboFriendInfo user : mWeiboFriendInfoResult.users) {
                            ContantsInfo contact = new ContantsInfo();
                            contact.f_headimgurl = user.profile_image_url;
                            contact.name = user.screen_name;
                            contact.other = user.location;
                            contact.id = "" + user.id;
                            phoneList +=contact.id + ",";
                            contacts.add(contact);
                        }
                        // For Weibo the check is sent with type "sina" directly on the main
                        // thread.
                        checkNotUser("sina", phoneList);
                    } else {
                        // A missing Weibo result shows this toast and leaves the list empty.
                        Toast.makeText(OthersAddFriendsActivity.this,
                                "您未安装微博", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "3":
                    titleView.setText("微信好友");
                    break;
                case "4":
                    titleView.setText("朋友圈好友");
                    break;
                case "5":
                    // Type "5" loads no list; it only opens a QQ share carrying the user's
                    // nickname and id.
                    if (auth == null) {
                        auth = new Auth();
				     }
                    if (userInfo == null) {
                        userInfo = mSpUtil.getUserInfo();
                    }
                    auth.shareToQQFriend(OthersAddFriendsActivity.this, this,userInfo.f_nickname,userInfo.f_userid,true);
                    break;
            }
            // The views are set up after the switch, so type "2" contacts already exist when
            // initViews checks them.
            initViews();
            bindListeners();
        } else {
            // The rejected type is echoed back in a long toast.
            Toast.makeText(OthersAddFriendsActivity.this,
                    "friend_type = " + Integer.parseInt(friendType) + "不符合要求",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(HttpException error, String msg) {
    }

    @Override
    public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
        // The reply is parsed as a check result whatever its tag; the friendapply branch parses it
        // again as a BaseResult.
        CheckTrueUserResult mResult = ParseJson.getBean(responseInfo.result,
                CheckTrueUserResult.class);
        // All three check tags are handled the same way, and only when parsing succeeded and the
        // status is "1".
        if (tag.equals("phonecheckisnotuser") && mResult != null
                && "1".equals(mResult.status)) {
            handleCheckResult(mResult);
        } else if (tag.equals("sinacheckisnotuser") && mResult != null
                && "1".equals(mResult.status)) {
            handleCheckResult(mResult);
        }  else if (tag.equals("qqcheckisnotuser") && mResult != null
                && "1".equals(mResult.status)) {
            handleCheckResult(mResult);
        } else if (tag.equals("friendapply")) {
            BaseResult baseResult = ParseJson.getBean(
                    responseInfo.result, BaseResult.class);
            // The toast wraps the server's errmsg in a prompt to wait for the other side's
            // response.
            Toast.makeText(OthersAddFriendsActivity.this, "邀请好友"+baseResult.errmsg+",请等待对方回应", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Builds a list of people the user can invite, taken either from the device contacts (falling back
 * to the SIM card) or from paged Sina Weibo friend lists, depending on the friend_type extra.
 * processLogic picks the source. Each source fills contacts and the comma-joined phoneNumbers
 * string, then checkContacts sends that string to the server, marks the entries it reports as
 * registered users, moves the batch into allContacts and hands a letter-tagged list to the
 * adapter. In Weibo mode each load-more fetches the next page, so contacts holds only the
 * unchecked batch while allContacts grows. Invites go through sendInvite, limited to one per
 * person every five minutes by stored timestamps.
 */
package com.belleno.walkup.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.OtherAddFriendAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.CheckTrueUser;
import com.belleno.walkup.beans.ContactsInfo;
import com.belleno.walkup.beans.ResCheckContants;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.FriendApi;
import com.belleno.walkup.sortlistview.CharacterParser;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WeiboAuthHelper;
import com.belleno.walkup.views.TitleBar;
import com.belleno.walkup.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @description: 从手机通讯录或新浪微博添加好友
 **/
public class OtherAddFriendActivity extends BaseActivity implements XListView.OnXListViewListener {

    private TitleBar titleBar;
    private XListView listView;
    private OtherAddFriendAdapter adapter;
    private View emptyView;
    private TextView friendsText; // 我的微步好友
    private String friendType; //好友来源
    private UserInfo userInfo;
    private WeiboAuthHelper sinaFriendFetcher;
    private CharacterParser characterParser;
    /**
     * Comma-separated keys sent to the server by checkContacts: phone numbers in phone mode, Weibo
     * uIds in sina mode; each appended entry gets a trailing comma that is stripped before
     * sending.
     */
    private String phoneNumbers = "";
    /**
     * Batch collected since the last successful check; checkContacts copies it into allContacts
     * and then clears it, so each request carries only new entries.
     */
    private List<ContactsInfo> contacts;
    /**
     * Every checked entry so far; the adapter is given a list built from this one, so earlier
     * Weibo pages stay visible.
     */
    private List<ContactsInfo> allContacts = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ActivityHandler handler;
    /**
     * Weibo page counter; it starts at 0 and is incremented before each request, so the first
     * request asks for page 1.
     */
    private int page;
    /**
     * Projection for the SIM query; readSimContacts reads columns by position, so its indices 0
     * name, 1 number, 3 contact id and 4 photo URI depend on this order.
     */
    private static final String[] SIM_CONTACT_COLUMNS = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // display name
            ContactsContract.CommonDataKinds.Phone.NUMBER, // no
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, //headerImg
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // contactId
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI //uri
    };
    /**
     * 好友接口
     */
    private FriendApi friendApi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_other_add_friend);
        sinaFriendFetcher = new WeiboAuthHelper(mContext);
        // 获取表示当前邀请好友的类型 sina,或者phone
        Bundle bundle = getIntent().getExtras();
        // Selects the source in processLogic and tells the server in checkContacts which kind of
        // key phoneNumbers holds.
        friendType = bundle.getString("friend_type");
        titleBar = (TitleBar) findViewById(R.id.tb_other_add);
        listView = (XListView) findViewById(R.id.lv_other_add);
        emptyView = findViewById(R.id.view_other_add);
        friendsText = (TextView) findViewById(R.id.tv_friends);
        userInfo = mSPUtil.getUserInfo();
        contacts = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        // Pull-to-refresh stays off; onRefresh has an empty body.
        listView.setPullRefreshEnable(false);
        listView.setEmptyView(emptyView);
        friendApi = mHttpUtils.createService(FriendApi.class);
        adapter = new OtherAddFriendAdapter(mContext, userInfo.getUserId(), friendType);
        listView.setAdapter(adapter);
        handler = new ActivityHandler(this);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        friendsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.please_wait)); //loading...
        progressDialog.show();
        if (TextUtils.equals(friendType, "phone")) {//手机通讯录好友
            listView.setPullLoadEnable(false);//取消上拉刷新
            titleBar.setTitleName(getString(R.string.phone_book));//手机通讯录
            //线程中读取手机通讯录或Sim卡通讯录
            new Thread() {
                public void run() {
                    super.run();
                    readPhoneContacts();
                    if (contacts.size() == 0) {
                        readSimContacts();//获取sim卡通讯录
                    }
                    // Example: "111,222," becomes "111,222"; an empty string is left as it is.
                    if (phoneNumbers.length() > 0) {
                        phoneNumbers = phoneNumbers.substring(0, phoneNumbers.length() - 1);
                    }
                    checkContacts();
                }
            }.start();
        } else if (TextUtils.equals(friendType, "sina")) {//新浪微博好友
            listView.setPullLoadEnable(true);//打开上拉刷新
            listView.setXListViewListener(this);//注册XListView事件监听器
            titleBar.setTitleName(getString(R.string.sina));//新浪微博
            loadSinaFriends();
        }
        adapter.setListener(new OtherAddFriendAdapter.OnInviteListener() {//邀请朋友按钮事件监听
            @Override
            public void onInvite(String uId, TextView invite) {
                // The last successful invite time is stored under the uId itself and defaults to
                // 0, so a first invite always passes; an invite at t ms blocks new ones until
                // after t + 300000 ms.
                long inviteTm = mSPUtil.getLong(uId, 0L);
                long nowTm = System.currentTimeMillis();
                if (nowTm > inviteTm + 5 * 60 * 1000) {//如果当前时间大于邀请时间加上5分钟
                    sendInvite(invite, uId, nowTm);//邀请好友
                }
            }
        });
    }

    /**
     * 微博登录,调取新浪微博好友列表
     */
    private void loadSinaFriends() {
        // Incremented before the request, so repeated load-more calls ask for pages 1, 2, 3 and so
        // on.
        page++; //页数加一
        sinaFriendFetcher.loadFriendList(page);//传递页数
        //回调函数,微博好友列表返回后调用
        sinaFriendFetcher.setFriendListCallback(new WeiboAuthHelper.FriendListCallback() {
            @Override
            public void onFriendListLoaded(HashMap<String, Object> users, HashMap<String, Boolean> fImap) {
                // The users entry is cast to a list of maps; each map supplies id, name and
                // profile_image_url, all turned into strings with String.valueOf.
                for (HashMap<String, Object> as : (ArrayList<HashMap<String, Object>>) users.get("users")) {
                    // fImap records ids already added, so a friend seen on an earlier page or
                    // twice on this one is added only once.
                    if (!fImap.containsKey(String.valueOf(as.get("id")))) {//是否有重复的好友
                        ContactsInfo ci = new ContactsInfo();
                        ci.setuId(String.valueOf(as.get("id")));
                        ci.setName(String.valueOf(as.get("name")));
                        ci.setHeaderUrl(String.valueOf(as.get("profile_image_url")));
                        contacts.add(ci);//添加进通讯录动态数组
                        fImap.put(String.valueOf(as.get("id")), true);
                    }
                }
                // Because contacts is cleared after each successful check, the key string holds
                // only this page's new friends; if the page added none, no request is made.
                if (contacts != null && contacts.size() > 0) { //通讯录不为空
                    phoneNumbers = "";
                    for (ContactsInfo ci : contacts) {
                        phoneNumbers += ci.getuId() + ",";//新浪微博是去出每个微博uId
                    }
                    // Example: uIds "a" and "b" give "a,b," and then "a,b".
                    phoneNumbers = phoneNumbers.substring(0, phoneNumbers.length() - 1);
                    checkContacts();
                }
            }
        });
    }

    /**
     * 邀请好友
     *
     * @param uId    每位好友唯一标识
     * @param invite 按钮"邀请"或"已邀请"文字
     * @param nowTm  邀请好友当前毫秒数
     */
    private void sendInvite(final TextView invite, final String uId, final long nowTm) {
        // Sends the friend request with the user's id and token, the target uId, the region and
        // language codes and the platform name.
        Call<HttpResult> httpResultCall = friendApi.friendApply(userInfo.getUserId(), userInfo.getToken(),
                uId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult> baseCallback = new BaseCallback<HttpResult>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult httResuilt = response.body(); //HTTP请求结果
                // Only error code 4000 with status 1 counts as success; the button is then marked
                // as sent and the time saved, which starts the five-minute block checked in
                // processLogic. Any other result leaves the button and stored time unchanged.
                if (httResuilt.getErrorCode() == 4000 && httResuilt.getStatus() == 1) {
                    invite.setBackgroundColor(Color.TRANSPARENT);//"邀请"成功后"已邀请"textview背景色改为了透明
                    invite.setText(mContext.getString(R.string.already_send_invite));//已经邀请
                    mSPUtil.putLong(uId, nowTm);
                    ToastUtils.showToast(mContext, getString(R.string.send_invite_success));//邀请信息发送成功
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {

            }
        };

        mHttpUtils.enqueue(httpResultCall, baseCallback);
    }

    /**
     * 向服务器传好友列表,获取返回哪些已是微步用户
     */
    private void checkContacts() {
        // friendType tells the server whether phoneNumbers holds phone numbers or Weibo uIds.
        Call<HttpResult<ResCheckContants>> resInfoCall = friendApi.isRegisteredUser(userInfo.getUserId(), userInfo.getToken(),
                friendType, phoneNumbers, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<ResCheckContants>> baseCallback = new BaseCallback<HttpResult<ResCheckContants>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResCheckContants>> call, Response<HttpResult<ResCheckContants>> response) {
                HttpResult<ResCheckContants> httResuilt = response.body(); //HTTP请求结果
                ResCheckContants resCheckContants = httResuilt.getData();//HTTP请求返回数据
                if (httResuilt.getErrorCode() == 4000 && httResuilt.getStatus() == 1) { //请求返回结果正确
                    // The progress dialog is dismissed on every path: success, error result or
                    // failed call.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Each returned record is compared with every pending entry, by phone number
                    // in phone mode and by Weibo uId otherwise; a match copies the server's id,
                    // user id, nickname and avatar and marks the entry as a registered user.
                    // Entries that match nothing stay as invite candidates.
                    for (CheckTrueUser ctu : resCheckContants.getList()) {
                        for (ContactsInfo ci : contacts) {
                            if (TextUtils.equals(friendType, "phone")) { //本地通讯录好友
                                if (TextUtils.equals(ci.getPhoneNumber(), ctu.getParam())) {
                                    ci.setId(ctu.getId());
                                    ci.setUserId(ctu.getUserId());
                                    ci.setWalkupName(ctu.getNickName());
                                    ci.setHeaderUrl(ctu.getHeadImgurl());
                                    ci.setTrueUser(true);// 是微步用户
                                }
                            } else {//新浪微博好友
                                if (TextUtils.equals(ci.getuId(), ctu.getParam())) {
                                    ci.setId(ctu.getId());
                                    ci.setUserId(ctu.getUserId());
                                    ci.setWalkupName(ctu.getNickName());
                                    ci.setHeaderUrl(ctu.getHeadImgurl());
                                    ci.setTrueUser(true);
                                }
                            }
                        }
                    }
                    // The batch moves into allContacts before clearing, so the next Weibo page
                    // checks only its new entries while the adapter keeps showing all pages.
                    allContacts.addAll(contacts);
                    contacts.clear();
                    // sortContacts also removes entries whose parsed name is empty from
                    // allContacts itself.
                    List<ContactsInfo> sortAllContacts = sortContacts(allContacts);//设置首字母
                    adapter.setContacts(sortAllContacts);//设置适配器内容
                    stopListViewLoad();//加载完成
                    listView.setPullLoadEnable(true);//可以上拉刷新
                } else { //请求返回结果错误
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    stopListViewLoad();
                    // After an error result load-more is turned off, so no further pages are
                    // requested.
                    listView.setPullLoadEnable(false);//取消上拉刷新
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResCheckContants>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                stopListViewLoad();
            }
        };
        mHttpUtils.enqueue(resInfoCall, baseCallback);
    }

    /**
     * 读取手机通讯录
     */
    private void readPhoneContacts() {
        ContentResolver cr = getContentResolver();
        // Every contact is read with a null projection; each one then needs its own phone query.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactsInfo ct = new ContactsInfo();
                ct.setContactId(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                ct.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));// 联系人的姓名
                ct.setHeaderUrl(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI))); //联系人的头像
                //读取联系人电话
                Cursor phoneC = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ct.getContactId(), null, null);
                phoneC.moveToFirst();
                // Contacts without any phone row are skipped and never listed.
                if (phoneC.getCount() > 0) {
                    ct.setPhoneNumber(phoneC.getString(phoneC.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());// 联系人的电话号码
                    if (ct.getPhoneNumber() != null) {
                        contacts.add(ct);
                        phoneNumbers += ct.getPhoneNumber() + ",";
                    }
                }
                phoneC.close();
            }
            cursor.close();
        }
    }

    private void readSimContacts() {
        final ContentResolver resolver = getContentResolver();
        // The ICC ADN provider exposes the contacts stored on the SIM card.
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, SIM_CONTACT_COLUMNS, null,null,null);
        if (phoneCursor != null && (phoneCursor.getCount()>0)) {
            while (phoneCursor.moveToNext()) {
                ContactsInfo ct = new ContactsInfo();
                ct.setPhoneNumber(phoneCursor.getString(1));// 联系人的电话号码
                // Entries with an empty number are skipped; for the rest, spaces are removed
                // before the number is stored and appended to phoneNumbers.
                if(!TextUtils.isEmpty(ct.getPhoneNumber())){
                    ct.setName(phoneCursor.getString(0));// 联系人的姓名
                    ct.setHeaderUrl(phoneCursor.getString(4)); //联系人的头像
                    ct.setContactId(phoneCursor.getString(3));
                    if(ct.getPhoneNumber().contains(" ")){
                        ct.setPhoneNumber(ct.getPhoneNumber().replaceAll(" ", ""));
                    }
                    contacts.add(ct);
                    phoneNumbers += ct.getPhoneNumber() + ",";
                }
            }
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param sContacts 通讯录
     * @return 设置了首字母的联系人列表
     */
    private List<ContactsInfo> sortContacts(List<ContactsInfo> sContacts) {
        // Walks the list by index. When the parsed name is empty, the entry is removed from
        // sContacts and i is decreased so the element that moved into slot i is checked next.
        // Otherwise the first character, uppercased, becomes the sort letter if it is A to Z, else
        // "#": a parse result starting with "z" gives "Z", one starting with "3" gives "#". Kept
        // entries are returned in input order; no reordering happens here.
        List<ContactsInfo> lci = new ArrayList<>();
        for (int i = 0; i < sContacts.size(); i++) {
            String pinyin = characterParser.parse(sContacts.get(i).getName());// 汉字转换成拼音
            if (pinyin.length() == 0) {
                sContacts.remove(i);//去除联系人名字为空的
                i--;
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase();// 取汉字的第一个拼音
                if (sortString.matches("[A-Z]")) {  //正则表达式 A-Z
                    sContacts.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    sContacts.get(i).setSortLetters("#");
                }
                lci.add(sContacts.get(i));
            }
        }
        return lci;
    }


    @Override
    public void onRefresh() { //下拉刷新,不使用

    }

    @Override
    public void onLoadMore() {//上拉加载更多
        // Waits 2000 ms, then requests the next Weibo page; checkContacts later stops the loading
        // footer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSinaFriends();
            }
        }, 2000);
    }

    /**
     * 停止加载,显示刷新时间.
     */
    public void stopListViewLoad() {
        // Called after each check outcome to end the load-more state of the list.
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.xlistview_hint_just)); //刚刚
    }

    /**
     * Its processMessage is empty; the activity uses it only to post the delayed load-more
     * runnable.
     */
    static class ActivityHandler extends WeakReferenceHandler<OtherAddFriendActivity> {

        protected ActivityHandler(OtherAddFriendActivity activity) {
            super(activity);
        }

        @Override
        public void processMessage(Message msg, OtherAddFriendActivity activity) {

        }
    }
}

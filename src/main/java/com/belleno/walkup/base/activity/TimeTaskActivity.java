/*
 * Shows one timed activity passed in the intent: its picture, name, date range, read count, a
 * countdown, a pager of its tasks and a row of participant avatars, plus share, gift and more-info
 * actions. onCreate binds everything it can from the intent's ActiveInfo first, then sends three
 * HTTP requests whose replies come back through onMsgComplete, keyed by message id. The task reply
 * stores the task list in the local database and fills the pager; the participant reply builds
 * avatar views. currentTime and bitmapUtils are set while binding the intent data and reused when
 * replies arrive, and popupWindow is shared with the touch interceptor that closes it.
 */
package com.belleno.walkup.base.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.viewpagerindicator.TabPageIndicator;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.ActiveDetailsPagerAdapter;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.ActiveTaskInfo;
import com.belleno.walkup.base.bean.ActiveTaskResult;
import com.belleno.walkup.base.bean.ApartActiveUserInfo;
import com.belleno.walkup.base.bean.ApartActiveUserResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.PXUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.ShareToUtils;
import com.belleno.walkup.base.view.CircularImage;
import com.belleno.walkup.base.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskActivity extends BaseActivity implements HttpResponseInter {

    @From(R.id.iv_active_back)
    private ImageView backImage;
    @From(R.id.iv_active_share)
    private ImageView shareImage;
    @From(R.id.tv_invite)
    private TextView inviteText;
    @From(R.id.iv_active_details)
    private ImageView detailsImage;
    @From(R.id.iv_active_gift)
    private ImageView giftImage;
    @From(R.id.tv_active_details_name)
    private TextView nameText;
    @From(R.id.tv_active_details_date)
    private TextView dateText;
    @From(R.id.vp_active_details_pager)
    private ViewPager detailsPager;
    @From(R.id.tv_active_details_people)
    private TextView peopleText;
    @From(R.id.active_details_ll_layout)
    private LinearLayout avatarLayout;
    @From(R.id.tv_active_details_rule)
    private TextView rulesText;
    @From(R.id.tv_active_details_content)
    private TextView contentText;
    @From(R.id.tv_endtime_day)
    private TextView endDayText;
    @From(R.id.tv_endtime_hour)
    private TextView endHourText;
    @From(R.id.tv_active_isend)
    private TextView endedText;
    @From(R.id.tv_active_details_contentmore)
    private TextView contentMoreText;
    @From(R.id.tv_endtime_minute)
    private TextView endMinuteText;
    @From(R.id.tv_active_details_statu)
    private TextView statusText;
    @From(R.id.tv_day)
    private TextView dayText;
    @From(R.id.tv_hour)
    private TextView hourText;
    @From(R.id.tv_minute)
    private TextView minuteText;
    @From(R.id.ll_end_time)
    private LinearLayout endTimeLayout;
    /**
     * Bound to the same view id as endedText, so both fields refer to one view.
     */
    @From(R.id.tv_active_isend)
    private TextView endedTextAlt;
    @From(R.id.tv_activerule)
    private TextView ruleText;
    @From(R.id.iv_activecontentmore)
    private ImageView moreImage;
    @From(R.id.view_line)
    private View lineView;
    @From(R.id.active_tabindicator)
    private TabPageIndicator tabIndicator;

    private ActiveInfo activeInfo;
    private List<ActiveTaskInfo> activeTaskList;
    private UserInfo userInfo;
    
	/**
	 * Tab selected when the pager gets more than two tasks; starts at 0 and changes only when a
	 * task's window strictly contains currentTime.
	 */
	int pageIndex;
	
	/**
	 * Set once in bindActiveInfo and reused in onMsgComplete to pick the current task tab, so
	 * replies are compared against the time the screen opened, not the time they arrived.
	 */
	long currentTime;
	
	long startTime;
	
	long endTime;
	/**
	 * Latest gift popup; kept in a field so PopupTouchInterceptor2 can dismiss it.
	 */
	PopupWindow popupWindow;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_task);
        // The intent must carry an ActiveInfo under "Active"; every bind and request below
        // dereferences it.
        activeInfo = (ActiveInfo) getIntent().getSerializableExtra("Active");
        DbHelper.createDb(this, null);
        // userInfo supplies the user id and token used in the request URLs below.
        userInfo = mSpUtil.getUserInfo();
        setupShareApis(savedInstanceState);
        // initViews runs Inject.inject, which fills the @From fields; every step after it uses
        // those views.
        initViews();
        bindActiveInfo();
        bindClickListeners();
        // Requests are sent last, so currentTime and bitmapUtils, set in bindActiveInfo, already
        // exist when a reply reaches onMsgComplete.
        requestActiveTaskList();
        requestReadActive();
        requestApartUser();
        
    }

    private void initViews() {
        Inject.inject(this);
        // Stays hidden until a task reply with more than two tasks arrives.
        tabIndicator.setVisibility(View.GONE);
        FontColor.textview_black(inviteText, this);
        FontColor.textview_black(ruleText, this);
        FontColor.textview_black(rulesText, this);
        FontColor.textview_black(contentText, this);
        FontColor.textview_black(contentMoreText, this);
        FontColor.textview_black(endedText, this);
        FontColor.textview_black(statusText, this);
        FontColor.textview_black(dayText, this);
        FontColor.textview_black(hourText, this);
        FontColor.textview_black(minuteText, this);
        FontColor.textview_bold(peopleText, this);
        FontColor.textview_bold(endDayText, this);
        FontColor.textview_bold(endHourText, this);
        FontColor.textview_bold(endMinuteText, this);
    }

    private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareApi = null;
    private IWXAPI wxApi;
    
    private void setupShareApis(Bundle savedInstanceState) {
        if (weiboShareApi == null) {
            weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(
                    this, "YOUR_WEIBO_APP_KEY");
        }

        weiboShareApi.registerApp();
        // A non-null saved state means the screen is being recreated, so the intent is passed to
        // handleWeiboResponse and its result reaches WeiboResponseHandler.
        if (savedInstanceState != null) {
            weiboShareApi.handleWeiboResponse(getIntent(),
                    new WeiboResponseHandler(this));
        }
        // Created and registered once per instance; the same object is later handed to
        // ShareToUtils from onClick.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this,
                    "YOUR_WECHAT_APP_ID", true);
            if (wxApi != null) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }
    }

    private void bindActiveInfo() {
        // Created lazily here; the avatar code in onMsgComplete reuses this instance.
        if(bitmapUtils == null){
            bitmapUtils = new HttpBitmapUtils();
        }
        bitmapUtils.display(this, detailsImage,
                activeInfo.f_context_imgurl);
        detailsImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FontColor.textview_black(nameText, this);
        FontColor.textview_black(dateText, this);
        nameText.setText(activeInfo.f_name);

        // The substrings assume a fixed layout with the month at characters 5–6, the day at 8–9
        // and hour:minute at 11–15; a string shorter than 16 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String startMonth = activeInfo.f_start_time
                .substring(5, 7);
        String startDay = activeInfo.f_start_time
                .substring(8, 10);
        String startHour = activeInfo.f_start_time
                .substring(11, 16);
        String endMonth = activeInfo.f_end_time
                .substring(5, 7);
        String endDay = activeInfo.f_end_time
                .substring(8, 10);
        String endHour = activeInfo.f_end_time
                .substring(11, 16);

        // Joins both ends into one label, with the month and the day each followed by its Chinese
        // unit character.
        dateText.setText(startMonth + "月" + startDay
                + "日" + startHour + " - " + endMonth
                + "月" + endDay + "日" + endHour);
        peopleText.setText("" + activeInfo.f_read_num);
        rulesText.setText(activeInfo.f_rules);
        contentText.setText(activeInfo.f_desc);
        startTime = DateUtils.dataToMillis(activeInfo.f_start_time);
        endTime = DateUtils.dataToMillis(activeInfo.f_end_time);
        currentTime = System.currentTimeMillis();
        // Three cases: before the start the label counts down to the start; strictly between start
        // and end it counts down to the end; otherwise, including currentTime exactly equal to
        // startTime, the whole countdown layout is hidden.
        if (currentTime < startTime) {
            endedTextAlt.setVisibility(View.GONE);
            statusText.setText("距离开始时间");
        } else if (currentTime > startTime
                && currentTime < endTime) {
            endedTextAlt.setVisibility(View.GONE);
            statusText.setText("距离结束时间");
        } else {
            endTimeLayout.setVisibility(View.GONE);
        }
        // The countdown always measures to endTime, whichever label was chosen above; after the
        // end it turns negative, but its layout is hidden then.
        long time = endTime - currentTime;
        // Each unit subtracts the larger units already counted. For time = 93,784,000 ms: days =
        // 1, hours = 26 − 24 = 2, minutes = 1563 − 1440 − 120 = 3.
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time / (1000 * 60 * 60))
                - (days * 24);
        long minutes = (time / (1000 * 60))
                - (days * 24 * 60) - (hours * 60);
        long seconds = (time / 1000)
                - (days * 24 * 60 * 60)
                - (hours * 60 * 60) - (minutes * 60);

        endDayText.setText("" + days);
        endHourText.setText("" + hours);
        endMinuteText.setText("" + minutes);
    }

    private void bindClickListeners() {
        // The activity itself listens to all five views; onClick dispatches on the view id.
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        inviteText.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        giftImage.setOnClickListener(this);
    }

    private void requestActiveTaskList() {

        // The first argument of the request, "ActiveTaskList", is the id under which the reply
        // reaches onMsgComplete.
        String url = Api.commonUrl + Api.activeTaskList + "userid="
                + userInfo.f_userid + "&toke=" + userInfo.f_toke
                + "&id=" + activeInfo.activeID + "&os=ANDROID";

        httpRequest.requestNoTitle("ActiveTaskList", url, false,
                null, this, null);

    }

    private void requestReadActive() {
        String url = Api.commonUrl + Api.readActive + "userid="
                + userInfo.f_userid + "&id=" + activeInfo.activeID
                + "&os=ANDROID";
        httpRequest.requestNoTitle("ReadActive", url, false, null,
                this, null);
    }

    private void requestApartUser() {
        // Unlike the other two requests, this URL carries no user id or token, only the activity
        // id.
        String url = Api.commonUrl + Api.apartuser + "&id="
                + activeInfo.activeID + "&os=ANDROID";
        httpRequest.requestNoTitle("ApartUser", url, false, null,
                this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_active_back:
            soundsUtils.startSounds(3);
            finish();
            break;
        // The invite text and the share icon fall through to the same share panel.
        case R.id.tv_invite:
        case R.id.iv_active_share:
            soundsUtils.startSounds(1);
            View v1 = ShareToUtils.initPopupView(TimeTaskActivity.this);
            // INVISIBLE hides the panel's save button while keeping its space in the layout.
            TextView close = (TextView) v1.findViewById(R.id.tv_shareto_save);
            close.setVisibility(View.INVISIBLE);
            ShareToUtils shareToUtils = new ShareToUtils(this, v1);
            shareToUtils.activeShareTo(TimeTaskActivity.this,TimeTaskActivity.this,
                    activeInfo.f_share_title,
                    activeInfo.f_share_context,
                    activeInfo.f_share_imgurl,
                    activeInfo.f_share_url, wxApi,
                    weiboShareApi);

            break;
        case R.id.iv_active_gift:
            soundsUtils.startSounds(1);
            View view = View.inflate(this, R.layout.giftboxpopuwindows, null);
            TextView giftbox = (TextView) view.findViewById(R.id.giftbox);
            giftbox.setText(activeInfo.f_reward_desc);
            // A new popup is built on every tap and replaces the field that PopupTouchInterceptor2
            // reads when dismissing.
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Being outside-touchable with a background drawable lets the popup receive touches
            // outside it, which the interceptor turns into a dismiss.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            int x = PXUtils.dip2px(60, this);
            // The negative y offset lifts the popup from below giftImage so it overlaps the icon
            // by 60 dp.
            popupWindow.showAsDropDown(giftImage, 0, -x);
            popupWindow
                    .setTouchInterceptor(new PopupTouchInterceptor2(
                            this));
            break;
        case R.id.iv_activecontentmore:
            soundsUtils.startSounds(1);
            // WebActivity enables its share button only when isShare is "1", and then takes the
            // share text from the ActiveInfo passed here.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", activeInfo.f_more_url);
            intent.putExtra("isShare", "1");
            intent.putExtra("activeInfo", activeInfo);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    };

    @Override
    public void onMsgComplete(String msgId,
            com.lidroid.xutils.http.ResponseInfo<String> stringResponseInfo) {
        // Dispatches on the message id given when the request was sent; other ids are ignored.
        if ("ActiveTaskList".equals(msgId)) {
            ActiveTaskResult activeTaskResult = ParseJson.getBean(
                    stringResponseInfo.result,
                    ActiveTaskResult.class);
            // Only a parsed result with status "1" is used; a null parse skips the whole branch.
            if (activeTaskResult != null
                    && activeTaskResult.status.equals("1")) {
                // Copies the numeric id into taskInfoid, the string key compared against database
                // rows below.
                for (ActiveTaskInfo taskInfo : activeTaskResult.activeTaskList) {
                    taskInfo.taskInfoid = "" + taskInfo.id;
                }

                activeTaskList = activeTaskResult.activeTaskList;
                boolean isNetActiveInDb = false;
                // The database is consulted only when isEnd is "0"; for any other value the list
                // is inserted unconditionally.
                if("0".equals(activeInfo.isEnd)){
                	List<ActiveTaskInfo> activeTaskInfos = DbHelper.findAll(ActiveTaskInfo.class);
                	List<String> taskInfoIdList = new ArrayList<String>();
                	// Only the first task of the reply is checked: if its taskInfoid is already
                	// stored, nothing is inserted. An empty reply list skips the check and reaches
                	// insertAll with no rows.
                	if (activeTaskInfos != null && !activeTaskList.isEmpty()) {
                		for(ActiveTaskInfo activeTaskInfo :activeTaskInfos){
                        	taskInfoIdList.add(activeTaskInfo.taskInfoid);
                        }
                        for (String nowActiveID : taskInfoIdList) {
                            if (nowActiveID.equals(activeTaskList.get(0).taskInfoid)) {
                                isNetActiveInDb = true;
                            }
                        }
                	}
                	
                }
                if(!isNetActiveInDb){
                	DbHelper.insertAll(activeTaskList);
                }
                ActiveDetailsPagerAdapter myPagerAdapter = new ActiveDetailsPagerAdapter(this, activeTaskList, activeInfo);
                detailsPager.setAdapter(myPagerAdapter);
                // With more than two tasks the divider line gives way to the tab indicator; with
                // one or two tasks the indicator stays hidden.
                if (activeTaskList.size() > 2) {
                    lineView.setVisibility(View.GONE);
                    tabIndicator.setVisibility(View.VISIBLE);
                    // Scans every task and keeps the last one whose window strictly contains
                    // currentTime; if none does, pageIndex keeps its earlier value, 0 at first.
                    for (int i = 0; i < activeTaskList.size(); i++) {
                        // These locals shadow the activity's endTime field, which keeps the
                        // activity-level end.
                        long endTime = DateUtils.dataToMillis(activeTaskList.get(i).f_end_time);
                        long starTime = DateUtils.dataToMillis(activeTaskList.get(i).f_start_time);
                        if (currentTime < endTime
                                && currentTime > starTime) {
                            pageIndex = i;
                        }
                    }

                    tabIndicator.setViewPager(detailsPager, pageIndex);
                }
            }
        } else if ("ApartUser".equals(msgId)) {
            ApartActiveUserResult apartActiveUserResult = ParseJson
                    .getBean(stringResponseInfo.result,
                            ApartActiveUserResult.class);
            if (apartActiveUserResult != null
                    && apartActiveUserResult.status.equals("1")) {
                List<ApartActiveUserInfo> apartActiveUserList = apartActiveUserResult.userlist;
                // Width of the avatar row in pixels; it is 0 if the row has not been laid out yet.
                int screenWidth = avatarLayout.getWidth();
                int x = PXUtils.dip2px(30, this);
                // Each avatar takes 30 dp plus a 20 px left margin, so the row holds screenWidth /
                // imageWidth of them.
                int imageWidth = x + 20;
                // Example: a 1080 px row where 30 dp converts to 90 px gives 110 px slots and room
                // for 9, so 12 users show the first 9 and 5 users show all 5. A width of 0 gives
                // room for none, so any non-empty list then adds no avatars.
                if (apartActiveUserList.size() > (screenWidth / imageWidth)) {
                    int xT = screenWidth / imageWidth;
                    for (int i = 0; i < xT; i++) {
                        CircularImage roundImageView = new CircularImage(
                                this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                x, x);
                        lp.setMargins(20, 0, 0, 0);
                        roundImageView.setLayoutParams(lp);
                        bitmapUtils
                                .display(this,
                                        roundImageView,
                                        apartActiveUserList
                                                .get(i).f_headimgurl);
                        roundImageView
                                .setOnClickListener(
                                        new AvatarClickListener(
                                                this,
                                                apartActiveUserList,
                                                i));
                        avatarLayout.addView(roundImageView);
                    }
                } else {
                    // Every user fits, so all are added, with ExpandableLayout params and no
                    // margin.
                    for (int i = 0; i < apartActiveUserResult.userlist.size(); i++) {
                        CircularImage roundImageView = new CircularImage(
                                this);
                        ExpandableLayout.LayoutParams lp = new ExpandableLayout.LayoutParams(
                                x, x);
                        roundImageView.setLayoutParams(lp);
                        bitmapUtils.display(this,
                                roundImageView,
                                apartActiveUserResult.userlist
                                        .get(i).f_headimgurl);
                        roundImageView.setOnClickListener(new AvatarClickListenerAll(this,apartActiveUserList,i));
                        avatarLayout.addView(roundImageView);
                    }
                }
            }
        }
    }

    /**
     * Errors show nothing; the screen keeps what bindActiveInfo bound from the intent.
     */
    @Override
    public void onError(HttpException error, String msg) {

    }


    /**
     * Result of a Weibo share.
     */
    static class WeiboResponseHandler implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response {
        private final TimeTaskActivity activity;

        WeiboResponseHandler(TimeTaskActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
            // errCode 0 is reported as success; any other code as failure.
            Toast.makeText(activity, response.errCode == 0 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A touch outside the gift popup closes it.
     */
    static class PopupTouchInterceptor2 implements View.OnTouchListener {
        private final TimeTaskActivity activity;

        PopupTouchInterceptor2(TimeTaskActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only an outside touch is consumed, dismissing the popup held in the activity's
            // field; other touches return false so the popup handles them itself.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                activity.popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }

    /**
     * A tap on a participant's avatar opens that user's diary.
     */
    static class AvatarClickListener implements View.OnClickListener {
        final TimeTaskActivity activity;
        final List<ApartActiveUserInfo> users;
        /**
         * Position in users of the avatar this listener belongs to.
         */
        final int index;

        AvatarClickListener(TimeTaskActivity activity, List<ApartActiveUserInfo> users, int index) {
            this.activity = activity;
            this.users = users;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            activity.soundsUtils.startSounds(1);
            // The user is looked up at click time, and their id and nickname are handed to
            // OtherDiaryActivity.start.
            ApartActiveUserInfo user = users.get(index);
            OtherDiaryActivity.start(activity, user.f_userid, user.f_nickname);
        }
    }

    /** Same, for the row that shows every participant. */
    static class AvatarClickListenerAll extends AvatarClickListener {
        /**
         * Adds no behaviour of its own: a click does exactly what AvatarClickListener does.
         */
        AvatarClickListenerAll(TimeTaskActivity activity, List<ApartActiveUserInfo> users, int index) {
            super(activity, users, index);
        }
    }
}

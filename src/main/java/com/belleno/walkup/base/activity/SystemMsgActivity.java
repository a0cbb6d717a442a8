/*
 * Shows the user's personal system messages and handles claiming their rewards. Cached messages
 * from the local database are shown at once, then the server list is requested. When that list
 * arrives, messages with no reward are reported as read, the database is updated or filled, and
 * the adapter is reloaded from it. The award listener is attached only after that. All server
 * replies come back through onMsgComplete, keyed by a request title; an award reply credits either
 * coins (saved to preferences) or step energy.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.PersonalSysAdapter;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.PersonalSysMsg;
import com.belleno.walkup.base.bean.ReceivePersonalAward;
import com.belleno.walkup.base.bean.SysMsgPersonalResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.ParseJson;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements HttpResponseInter {

    private Context context = this;
    @ViewInject(R.id.iv_ssm_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_ssm_title)
    private TextView titleText;

    @ViewInject(R.id.listview_sysmsg)
    private ListView listView;
    PersonalSysAdapter adapter;
    private SysMsgPersonalResult personalResult;
    /**
     * sysMsgs holds the latest server list; localMsgs holds what the database returned, and that
     * is what the adapter displays.
     */
    private List<PersonalSysMsg> sysMsgs;
    UserInfo userInfo;
    private List<PersonalSysMsg> localMsgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        // Read once; its f_userid and f_toke go into every request, and its f_money is the balance
        // that coin rewards add to.
        userInfo = mSpUtil.getUserInfo();
        initViews();
        initListeners();
    }


    /**
     * 初始化ListView
     */
    private void initViews() {
        // Must run before any injected view field is used, or backButton, titleText and listView
        // are still null.
        ViewUtils.inject(this);
        FontColor.textview_black(titleText, context);

        // The adapter starts on the database cache so old messages show while the request is in
        // flight; the response later swaps in fresh data through setData.
        localMsgs = DbHelper.findAll(PersonalSysMsg.class);
        if (adapter == null) {
            adapter = new PersonalSysAdapter(context, localMsgs);
        }
        listView.setAdapter(adapter);
        requestSysMsg();
    }

    /**
     * 初始化领取奖励的监听器
     */
    private void initAwardListener() {
        adapter.setAwardListener(new AwardListener(this));
    }


    /**
     * 初始化监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
    }


    /**
     * 标记已读，只有不会奖励时才标记
     */

    private void markSysMsgRead() {
        // The buffer lives outside the loop, so each request's idgroup carries every qualifying id
        // seen so far, comma-terminated: ids 5 and 9 send "5," and then "5,9,".
        StringBuffer buffer = new StringBuffer();
        for (PersonalSysMsg msg : sysMsgs) {
            // Only messages with neither energy nor coin reward qualify; each qualifying message
            // sends its own markSysMsg request.
            if (msg.f_reward_energy == 0 && msg.f_reward_money == 0) {
                buffer.append(msg.id + ",");
                buffer.substring(0, buffer.length());
                String jsonstr = "userid=" + userInfo.f_userid
                        + "&toke=" + userInfo.f_toke + "&idgroup=" + buffer;
                LogUtils.e("000000000000" + jsonstr);
                httpRequest.request("markSysMsg",
                        Api.markSysMsg, false, jsonstr,
                        this, null);
            }
        }
    }

    /**
     * 请求所有系统消息
     */
    private void requestSysMsg() {
        String jsonstr = "userid=" + userInfo.f_userid
                + "&toke=" + userInfo.f_toke;
        httpRequest.request("sysMsgPersonal",
                Api.sysMsgPersonal, false, jsonstr,
                this, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_ssm_back:
                soundsUtils.startSounds(3);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgComplete(String responseTitle, ResponseInfo<String> responseInfo) {
        if (responseTitle.equals("markSysMsg")) {
            BaseResult result = ParseJson.getBean(
                    responseInfo.result,
                    BaseResult.class);
            // A status of "0" means the mark failed and shows the server's code and message; other
            // statuses pass silently.
            if (result.status.equals("0")) {
                Toast.makeText(this, result.errorcode + " "
                        + result.errmsg, Toast.LENGTH_LONG).show();
            }
        } else if (responseTitle.equals("sysMsgPersonal")) {
            personalResult = ParseJson
                    .getBean(responseInfo.result, SysMsgPersonalResult.class);
            // Success needs both status "1" and errorcode "4000"; anything else lands in the error
            // toast below.
            if (personalResult.status.equals("1")
                    && personalResult.errorcode.equals("4000")) {
                sysMsgs = personalResult.sysmgslist;
                if (sysMsgs != null && sysMsgs.size() != 0) {
                    /* 标记已读 */
                    markSysMsgRead();

                    // Whether the startup cache had rows decides between updating the existing
                    // rows and inserting the server list fresh.
                    if (localMsgs != null && localMsgs.size() > 0) {
                        DbHelper.updateAll(sysMsgs);
                    } else {
                        localMsgs = new ArrayList<>();
                        DbHelper.insertAll(sysMsgs);
                    }
                    // Re-reading from the database makes the list show the stored merge rather
                    // than only the server reply.
                    localMsgs = DbHelper.findAll(PersonalSysMsg.class);
                    adapter.setData(localMsgs);

                    /* 奖励领取监听 */
                    initAwardListener();
                }
            } else {
                // Code and message are joined with no separator, so "4001" and "bad token" show as
                // "4001bad token".
                Toast.makeText(this, personalResult.errorcode
                        + personalResult.errmsg, Toast.LENGTH_SHORT).show();
            }
        } else if (responseTitle.equals("receivePersonalAward")) {
            ReceivePersonalAward receivePersonalAward = ParseJson.getBean(
                    responseInfo.result, ReceivePersonalAward.class);
            if (receivePersonalAward.status.equals("1")
                    && receivePersonalAward.errorcode.equals("4000")) {
                // A zero energy reward is treated as a coin reward. With f_money 120 and a reward
                // of 30, the stored "f_money" becomes 150.
                if (receivePersonalAward.f_reward_energy == 0) {
                    soundsUtils.startSounds(8);
                    userInfo.f_money += receivePersonalAward.f_reward_money;
                    mSpUtil.putInt("f_money", userInfo.f_money);

                    Toast.makeText(
                            this,
                            "领取成功，增加"
                                    + receivePersonalAward.f_reward_money
                                    + "金币", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Here the reward's energy is added to the detector's current energy: 40 plus
                    // 10 sets 50. Any coin amount in the same reply is not credited in this
                    // branch.
                    soundsUtils.startSounds(9);
                    StepDetector.setEnergy(receivePersonalAward.f_reward_energy
                            + mStepDetector.getEnergy());

                    Toast.makeText(
                            this,
                            "领取成功，增加"
                                    + receivePersonalAward.f_reward_energy
                                    + "能量", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                soundsUtils.startSounds(6);
                Toast.makeText(this, receivePersonalAward.errmsg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Network failures are dropped here, with no toast and no retry.
     */
    @Override
    public void onError(HttpException error, String msg) {
    }
}

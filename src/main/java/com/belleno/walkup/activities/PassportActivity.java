/*
 * Shows the user's passport as five swipeable fragments whose pages and radio tabs are kept in
 * step: a page change checks the tab at the same index in RADIO_IDS, and a tab change moves the
 * pager. A StepReceiver registered in processLogic and unregistered in onDestroy feeds step counts
 * to the check-in popup while it is shown. Check-in info is fetched when the stored check-in flag
 * is zero, and a level-up reported by the user-info fragment opens that popup in a state chosen
 * from stored check-in values. A one-time guide popup appears on focus when the stored rank is 1.
 */
package com.belleno.walkup.activities;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FragmentTabAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.PassportCheckinInfo;
import com.belleno.walkup.fragment.PTAchievementFragment;
import com.belleno.walkup.fragment.PTHealthFragment;
import com.belleno.walkup.fragment.PTTraveLogFragment;
import com.belleno.walkup.fragment.PTUserInfoFragment;
import com.belleno.walkup.fragment.PTVisaFragment;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.CheckInPopup;
import com.belleno.walkup.views.PassportGuidePopup;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PassportActivity extends BaseActivity implements View.OnClickListener, PTUserInfoFragment.LevelUpListener, StepListener {

    protected ViewPager viewPager;
    protected ImageView closeButton;
    private RadioGroup tabGroup;
    private ArrayList<Fragment> fragments;
    private StepReceiver stepReceiver;
    /**
     * Step count passed in under init_step_num; handed to the health fragment and used as the
     * popup's first walked number.
     */
    private int initialStepNum;
    /**
     * Created on the first level-up and reused afterwards; a back press dismisses it before the
     * activity is left.
     */
    private CheckInPopup passportDialog;
    private PassportCheckinInfo checkinInfo;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // RADIO_IDS is indexed by page position, so its order must match the order in which
            // fragments are added.
            tabGroup.check(RADIO_IDS[position]);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_passport);
        viewPager = (ViewPager) findViewById(R.id.vp_passport);
        closeButton = (ImageView) findViewById(R.id.iv_close_pt);
        tabGroup = (RadioGroup) findViewById(R.id.rg_passport);
    }

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initialStepNum = getIntent().getIntExtra("init_step_num", 0);
        stepReceiver = new StepReceiver(this);
        // Registers this activity as step listener; onDestroy unregisters it.
        stepReceiver.register(mContext);
        // Check-in info is requested only when the stored flag is zero.
        if (0 == mSPUtil.getInt("is_today_checkin", 0)) {
            checkIn();
        }

        fragments = new ArrayList<>();
        PTUserInfoFragment userInfoFragment = new PTUserInfoFragment();
        userInfoFragment.setLevelUpListener(this);
        PTHealthFragment healthFragment = new PTHealthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("init_step_num", initialStepNum);
        healthFragment.setArguments(bundle);
        // The order of these adds fixes page indices 0 to 4, which RADIO_IDS and the tab switch
        // both rely on.
        fragments.add(userInfoFragment);
        fragments.add(healthFragment);
        fragments.add(new PTVisaFragment());
        fragments.add(new PTAchievementFragment());
        fragments.add(new PTTraveLogFragment());

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));

        viewPager.addOnPageChangeListener(pageChangeListener);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id) {
                    case R.id.rb_userinfo:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_health:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_visa:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_achievement:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.rb_travelog:
                        viewPager.setCurrentItem(4);
                        break;
                    default: break;
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown only when focus is gained, the stored rank is 1 and it has not been
        // shown before; storing true afterwards keeps it from appearing again.
        if (hasFocus && 1 == mSPUtil.getInt("passport_rank", 0) && !mSPUtil.getBoolean("is_show_passport_rank", false)) {
            PassportGuidePopup guideBlockPopup = new PassportGuidePopup(this);
            if (!guideBlockPopup.isShowing()) {
                guideBlockPopup.showAtLocation((View) findViewById(R.id.rl_passport), Gravity.BOTTOM, 0, 0);
                mSPUtil.putBoolean("is_show_passport_rank", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_close_pt == v.getId()){
            SoundManager.playSound(3);
            finish();
        }
    }

    @Override
    public void onLevelUp() {
        // Example: checked in today with 3 of 3 days remaining gives step 5, with 2 of 3 gives
        // step 4; not checked in gives step 1 whatever the counts.
        int remainNum = mSPUtil.getInt("remain_checkin_day_num", 0);
        int totalNum = mSPUtil.getInt("passport_upgrade_need_walk_day", 0);
        int checkinFlag = mSPUtil.getInt("is_today_checkin", 0);
        if (null == passportDialog) {
            passportDialog = new CheckInPopup(mContext);
        }
        if (0 != checkinFlag) { //今日已签到
            if (remainNum == totalNum) {
                passportDialog.setStep(5); //剩余打卡天数等于升级所需天数
            } else {
                passportDialog.setStep(4);
            }
        } else {
            passportDialog.setStep(1); //今日未签到
        }
        // Starts from the initial step count; onStepChanged keeps it current while the popup is
        // showing.
        passportDialog.setWalkedNum(initialStepNum);
        passportDialog.showAtLocation((View) findViewById(R.id.rl_passport), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onStepChanged(int steps) {
        // Step updates are dropped while the popup is absent or hidden.
        if (null != passportDialog && passportDialog.isShowing()) {
            passportDialog.setWalkedNum(steps);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != stepReceiver) {
            stepReceiver.unregister(this);
        }
        // Removes the page listener added in processLogic.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        if ( passportDialog != null && passportDialog.isShowing()){
            passportDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    //获取签到信息
    private void checkIn(){

        // userId and token are read from preferences with null as the default.
        String userId = mSPUtil.getString("userId", (String) null);
        String token = mSPUtil.getString("token", (String) null);
        // Both the current date string and the current time in milliseconds go with the request.
        long checkinTime = System.currentTimeMillis();
        String date = DateUtils.getCurrentDate();
        CityPassportApi cityPassportApi = mHttpUtils.createService(CityPassportApi.class);
        Call<HttpResult<PassportCheckinInfo>> respCall = cityPassportApi.getPassportCheckInInfo(userId, token, date,
                checkinTime, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        BaseCallback<HttpResult<PassportCheckinInfo>> httpResultBaseCallback = new BaseCallback<HttpResult<PassportCheckinInfo>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<PassportCheckinInfo>> call, Response<HttpResult<PassportCheckinInfo>> response) {
                HttpResult<PassportCheckinInfo> httpResult = response.body();
                checkinInfo = httpResult.getData();
                // The info is saved only on error code 4000 with status 1 and a check-in flag of
                // 0; any other server result shows its error message, and a failed call is only
                // logged.
                if (1 == httpResult.getStatus() && 4000 == httpResult.getErrorCode()) {
                    if (0 == checkinInfo.getCheckInFlag()){
                        mSPUtil.savePassportCheckinInfo(checkinInfo);
                    }
                } else {
                    ToastUtils.showToast(mContext, httpResult.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<PassportCheckinInfo>> call, Throwable t) {
                t.printStackTrace();
            }
        };
        mHttpUtils.enqueueWithLoading(mContext, respCall, httpResultBaseCallback);
    }

    /**
     * Tab ids in page order; the page listener checks the tab at the selected position.
     */
    private static final int[] RADIO_IDS = {
            R.id.rb_userinfo,
            R.id.rb_health,
            R.id.rb_visa,
            R.id.rb_achievement,
            R.id.rb_travelog
    };

}

/*
 * Lets the user pick a sex and birth date for a passport, shows the stored nickname, id and
 * avatar, and submits a checkin request. A successful reply is saved to shared preferences before
 * the screen closes with RESULT_OK. initView binds the views, and setListener wires the title bar,
 * the confirm text and the sex radios. processLogic builds the date wheels and fills the views
 * from stored values, and submitCheckin later reads those wheels and fields. The sex field is
 * shared by the radio listener, the initial stored value and the request.
 */
package com.belleno.walkup.activities;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.d.WheelTime;
import com.bigkoo.pickerview.lib.WheelView;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.PassportCheckinInfo;
import com.belleno.walkup.dialog.PassportModifyDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TitleBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity for issuing passport (checkin and gain container).
 */
public class PassportIssueActivity extends BaseActivity implements View.OnClickListener {

    protected TitleBar titleBar;
    protected ImageView headerImage;
    protected RadioButton maleRadio;
    protected RadioButton femaleRadio;
    protected RadioGroup sexGroup;
    protected WheelView yearWheel;
    protected WheelView monthWheel;
    protected WheelView dayWheel;
    protected LinearLayout timeChoiceLayout;
    protected TextView confirmInfoText;
    protected TextView nicknameText;
    protected TextView passportIdText;

    /**
     * Created in processLogic and read again by submitCheckin, so a checkin can only be submitted
     * after processLogic has run.
     */
    private WheelTime timePicker;
    /**
     * Holds 1 when the male radio is checked and 0 for any other checked radio; it is seeded from
     * the stored "sex" value (default 0) and sent as-is in the request.
     */
    private int sex;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_passport_issue);
        titleBar = (TitleBar) findViewById(R.id.tb_passport_issue);
        headerImage = (ImageView) findViewById(R.id.iv_passport_header);
        maleRadio = (RadioButton) findViewById(R.id.rb_passport_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_passport_female);
        sexGroup = (RadioGroup) findViewById(R.id.rg_passport_sex);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        timeChoiceLayout = (LinearLayout) findViewById(R.id.ll_time_choice);
        confirmInfoText = (TextView) findViewById(R.id.tv_confirm_info);
        nicknameText = (TextView) findViewById(R.id.tv_passport_nickname);
        passportIdText = (TextView) findViewById(R.id.tv_passport_id);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        confirmInfoText.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.playSound(1);
                if (checkedId == R.id.rb_passport_male) {
                    sex = 1;
                } else {
                    sex = 0;
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // 初始化时间日期
        timePicker = new WheelTime(timeChoiceLayout, TimePickerView.Type.YEAR_MONTH_DAY);
        // 设置起始时间
        timePicker.setStartYear(1900);
        // 设置结束时间
        timePicker.setEndYear(2016);
        // 默认选中日期
        timePicker.setPicker(
                1990,
                0,
                1);
        // Non-cyclic wheels stop at the 1900 and 2016 bounds instead of wrapping around; the
        // default selection is year 1990, month argument 0, day 1.
        timePicker.setCyclic(false);

        nicknameText.setText(mSPUtil.getString("nickName", null));
        passportIdText.setText(getString(R.string.passport_id, mSPUtil.getString("walkupId", null)));

        // Checking a radio below goes through the group's change listener if it is already
        // registered, which sets sex again from the checked radio's id.
        sex = mSPUtil.getInt("sex", 0);
        if (sex == 0) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }

        String avatar = mSPUtil.getUserInfo().getHeadImgurl();
        // Only http or https avatar values are loaded from the network; null or any other value
        // falls back to the bundled default avatar.
        if (avatar != null && URLUtil.isNetworkUrl(avatar)) {
            mImageUtil.loadAvatarCircle(avatar, headerImage);
        } else {
            mImageUtil.loadResourceCircle(R.drawable.default_avatar, headerImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_info:
                SoundManager.playSound(1);
                // 确认后再提交签证信息
                final PassportModifyDialog dialog = new PassportModifyDialog(mContext);
                // The checkin request is sent only from the dialog's confirm callback, and the
                // dialog is dismissed right after the call is queued.
                dialog.setListener(new PassportModifyDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        submitCheckin();
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Submit checkin action to obtain container
     */
    private void submitCheckin() {
        // 提交签证信息到服务器
        String userId = mSPUtil.getString("userId", null);
        String token = mSPUtil.getString("token", null);
        // The normalized wheel date is sent in the request and, on success, is also cut down to a
        // substring for storage.
        final String birth = DateUtils.normalizeDate(timePicker.getTime());
        String checkDate = DateUtils.getCurrentDate();
        // Epoch milliseconds taken at submit time, sent next to the current-date string.
        long currentTamp = System.currentTimeMillis();

        LogUtils.logError("mWheelTime.getTime: " + birth);
        LogUtils.logError("birth: " + birth);

        // Region, language and the fixed platform tag follow the user fields; this argument order
        // must match the parameter order of receivePassport.
        Call<HttpResult<PassportCheckinInfo>> call = mHttpUtils.createService(CityPassportApi.class).receivePassport(
                userId, token, sex, birth, checkDate, currentTamp,
                LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");

        BaseCallback<HttpResult<PassportCheckinInfo>> o = new BaseCallback<HttpResult<PassportCheckinInfo>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<PassportCheckinInfo>> call, Response<HttpResult<PassportCheckinInfo>> response) {
                // Status 1 together with error code 4000 counts as success; any other pair shows
                // the server's message instead of saving anything.
                HttpResult<PassportCheckinInfo> result = response.body();
                // The stored rank is the next rank minus one, so a next rank of 3 stores 2. The
                // stored birth is characters 5 to 9 of the normalized date, which for a value
                // shaped like 1990-01-01 is 01-01, so the date must be at least 10 characters
                // long.
                PassportCheckinInfo data = result.getData();
                /* 签证成功，保存签证数据，关闭当前页面 */
                if (1 == result.getStatus() && 4000 == result.getErrorCode()) {
                    // 保存性别
                    mSPUtil.putInt("sex", sex);
                    // 保存护照等级
                    mSPUtil.putInt("passport_rank",
                            data.getNextPassportRank().getRank() - 1);
                    // 保存用户的生日
                    mSPUtil.putString("birth", birth.substring(5, 10));
                    // 保存签证信息
                    mSPUtil.savePassportCheckinInfo(data);
                    // 保存当前容器数
                    mSPUtil.putInt("container", data.getNowContainerNum());
                    // 返回结果并关闭页面
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A body-level failure keeps the activity open, so the user can change the
                    // inputs and confirm again.
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<PassportCheckinInfo>> call, Throwable t) {
                // nothing to do
            }
        };

        // Retrofit runs the call asynchronously, so the callback above fires after submitCheckin
        // has already returned.
        mHttpUtils.enqueueWithLoading(mContext, call, o);
    }
}

/*
 * Adds step and energy polling to BaseActivity, with the values kept in preferences under
 * today_step, task_step and energy_step. startTimerPoll runs a Timer whose task calls
 * sendStepUpdate or sendEnergyUpdate off the main thread. These post messages with what 200 or 201
 * through mHandler to genCallback. Step counts also trigger achievement checks, and onDestroy
 * cancels the timer.
 */
package com.belleno.walkup.base.activity;

import android.os.Bundle;
import android.os.Message;

import com.belleno.walkup.base.bean.UserEnergy;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.SPUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseStepActivity extends BaseActivity {

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Set in onCreate, so every method that reads preferences needs onCreate to have run.
     */
    private SPUtil mSPUtil;

    /**
     * Fixed by the first startTimerPoll call: true polls steps, false polls energy.
     */
    boolean isStepOrEnergy;

    /**
     * Returns the stored energy with negative values read as 0, capped at f_container * 50. With
     * f_container 4 and 250 stored, it returns 200.
     */
    public int getEnergy(UserInfo userInfo) {
        int mEnergy = 0;
        int mEnergyFromSp = mSPUtil.getInt("energy_step", 0);
        LogUtils.e("能量SP-----" + mEnergyFromSp);
        if (mEnergyFromSp >= 0)
            mEnergy = mEnergyFromSp;

        if (mEnergy > userInfo.f_container * 50) {
            mEnergy = userInfo.f_container * 50;
        }

        return mEnergy;
    }

    public int getTodayStep() {
        return mSPUtil.getInt("today_step", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSPUtil = SPUtil.getInstance();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTimerTask != null)
            mTimerTask.cancel();

        if (mTimer != null)
            mTimer.cancel();
    }

    public boolean resetEnergy(int energy) {
        // 重置能量

        return mSPUtil.putInt("energy_step", energy);
    }

    /**
     * Copies the first UserEnergy row of the current user into energy_step, with negative values
     * stored as 0. A missing row leaves the stored value unchanged.
     */
    public void saveEnergy() {
        UserInfo mUserInfo = mSpUtil.getUserInfo();
        if (mUserInfo != null) {

            List<UserEnergy> list = (List<UserEnergy>) DbHelper.selectByUserId(UserEnergy.class, mUserInfo.f_userid);
            if (list == null || list.size() == 0)
                return;

            int energy = list.get(0).f_energy;

            resetEnergy(energy < 0 ? 0 : energy);
        }
    }

    public void sendEnergyUpdate() {

        Message msg = Message.obtain();

        if (msg == null)
            msg = new Message();

        msg.what = 201;
        sendHandlerMessageS(msg);
    }

    public void sendStepUpdate() {
        // Runs on the timer thread. The message carries both counts under the same keys the
        // preferences use.
        int stepTmp = mSPUtil.getInt("today_step", 0);
        int taskStep = mSPUtil.getInt("task_step", 0);

        stepAchieve(stepTmp);

        Message msg = Message.obtain();

        if (msg == null)
            msg = new Message();

        msg.what = 200;

        // This copies the shared myBundle, so the message also carries any other entries it
        // already holds.
        Bundle data = new Bundle(myBundle);
        data.putInt("today_step", stepTmp);
        data.putInt("task_step", taskStep);

        msg.setData(data);

        sendHandlerMessageS(msg);

    }

    public void setTaskStepToSP(int i) {
        mSPUtil.putInt("task_step", i);
    }

    public void startTimerPoll(boolean isEnergy, long delay, long period) {

        initHandler();

        // Only the first call schedules the timer; later calls keep the existing timer and its
        // mode. delay and period are in milliseconds.
        if (mTimer == null) {
            isStepOrEnergy = isEnergy;
            mTimer = new Timer();
            mTimerTask = new StepTimerTask2(BaseStepActivity.this);
            mTimer.schedule(mTimerTask, delay, period);
        }

    }

    public void stepAchieve(int stepTmp) {
        // Each milestone matches only inside a narrow open window, so it fires only when a poll
        // lands there: 5001 to 5009 gives id 9, and 10005 gives id 10. Fewer than 500 steps during
        // the 23:00 hour gives id 8.
        if ((stepTmp > 5000) && (stepTmp < 5010)) {
            checkAchieveState(9);
        } else if ((stepTmp > 10000) && (stepTmp < 10010)) {
            checkAchieveState(10);
        } else if ((stepTmp > 30000) && (stepTmp < 30010)) {
            checkAchieveState(11);
        } else if ((stepTmp > 50000) && (stepTmp < 50010)) {
            checkAchieveState(12);
        } else if ((stepTmp > 100000) && (stepTmp < 100010)) {
            checkAchieveState(13);
        } else if (stepTmp < 500) {
            long timeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);

            if (curHour == 23) {
                checkAchieveState(8);
            }
        }
    }

    public void updateMapDate() {
    }

    /**
     * Polls the stored steps (isStepOrEnergy true) or energy and posts the update.
     */
    static class StepTimerTask2 extends TimerTask {
        private final BaseStepActivity activity;

        StepTimerTask2(BaseStepActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.isStepOrEnergy) {
                activity.sendStepUpdate();
            } else {
                activity.sendEnergyUpdate();
            }
        }
    }

}

/*
 * Builds one pager page per activity task, with a status button, step text and progress bar. These
 * are chosen by comparing the current time with the activity's start and end times and the task's
 * start, end and reward-end times, together with info.f_ispart and the task's f_isfinish and isget
 * flags. The step count comes from the step counter when the activity has one task, otherwise from
 * the stored int "active"+taskInfoid. The button opens GetGiftActivity for a reached, unclaimed
 * task, or sends the join request for an unjoined activity. A successful join sets f_ispart to "1"
 * and calls notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every page is
 * rebuilt with the new state.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.GetGiftActivity;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.ActiveTaskInfo;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.StepUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

/*
 * 活动详情Adapter
 */
public class ActiveDetailsPagerAdapter extends PagerAdapter {

	List<ActiveTaskInfo> mlist;
	Context context;
	ActiveInfo info;
	/**
	 * Overwritten by each instantiateItem call, so it holds the count of whichever page was built
	 * last.
	 */
	int stepCount;
	SPUtil spUtil;
	int taskFinishCount;

	public ActiveDetailsPagerAdapter(Context context,
			List<ActiveTaskInfo> taskinfo, ActiveInfo info) {
		this.mlist = taskinfo;
		this.context = context;
		this.info = info;
		spUtil = SPUtil.getInstance();
	}

	public void setData(List<ActiveTaskInfo> taskinfo) {
		this.mlist = taskinfo;
	}

	@Override
	public void destroyItem(ViewGroup contaner, int position, Object object) {
		contaner.removeView((View) object);
	}

	@Override
	public int getCount() {
		// mlist must be non-null here.
		return mlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager destroy and rebuild every page on notifyDataSetChanged, which is how a
		// join reply refreshes the buttons.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View view = View.inflate(context,R.layout.iteam_active_details_pager_iteam, null);
		final TextView tv_active_step_progress = (TextView) view.findViewById(R.id.tv_active_step_progress);
		final ProgressBar progressbar_active = (ProgressBar) view.findViewById(R.id.progressbar_active);
		progressbar_active.setMax(mlist.get(position).f_claim_num);
		TextView clunmText = (TextView) view.findViewById(R.id.tv_clunm_step);
		FontColor.textview_black(clunmText, context);
		FontColor.textview_bold(tv_active_step_progress, context);
		
		final Button bt_active_status = (Button) view.findViewById(R.id.bt_active_status);
		
		// currentTime is converted through the same DateUtils path as every other time, and the
		// click listener keeps this value.
		final long currentTime = DateUtils.dataToMillis(DateUtils.getNowDateString());
		long task_endTime = DateUtils.dataToMillis(mlist.get(position).f_end_time);
		long active_end_endTime = DateUtils.dataToMillis(info.f_end_time);
		long active_startTime = DateUtils.dataToMillis(info.f_start_time);
		long active_task_start_time = DateUtils.dataToMillis(mlist.get(position).f_start_time);
		// The reward-end time closes the window in which a reached task can still be claimed.
		long active_sign_endTime = DateUtils.dataToMillis(mlist.get(position).f_reward_end_time);
		
		FontColor.button_regular(bt_active_status, context);
		
		//活动的步数
		if(mlist.size() == 1) {
			stepCount = StepUtil.getInstance(context).getTimeStepNum(active_startTime, currentTime);
		} else {
			stepCount = spUtil.getInt("active"+mlist.get(position).taskInfoid, 0);
		}
		
		// This compares against the step count of this task, set just above.
		if(stepCount>= mlist.get(position).f_claim_num) {
			// Written back into the task object, which the click listener reads later. For
			// example, with f_claim_num 5000, a count of 5200 marks the task as reached.
			mlist.get(position).alreayFinish = true;
		} else {
			mlist.get(position).alreayFinish = false;
		}
		
		// There are four windows: before the activity starts, while it runs, after it ends but
		// before reward end, and after reward end. An f_ispart value other than "0" or "1" leaves
		// the button as inflated.
		if (currentTime < active_startTime) { // 活动未开始
			//是否为分阶段
			if("1".equals(info.f_ispart)) {
				bt_active_status.setBackgroundResource(R.drawable.active_ing);
				bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
				bt_active_status.setText("即将开始");
				tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
				progressbar_active.setProgress(0);
			} else if("0".equals(info.f_ispart)) {
				// This state is the one the click listener turns into a join request.
				bt_active_status.setBackgroundResource(R.drawable.startactive);
				bt_active_status.setText("预约挑战");
				progressbar_active.setProgress(0);
				tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
			}

		} else if (currentTime >= active_startTime && currentTime < active_end_endTime) {

			// Not joined: the state depends only on the task's own window, and progress stays at
			// 0.
			if("0".equals(info.f_ispart)) {
				if(currentTime > task_endTime) {
					bt_active_status.setBackgroundResource(R.drawable.active_ing);
					bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
					bt_active_status.setText("已过期");
					tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
					progressbar_active.setProgress(0);
				} else if(currentTime <= task_endTime && currentTime >= active_task_start_time){
					bt_active_status.setBackgroundResource(R.drawable.startactive);
					bt_active_status.setText("立即挑战");
					tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
					progressbar_active.setProgress(0);
				} else if(currentTime < active_task_start_time) {
					bt_active_status.setBackgroundResource(R.drawable.active_ing);
					bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
					bt_active_status.setText("未开始");
					progressbar_active.setProgress(0);
					tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
				}
			} else if("1".equals(info.f_ispart)) {
				
				// Joined: before the task starts, after it ends, or inside its window, each split
				// further by f_isfinish and the claim condition.
				if(currentTime< active_task_start_time) {
					bt_active_status.setBackgroundResource(R.drawable.active_ing);
					bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
					bt_active_status.setText("未开始");
					tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
					progressbar_active.setProgress(0);
				} else if(currentTime > task_endTime) {
					if("1".equals(mlist.get(position).f_isfinish)) { 
						bt_active_status.setBackgroundResource(R.drawable.active_ing);
						bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
						bt_active_status.setText("已完成");
						tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
						progressbar_active.setProgress(mlist.get(position).f_claim_num);
					} else {
						// This condition must match the one in ActiveStatusClickListener, or the
						// button text and the tap action would disagree.
						if(mlist.get(position).alreayFinish && "0".equals(mlist.get(position).f_isfinish) && !mlist.get(position).isget) {
							bt_active_status.setBackgroundResource(R.drawable.finishactive);
							bt_active_status.setText("领取奖励");
							progressbar_active.setProgress(mlist.get(position).f_claim_num);
							tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
						} else {
							bt_active_status.setBackgroundResource(R.drawable.active_ing);
							bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
							bt_active_status.setText("已过期");
							tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
							progressbar_active.setProgress(0);
						}
					} 
				} else if(currentTime <= task_endTime && currentTime >= active_task_start_time) {
					if("1".equals(mlist.get(position).f_isfinish)) {
						bt_active_status.setBackgroundResource(R.drawable.active_ing);
						bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
						bt_active_status.setText("已完成");
						tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
						progressbar_active.setProgress(0);
					} else {
						if(mlist.get(position).alreayFinish && "0".equals(mlist.get(position).f_isfinish) && !mlist.get(position).isget) {
							bt_active_status.setBackgroundResource(R.drawable.finishactive);
							bt_active_status.setText("领取奖励");
							progressbar_active.setProgress(mlist.get(position).f_claim_num);
							tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
						} else {
							bt_active_status.setBackgroundResource(R.drawable.active_ing);
							bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
							bt_active_status.setText("进行中");
							// ProgressBar clamps values above f_claim_num to its max.
							progressbar_active.setProgress(stepCount);
							tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
						}
					}
				}
			}
		} else if (currentTime >= active_end_endTime && currentTime < active_sign_endTime) {
			// After the activity ends, only a reached, unclaimed task still offers a reward.
			if("1".equals(mlist.get(position).f_isfinish)) {
				bt_active_status.setBackgroundResource(R.drawable.active_ing);
				bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
				bt_active_status.setText("已结束");
				tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
				progressbar_active.setProgress(0);
			} else {
				if(mlist.get(position).alreayFinish && "0".equals(mlist.get(position).f_isfinish) && !mlist.get(position).isget) {
					bt_active_status.setBackgroundResource(R.drawable.finishactive);
					bt_active_status.setText("领取奖励");
					tv_active_step_progress.setText(stepCount + "/" + mlist.get(position).f_claim_num);
					progressbar_active.setProgress(mlist.get(position).f_claim_num);
				} else {
					bt_active_status.setBackgroundResource(R.drawable.active_ing);
					bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
					bt_active_status.setText("已结束");
					tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
					progressbar_active.setProgress(0);
				}
			} 
		} else if (currentTime >= active_sign_endTime) {
			// Once the reward window has closed, every task shows as ended, whatever its flags.
			bt_active_status.setBackgroundResource(R.drawable.active_ing);
			bt_active_status.setTextColor(context.getResources().getColor(R.color.bac6d0));
			bt_active_status.setText("已结束");
			tv_active_step_progress.setText("0/" + mlist.get(position).f_claim_num);
			progressbar_active.setProgress(0);
		}

		// The listener keeps the build-time currentTime, so its time checks use when the page was
		// built, not when it is tapped.
		bt_active_status.setOnClickListener(new ActiveStatusClickListener(this,currentTime,position));

		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void requestApartActive() {
		UserInfo userInfo = spUtil.getUserInfo();
    	// The query carries the stored user's id and toke, the activity id and the OS name. The
    	// reply goes to PartActiveResponseListener.
    	String url = Api.commonUrl+Api.partActive+"userid="+userInfo.f_userid+"&toke="+userInfo.f_toke+"&id="+info.activeID+"&os="+"ANDROID";
    	new StepHttpRequest().requestNoTitle("ReadActive", url, false,null,new PartActiveResponseListener(this), null);
    }

	/**
	 * The task button: a reached task opens the gift box; a task that can still be joined is
	 * joined.
	 */
	static class ActiveStatusClickListener implements View.OnClickListener {
		private final ActiveDetailsPagerAdapter adapter;
		private final long currentTime;
		private final int position;

		ActiveStatusClickListener(ActiveDetailsPagerAdapter adapter, long currentTime, int position) {
			this.adapter = adapter;
			this.currentTime = currentTime;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The task is re-read at tap time, so alreayFinish reflects the last page build.
			ActiveTaskInfo task = adapter.mlist.get(position);
			if (task.alreayFinish && "0".equals(task.f_isfinish) && !task.isget) {
				Intent intent = new Intent(adapter.context, GetGiftActivity.class);
				intent.putExtra("taskInfoid", task.taskInfoid);
				// The count is computed the same way as in instantiateItem, so the gift page gets
				// this task's own count rather than the shared stepCount field.
				int taskStepCount = adapter.mlist.size() == 1
						? StepUtil.getInstance(adapter.context).getTimeStepNum(DateUtils.dataToMillis(adapter.info.f_start_time), currentTime)
						: adapter.spUtil.getInt("active" + task.taskInfoid, 0);
				intent.putExtra("stepCount", String.valueOf(taskStepCount));
				intent.putExtra("activeInfo", adapter.info);
				adapter.context.startActivity(intent);
			} else if ("0".equals(adapter.info.f_ispart)
					&& currentTime < DateUtils.dataToMillis(task.f_end_time)) {
				adapter.requestApartActive();
			}
		}
	}

	/**
	 * Reply of joining the activity.
	 */
	static class PartActiveResponseListener implements HttpResponseInter {
		private final ActiveDetailsPagerAdapter adapter;

		PartActiveResponseListener(ActiveDetailsPagerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			BaseResult result = ParseJson.getBean(responseInfo.result, BaseResult.class);
			// A reply that does not parse shows nothing; status "1" means success, and any other
			// status shows the server's errmsg.
			if (result != null && "1".equals(result.status)) {
				adapter.info.f_ispart = "1";
				adapter.notifyDataSetChanged();
				Toast.makeText(adapter.context, "已参加活动", Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(adapter.context, result.errmsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(HttpException error, String msg) {
		}
	}
}

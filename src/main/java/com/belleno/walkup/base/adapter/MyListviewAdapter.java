/*
 * Binds a list of TaskInfo records to task rows showing the claim target, name, reward, step count
 * and a progress bar, then styles each row by its status string "0" to "3". getView fills or
 * reuses a ViewHolder and stores it and the current task in the fields mHolder and taskinfo. It
 * then calls taskStatus and finishTask, which read those fields, so both must run inside the same
 * getView call right after binding. Rows with status "2" or "3" add their task id to
 * tasklistResult.finish_taskid as they are drawn. Tapping the progress icon plays a sound and
 * passes the task to the RemoveItemListener, but only while its status is "2".
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.TaskInfo;
import com.belleno.walkup.base.bean.TasklistResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;

import java.util.ArrayList;
import java.util.List;

public class MyListviewAdapter extends BaseAdapter {
	private TextView tv_homepage_money;
	private LayoutInflater inflater = null;
	private TaskInfo taskinfo;
	private UserInfo userInfo;
	private Context context;
	private List<TaskInfo> list;
	private HttpUtils httpUtils;

	private TasklistResult tasklistResult;
	int step;
	SPUtil spUtil;
	/**
	 * Holds the holder of the row most recently bound; taskStatus and finishTask write through it,
	 * so it is only meaningful during a getView call.
	 */
	ViewHolder mHolder;

	// 提供绑定的接口
	public interface RemoveItemListener {
		/**
		 * Called from FinishTaskClickListener with the tapped task, only when that task's status
		 * is "2" and a listener has been set.
		 */
		void finish(TaskInfo taskinfo);
	}

	public void setRemoveItemListener(RemoveItemListener l) {
		this.listener = l;
	}

	public RemoveItemListener listener;

	public MyListviewAdapter(Context context, List<TaskInfo> list,
			UserInfo userInfo, TextView tv_homepage_money) {
		this.context = context;
		this.list = list;
		this.userInfo = userInfo;
		this.tv_homepage_money = tv_homepage_money;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		soundsUtils = new SoundsUtils(context);
	}

	public MyListviewAdapter(Context context, List<TaskInfo> list) {
		this.context = context;
		this.list = list;
		this.spUtil = SPUtil.getInstance();
		userInfo = userInfo;
		tv_homepage_money = tv_homepage_money;
		if (soundsUtils == null) {
			soundsUtils = new SoundsUtils(context);
		}

	}

	public MyListviewAdapter(Context context, UserInfo userInfo,
			TextView tv_homepage_money) {
		this.context = context;
		this.list = list;
		this.userInfo = userInfo;
		this.tv_homepage_money = tv_homepage_money;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		soundsUtils = new SoundsUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated, its @ViewInject fields are filled and fonts are applied once,
		// and the holder is cached in the view's tag for reuse.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_listview_task, null);
			ViewUtils.inject(mHolder, convertView);
			FontColor.textview_black(mHolder.nameText, context);
			FontColor.textview_black(mHolder.goalLabel, context);
			FontColor.textview_bold(mHolder.claimText, context);
			FontColor.textview_bold(mHolder.moneyText, context);
			FontColor.textview_bold(mHolder.goalText, context);
			FontColor.textview_bold(mHolder.stepText, context);
			convertView.setTag(mHolder);
			// A new TasklistResult replaces the current one whenever a row is inflated, while
			// recycled rows keep appending to whichever one is current.
			tasklistResult = new TasklistResult();
			
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		taskinfo = list.get(position);
		if (tasklistResult.finish_taskid == null) {
			tasklistResult.finish_taskid = new ArrayList<String>();
		}
		mHolder.claimText
				.setText(list.get(position).f_task_claim_num);
		mHolder.nameText.setText(list.get(position).f_task_name);
		mHolder.moneyText.setText(list.get(position).f_task_money + "");
		mHolder.goalText
				.setText(list.get(position).f_task_claim_num);
		
		// Step is cast to double to avoid integer division, and f_task_claim_num must parse as a
		// number. For example, step 2500 with a target of "10000" gives 0.25, so the bar shows 25.
		double pro = (double)taskinfo.step / Double.parseDouble(taskinfo.f_task_claim_num);
		mHolder.progressBar.setProgress((int)(pro*100));
		
		 //进度
		taskStatus(list.get(position).status, position);
		// 完成任务
		finishTask(position);
		return convertView;
	}

	static class ViewHolder {
		@ViewInject (R.id.tv_task_claim)
		TextView claimText;
		@ViewInject (R.id.tv_task_name)
		TextView nameText;
		@ViewInject (R.id.tv_task_money)
		TextView moneyText;
		@ViewInject (R.id.textview_task_goal)
		TextView goalText;
		@ViewInject (R.id.tv_task_goal)
		TextView goalLabel;
		@ViewInject (R.id.tv_task_step)
		TextView stepText;
		@ViewInject (R.id.linear_item_task)
		LinearLayout itemLayout;
		@ViewInject (R.id.iv_task_progress)
		ImageView progressIcon;
		@ViewInject (R.id.progressbar_task)
		ProgressBar progressBar;
		@ViewInject (R.id.tv_task_line)
		TextView lineText;
	}

	SoundsUtils soundsUtils;
	/**
	 * A null status throws NullPointerException in the String switch. Any string other than "0" to
	 * "3" changes nothing, so a recycled row keeps its previous styling.
	 */
	public void taskStatus(String status, final int position) {
		switch (status) {

		case "0":// 过期
			// For an expired task, the step reads 0, the bar is reset, the icon turns grey and
			// disabled, and the row gets the lightwhite background.
			mHolder.stepText.setText(0 + "");
			mHolder.progressBar.setProgress(0);
			mHolder.progressIcon
					.setImageResource(R.drawable.mission_button_recordpausegrey);
			mHolder.stepText.setTextColor(context.getResources().getColor(
					R.color.login));
			mHolder.lineText.setTextColor(context.getResources().getColor(
					R.color.login));
			mHolder.goalText.setTextColor(context.getResources().getColor(
					R.color.login));
			mHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.lightwhite));
			mHolder.progressIcon.setEnabled(false);
			break;
		case "1":// 没有完成
			// The bar keeps the ratio computed in getView.
			mHolder.stepText.setText(list.get(position).step + "");
			mHolder.progressIcon
					.setImageResource(R.drawable.mission_button_recordprogress);
			mHolder.stepText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.lineText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.goalText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			mHolder.progressIcon.setEnabled(false);
			break;
		case "2":// 完成
			mHolder.stepText.setText(""
					+ list.get(position).f_task_claim_num);
			// Completion forces the bar to 100 regardless of the computed ratio.
			mHolder.progressBar.setProgress(100);
			mHolder.progressIcon
					.setImageResource(R.drawable.mission_button_complete);
			mHolder.stepText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.lineText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.goalText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			// Uses the taskinfo field set in getView for this same position.
			tasklistResult.finish_taskid.add(String.valueOf(taskinfo.id));
			// This is the only state that enables the icon, matching the check in the click
			// listener.
			mHolder.progressIcon.setEnabled(true);
			break;
		case "3":// 完成确定领取
			mHolder.stepText.setText(""
					+ list.get(position).f_task_claim_num);
			mHolder.progressBar.setProgress(100);
			mHolder.progressIcon
					.setImageResource(R.drawable.taskget);
			mHolder.stepText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.lineText.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHolder.goalText.setTextColor(context.getResources().getColor(
					R.color.orange));
			// A claimed task keeps the full bar, but its icon is disabled and the row is dimmed to
			// lightwhite.
			mHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.lightwhite));
			tasklistResult.finish_taskid.add(String.valueOf(taskinfo.id));
			mHolder.progressIcon.setEnabled(false);
			break;
		}

	}

	public void setData(List<TaskInfo> list) {
		// Replaces the list reference rather than copying it, then redraws all rows.
		this.list = list;
		notifyDataSetChanged();
	}

	public void finishTask(int position) {
		if (list != null) {
			TaskInfo info = list.get(position);
			// A new listener is set on every bind so that a recycled icon acts on the task it now
			// shows. When the list is null, nothing is attached.
			mHolder.progressIcon.setOnClickListener(new FinishTaskClickListener(this, info));
		}
	}

	/**
	 * A reached task ("2") is claimed through the listener.
	 */
	static class FinishTaskClickListener implements View.OnClickListener {
		private final MyListviewAdapter adapter;
		private final TaskInfo info;

		FinishTaskClickListener(MyListviewAdapter adapter, TaskInfo info) {
			this.adapter = adapter;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// The status is read at click time from the shared TaskInfo, so a task whose status
			// has changed since binding is judged by its current value.
			if ("2".equals(info.status) && adapter.listener != null) {
				adapter.soundsUtils.startSounds(1);
				adapter.listener.finish(info);
			}
		}
	}
}

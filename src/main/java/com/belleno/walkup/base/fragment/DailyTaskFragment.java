/*
 * Shows the daily step tasks, working out each task's state from a step total stored in SPUtil
 * under "task_step". A Timer ticks every second and posts to mHandler, which rereads the steps,
 * recomputes the states with gettaskList and orders them with cofigNewList. It then hands
 * newTaskList to the adapter and passes the claimable tasks to the RedPointListener. Claiming a
 * task through the adapter marks it "3", sends finishtask and rewrites the TaskInfo table. The
 * reply credits coins on success, or puts the task back to "0" on a network error.
 */
package com.belleno.walkup.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.MyListviewAdapter;
import com.belleno.walkup.base.bean.FinishTaskResult;
import com.belleno.walkup.base.bean.TaskInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DailyTaskFragment extends Fragment {
	private ListView lv_daily_task;
	Context context;
	/**
	 * Task list taken from the arguments; gettaskList rewrites the status and step of its entries
	 * in place, and updateTaskTable stores it.
	 */
	private List<TaskInfo> tasklist;
	private MyListviewAdapter mAdapter;
	RedPointListener listener;
	SPUtil spUtil;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Step total last read from "task_step"; gettaskList spends it across the tasks in list order.
	 */
	int step;
	/**
	 * Display order of tasklist, built by cofigNewList and read by both the adapter and the red
	 * point; it stays null until onCreateView first fills it.
	 */
	List<TaskInfo> newTaskList;
	UserInfo userInfo;
	SoundsUtils soundsUtils;
	int taskFinishCount;
	
	/**
	 * Created along with the fragment, so it runs on that thread's looper and not on the Timer
	 * thread.
	 */
	Handler mHandler = new TaskStepHandler(this);

	/**
	 *领取完成任务
	 * @param taskid
	 */
	final void loadFinishTaskFromNet(String taskid) {
		// The task id is also kept on the response object, so onError can find the task to roll
		// back.
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("&userid=" + userInfo.f_userid);
		paramsStr.append("&taskid=" + taskid);
		paramsStr.append("&toke=" + userInfo.f_toke);
		StepHttpRequest httpRequest = new StepHttpRequest();
		FinishTaskResponse response = new FinishTaskResponse(this);
		response.taskid = taskid;
		httpRequest.request("finishtask", Api.finishtask, false, paramsStr.toString(),
				response, null);
	}
	
	final void updateAdapter() {
		/* 1, 2 步数相抵扣*/
		if(newTaskList != null) {
			if (mAdapter == null) {
				mAdapter = new MyListviewAdapter(context, tasklist);
				lv_daily_task.setAdapter(mAdapter);
			}
			
			// States are recomputed from the current step on every call, so a claimed task frees
			// its steps for the tasks after it.
			tasklist = gettaskList(tasklist, step);
			
			cofigNewList(tasklist);
			
			mAdapter.setData(newTaskList);
		}
	}
	
	
	public void cofigNewList(List<TaskInfo> tasklist){
		if(newTaskList == null) {
			newTaskList = new ArrayList<TaskInfo>();
		}
		
		if(tasklist != null && tasklist.size() > 0) {
			newTaskList.clear();
			for (TaskInfo info : tasklist) {
				// The output order is claimable ("2"), partly done ("1"), not started ("0"), then
				// claimed ("3"); any other status is left out.
				if(info.status.equals("2")) {
					newTaskList.add(info);
				}
			}
			
			for (TaskInfo info : tasklist) {
				if(info.status.equals("1")) {
					newTaskList.add(info);
				}
			}
			
			for (TaskInfo info : tasklist) {
				if(info.status.equals("0")) {
					newTaskList.add(info);
				}
			}
			for (TaskInfo info : tasklist) {
				if(info.status.equals("3")) {
					newTaskList.add(info);
				}
			}
		} else {
			newTaskList.clear();
		}
		
	}
	
	/**
	 * 根据接受到的步数，来确定任务状态   
	 * 
	 * 1 未领取
	 * 2 已达到领取修行要求，可领取 
	 * 3已领取
	 * @param taskList
	 * @param step
	 * @return
	 */
	public List<TaskInfo> gettaskList(List<TaskInfo> taskList, int step) {
		List<TaskInfo> infos = new ArrayList<TaskInfo>();
		// 1, 2 步数相抵扣 
		if(taskList != null) {
			for (int i = 0; i < taskList.size(); i++) {
				TaskInfo taskInfo = taskList.get(i);
				// Claimed tasks are kept unchanged and use up no steps.
				if("3".equals(taskInfo.status)) {
					infos.add(taskInfo);
					continue;
				}
				
				// Each unclaimed task takes its full claim from the remaining steps. With 5000
				// steps and claims of 3000, 4000 and 1000, the first gets "2" and leaves 2000. The
				// second gets step 2000 and "1". The third gets 0 and "0". A non-numeric
				// f_task_claim_num throws NumberFormatException.
				if (step - Integer.parseInt(taskInfo.f_task_claim_num) >= 0) {
					taskInfo.status = "2";
					taskInfo.step = Integer.parseInt(taskInfo.f_task_claim_num);
					step -= Integer.parseInt(taskInfo.f_task_claim_num);
				} else {
					taskInfo.step = step;
					if (taskInfo.step > 0) {
						taskInfo.status = "1";
					} else {
						taskInfo.status = "0";
					}
					// Once a task is only partly covered, all remaining steps are used up, so
					// every later unclaimed task gets "0".
					step = 0;
				}
				infos.add(taskInfo);
			}
		}
		return infos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		spUtil = SPUtil.getInstance();
		if (soundsUtils == null) {
			soundsUtils = new SoundsUtils(context);
		}
		// The first tick comes after 1 ms and then every 1000 ms; ticks are dropped by the handler
		// until the list view exists.
		startTimerStep(1, 1000L);

		userInfo = spUtil.getUserInfo();
	}

	@Override
	public void onDestroy() {
		// Cancelling the Timer and removing queued messages stops ticks from reaching the fragment
		// after it is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_daily_task, null, false);
		// The arguments must carry the task list under "tasklist".
		tasklist = (List<TaskInfo>) getArguments().getSerializable("tasklist");

		lv_daily_task = (ListView) view.findViewById(R.id.lv_daily_task);

		step = spUtil.getInt("task_step", 0);
		tasklist = gettaskList(tasklist, step);
		cofigNewList(tasklist);
		mAdapter = new MyListviewAdapter(context, newTaskList);
		lv_daily_task.setAdapter(mAdapter);

		mAdapter.setRemoveItemListener(new TaskRemoveItemListener(this));

		return view;
	}

	private List<String> finish_taskid;

	/**
	 * Must run after onCreateView, since mAdapter is used without a null check.
	 */
	public void setData(List<TaskInfo> tasklist, List<String> finish_taskid) {
		this.tasklist = tasklist;
		this.finish_taskid = finish_taskid;

		step = spUtil.getInt("task_step", 0);
		this.tasklist = gettaskList(this.tasklist, step);
		cofigNewList(this.tasklist);
		updateTaskTable();
		mAdapter.setData(newTaskList);
	}

	public void setRedPointListener(RedPointListener listener) {
		this.listener = listener;
	}

	public interface RedPointListener {
		void setPoint(List<TaskInfo> points);
	}

	public void startTimerStep(long delayTime, long intervalTime) {
		if (mTimer == null) {
			mTimer = new Timer();
			// 创建定时器执行任务
			mTimerTask = new StepTimerTask(this);

			// 启动定时器
			mTimer.schedule(mTimerTask, delayTime, intervalTime);
		}
	}

	public void updateTaskTable() {
		// gettaskList returns the same TaskInfo objects it was given, so the copied status and the
		// user id and date stamps land on tasklist's entries. Those entries then replace the whole
		// TaskInfo table.
		List<TaskInfo> taskInfos = gettaskList(tasklist, step);
		for (TaskInfo taskInfo : taskInfos) {
			for (int i = 0; i < tasklist.size(); i++) {
				if (taskInfo.taskid != null && taskInfo.taskid.equals(tasklist.get(i).taskid)) {
					tasklist.get(i).status = taskInfo.status;
				}
			}
			taskInfo.f_userid = userInfo.f_userid;
			taskInfo.nowTime = DateUtils.getNowDate();
		}
		DbHelper.resetTable(TaskInfo.class); // 删除table内数据
		DbHelper.insertAll(tasklist);
	}

	/**
	 * Timer tick: the tasks are worked out again from the stored task steps.
	 */
	static class StepTimerTask extends TimerTask {
		private final DailyTaskFragment fragment;

		StepTimerTask(DailyTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message and leaves all view work to
			// mHandler.
			fragment.mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * On the main thread: reads the task steps, updates the list and tells the red point which
	 * tasks can be claimed.
	 */
	static class TaskStepHandler extends Handler {
		private final DailyTaskFragment fragment;

		TaskStepHandler(DailyTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive before onCreate or onCreateView has finished are dropped.
			if (fragment.spUtil == null || fragment.lv_daily_task == null) {
				return;
			}
			fragment.step = fragment.spUtil.getInt("task_step", 0);
			fragment.updateAdapter();
			if (fragment.listener != null && fragment.newTaskList != null) {
				List<TaskInfo> points = new ArrayList<TaskInfo>();
				for (TaskInfo info : fragment.newTaskList) {
					if ("2".equals(info.status)) {
						points.add(info);
					}
				}
				fragment.listener.setPoint(points);
			}
		}
	}

	/**
	 * Claiming a reached task: it is stored as claimed ("3") and reported to the server.
	 */
	static class TaskRemoveItemListener implements MyListviewAdapter.RemoveItemListener {
		private final DailyTaskFragment fragment;

		TaskRemoveItemListener(DailyTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void finish(TaskInfo taskinfo) {
			// The task is marked "3" before the recompute so that it stops using steps. With 5000
			// steps and tasks of 3000 and 4000, claiming the first lets the second take all 5000
			// and become claimable.
			taskinfo.status = "3";
			fragment.taskFinishCount++;
			fragment.loadFinishTaskFromNet(taskinfo.taskid);
			fragment.updateTaskTable();
			fragment.updateAdapter();
		}
	}

	/**
	 * Reply of finishtask: the reward coins are credited.
	 */
	static class FinishTaskResponse implements HttpResponseInter {
		private final DailyTaskFragment fragment;
		String taskid;

		FinishTaskResponse(DailyTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onMsgComplete(String tag, ResponseInfo<String> responseInfo) {
			FinishTaskResult result = ParseJson.getBean(responseInfo.result, FinishTaskResult.class);
			// Success needs both status "1" and errorcode "4000"; an unparsable reply shows
			// nothing.
			if (result != null && "1".equals(result.status) && "4000".equals(result.errorcode)) {
				fragment.soundsUtils.startSounds(8);
				// The new coin total is kept in memory and also under "f_money" in SPUtil.
				fragment.userInfo.f_money += result.f_reward_money;
				fragment.spUtil.putInt("f_money", fragment.userInfo.f_money);
				Toast.makeText(fragment.context, "领取成功，增加" + result.f_reward_money + "金币", Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(fragment.context, result.errmsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(HttpException error, String msg) {
			for (TaskInfo info : fragment.tasklist) {
				if (taskid != null && taskid.equals(info.taskid)) {
					// Setting "0" makes the next recompute treat the task as unclaimed and derive
					// its state from the steps again.
					info.status = "0";
				}
			}
			fragment.updateTaskTable();
			fragment.updateAdapter();
			Toast.makeText(fragment.context, "领取失败", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows tasks in two swipeable tabs (time-limited activities and daily tasks) under an
 * auto-advancing banner of current promotions. Startup loads activities and today's tasks from the
 * database and fills the fragments. The daily task list is requested from the server only when the
 * cache is not for this user, city and date. Every resume re-requests the activity list, rebuilds
 * the banner list under a lock on carouselPager and rewrites the activity table. A background
 * scheduler and handler2 advance the banner; both are stopped in onDestroy.
 */
package com.belleno.walkup.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.TaskFragmentStatePagerAdapter;
import com.belleno.walkup.base.adapter.TaskViewPagerAdapter;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.ActiveInfoResult;
import com.belleno.walkup.base.bean.TaskInfo;
import com.belleno.walkup.base.bean.TasklistResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.fragment.DailyTaskFragment;
import com.belleno.walkup.base.fragment.TimeTaskFragment;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.DateUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskActivity extends BaseFragmentActivity implements HttpResponseInter {

    @ViewInject(R.id.tv_task_title)
    private TextView titleText;
    @ViewInject(R.id.iv_task_back)
    private ImageView backButton;
    @ViewInject(R.id.vp_task_show)
    ViewPager carouselPager;
    @ViewInject(R.id.tv_task_time)
    private TextView timeTab;
    @ViewInject(R.id.tv_task_daily)
    private TextView dailyTab;
    @ViewInject(R.id.vp_task)
    ViewPager taskPager;
    @ViewInject(R.id.iv_dailytask_redpoint)
    ImageView dailyRedPoint;

    SPUtil spUtil;
    UserInfo userInfo;
    List<ActiveInfo> activeList;
    TaskViewPagerAdapter carouselAdapter;
    TaskFragmentStatePagerAdapter pagerAdapter;
    TextView[] tabViews;
    View[] lineViews;
    List<Fragment> fragments;
    TimeTaskFragment timeTaskFragment;
    DailyTaskFragment dailyTaskFragment;
    /**
     * Starts empty and is replaced either by the database cache or by the server's tasklist reply.
     */
    private List<TaskInfo> taskList;//每日任务
    private List<String> finishedTaskIds;//完成的任务
    int selectedIndex;// 现在在哪个Tab上
    /**
     * Always kept within 0..size-1 of carouselActives by the modulo steps in loadData and
     * CarouselTask.
     */
    int carouselIndex;// 轮播滑到到第几个广告
    @ViewInject(R.id.relative_task_line)
    private RelativeLayout tabLine;

    private ScheduledExecutorService carouselExecutor;
    /**
     * Shared between the UI and the carousel thread; writers and the index update both lock on
     * carouselPager.
     */
    List<ActiveInfo> carouselActives = new ArrayList<>();
    ImageView[] indicatorDots;
    /**
     * Stays false unless loadData finds a cached task row for this user, city and day.
     */
    private boolean isTaskCached;

    /**
     * 定时执行任务
     */
    private Handler handler2 = new CarouselHandler(this);

    // 设置滚动条颜色
    private void initTabLines() {
        // Expects tabLine to have at least two children; both are reset to the plain colour, then
        // index 0 gets the highlight to match the first tab.
        lineViews = new View[2];
        for (int i = 0; i < lineViews.length; i++) {
            lineViews[i] = tabLine.getChildAt(i);
            lineViews[i].setTag(i);
            lineViews[i].setBackgroundColor(getResources().getColor(
                    R.color.back));
        }
        lineViews[0]
                .setBackgroundColor(getResources().getColor(R.color.my_rank_step));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // initTabs injects the views, so it must run before initTabLines touches tabLine.
        initTabs();
        initTabLines();
        spUtil = SPUtil.getInstance();
        spUtil = SPUtil.getInstance();
        // userInfo must be set before loadData, which reads its city, user id and token.
        userInfo = spUtil.getUserInfo();
        taskList = new ArrayList<>();
        activeList = new ArrayList<>();
        loadData();
        initClickListeners();
        initPageListeners();
    }

    /**
     * Fragment order (time at 0, daily at 1) matches the tab tags and the setCurrentItem indices
     * in onClick.
     */
    private void setupFragments() {
        timeTaskFragment = new TimeTaskFragment();
        dailyTaskFragment = new DailyTaskFragment();
        fragments = new ArrayList<>();
        fragments.add(timeTaskFragment);
        fragments.add(dailyTaskFragment);
        pagerAdapter = new TaskFragmentStatePagerAdapter(getSupportFragmentManager(),
                fragments);
        taskPager.setAdapter(pagerAdapter);
        timeTaskFragment.setData(activeList);
        Bundle bundle = new Bundle();
        // The bundle holds whatever taskList is at this moment; when a request is pending it is
        // the empty list, and the real data comes later through setData.
        bundle.putSerializable("tasklist", (Serializable) taskList);
        dailyTaskFragment.setArguments(bundle);
    }

    /**
     * 初始化两个ViewPager的监听器
     */

    private void initPageListeners() {
        carouselPager.setOnPageChangeListener(new PageChangeListener(this));

        taskPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }


    /**
     * 初始化时间任务和每日任务
     */
    private void initTabs() {
        ViewUtils.inject(this);
        FontColor.textview_black(titleText, this);
        FontColor.textview_black(timeTab, this);
        FontColor.textview_black(dailyTab, this);

        // The time tab starts disabled because page 0 is the one selected at startup.
        tabViews = new TextView[2];
        tabViews[0] = timeTab;
        tabViews[1] = dailyTab;
        for (int i = 0; i < tabViews.length; i++) {

            tabViews[i].setEnabled(true);
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(new TabClickListener(this));
            tabViews[0].setEnabled(false);// 第一个不能改变
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClickListeners() {
        backButton.setOnClickListener(this);
        dailyTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        carouselPager.setOnClickListener(this);
    }

    /**
     * 加载活动和任务数据
     */
    private void loadData() {
        // Cached activities are filtered the same way as server ones: carousel-flagged and not
        // ended.
        activeList = DbHelper.selectAllList(ActiveInfo.class);
        if (activeList != null) {
            for (ActiveInfo active : activeList) {
                if ("1".equals(active.f_iscarousel) && "0".equals(active.isEnd)) {
                    carouselActives.add(active);
                }
            }

            // The scheduler starts for any count except exactly one, so a single banner stays put;
            // with zero, CarouselTask's size check keeps it idle.
            if (carouselActives.size() != 1) {
                startCarousel();
            }
        }
        /* 初始化广告位点 */
        indicatorDots = new ImageView[carouselActives.size()];
        initIndicator();

        Message message = Message.obtain();
        if (carouselActives != null && carouselActives.size() > 0) {
            // With three banners and index 0, this posts what=1 to handler2 after three seconds.
            carouselIndex = (carouselIndex + 1) % carouselActives.size();
            message.what = carouselIndex;
            handler2.sendMessageDelayed(message, 3000);// 3秒换一次广告
        }


        List<TaskInfo> taskInfos = DbHelper.findAll(TaskInfo.class);
        if (taskInfos != null && taskInfos.size() > 0) {
            // The cache is valid only if the first row matches the current city and today's date
            // and some row carries this user's id. For example, yesterday's rows or another city's
            // rows force a new request.
            if (taskInfos.get(0).f_note1.equals(userInfo.f_now_city)
                    && taskInfos.get(0).nowTime.equals(DateUtils.getNowDate())) {// 如果是同一天，且是同一个城市

                for (TaskInfo taskInfo : taskInfos) {
                    if (taskInfo != null && taskInfo.f_userid != null
                            && taskInfo.f_userid.equals(userInfo.f_userid)) {
                        isTaskCached = true;
                        break;
                    }
                }

            } else {
                isTaskCached = false;
            }
        }
        if (isTaskCached) {
            taskList = DbHelper.findAll(TaskInfo.class);
            finishedTaskIds = new ArrayList<>();
        } else {
            requestTaskList();
        }
        List taskFragments = new ArrayList<>();
        /* 活动列表访问 */
        carouselAdapter = new TaskViewPagerAdapter(TaskActivity.this,
                carouselActives);
        carouselPager.setAdapter(carouselAdapter);

        /* 时间任务和每日任务加载 */
        setupFragments();

        /* 设置每日任务界面红点消除 */
        dailyTaskFragment.setRedPointListener(new RedPointListener(this, taskFragments));
    }

    /**
     * 向服务器请求每日任务列表
     */
    private void requestTaskList() {
        // The request body is form-style text carrying user id and token; the reply arrives in
        // onMsgComplete under "tasklist".
        String jsonstr = "userid=" + userInfo.f_userid + "&toke="
                + userInfo.f_toke;
        if (httpRequest == null) {
            httpRequest = new StepHttpRequest();
        }
        httpRequest.request("tasklist", Api.tasklist, false,
                jsonstr, this, null);
        // Reset right after sending, so setupFragments receives an empty list rather than stale
        // data.
        taskList = new ArrayList<TaskInfo>();
    }

    /**
     * 初始化广告位点
     */
    private void initIndicator() {
        // Dots are 10x10 with small margins; the first starts white as the selected one and the
        // rest gray.
        View indicatorView = findViewById(R.id.indicator);
        for (int i = 0; i < carouselActives.size(); i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
                    10);
            params.setMargins(7, 10, 7, 10);
            dot.setLayoutParams(params);
            indicatorDots[i] = dot;
            if (i == 0) {
                indicatorDots[i].setBackgroundResource(R.drawable.shape_point_white);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.shape_point_gray);
            }
            ((ViewGroup) indicatorView).addView(indicatorDots[i]);
        }
    }

    /**
     * 广告轮播
     */
    private void startCarousel() {
        // The first tick comes after one second, then one every four seconds, on a background
        // thread that only advances the index and messages handler2.
        carouselExecutor = Executors.newSingleThreadScheduledExecutor();
        carouselExecutor.scheduleAtFixedRate(new CarouselTask(), 1, 4,
                TimeUnit.SECONDS);
    }

    private class CarouselTask implements Runnable {

        @Override
        public void run() {
            // The lock stops the index from being computed against a list that onMsgComplete is
            // clearing and refilling.
            synchronized (carouselPager) {
                if (carouselActives.size() > 0) {
                    carouselIndex = (carouselIndex + 1) % carouselActives.size();
                    handler2.obtainMessage().sendToTarget();
                }
            }

        }

    }


    /**
     * 向服务器请求促销活动列表
     */
    public void requestActiveInfo() {
        // The activity list is a GET with user id and OS in the query string, so no body is
        // passed.
        String url = Api.commonUrl
                + Api.activeInfoList
                + "?userid="
                + userInfo.f_userid
                + "&os=ANDROID";

        httpRequest.requestNoTitle("activeInfoList", url,
                false, null, this, null);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_task_back:// 返回
                soundsUtils.startSounds(3);
                finish();
                break;
            case R.id.tv_task_time:// 时间任务
                soundsUtils.startSounds(1);
                taskPager.setCurrentItem(0);
                break;
            case R.id.tv_task_daily:// 每日任务
                soundsUtils.startSounds(1);
                taskPager.setCurrentItem(1);
                break;


            default:
                break;
        }
    }


    @Override
    public void onMsgComplete(String responseTitle, ResponseInfo<String> responseInfo) {
        // A reply is used only when it parses and has status "1"; otherwise the banner and
        // fragment keep their current data.
        if ("activeInfoList".equals(responseTitle)) {
            ActiveInfoResult activeInfoResult = ParseJson
                    .getBean(responseInfo.result,
                            ActiveInfoResult.class);
            if (activeInfoResult != null
                    && activeInfoResult.status.equals("1")) {// 活动
                activeList = activeInfoResult.activelist;
                synchronized (carouselPager) {
                    carouselActives.clear();
                    for (ActiveInfo info : activeInfoResult.activelist) {
                        // An activity counts as ended once the current time passes its end time,
                        // whatever the server sent.
                        if (System.currentTimeMillis() < DateUtils.dataToMillis(info.f_end_time)) {
                            info.isEnd = "0";
                        } else {
                            info.isEnd = "1";
                        }
                        // The numeric id is copied into activeID as a string.
                        info.activeID = info.id + "";
                        if ("1".equals(info.f_iscarousel)
                                && "0".equals(info.isEnd)) {
                            carouselActives.add(info);
                        }
                    }
                }

                /* 初始化活动数据库 */
                DbHelper.createDb(this, null);
                // The table is emptied and refilled, so the next loadData sees exactly this server
                // list.
                DbHelper.resetTable(ActiveInfo.class);
                DbHelper.insertAll(activeInfoResult.activelist);

                if (carouselAdapter == null) {
                    carouselAdapter = new TaskViewPagerAdapter(TaskActivity.this,
                            carouselActives);
                }
                carouselAdapter.setData(carouselActives);
                carouselAdapter.notifyDataSetChanged();
                // The full list, ended activities included, goes to the time tab; only the banner
                // is filtered.
                timeTaskFragment.setData(activeList);
            }
        } else if (responseTitle.equals("tasklist")) {// 任务
            TasklistResult taskResult = ParseJson.getBean(
                    responseInfo.result, TasklistResult.class);
            // A null or unparsable reply leaves the current task list untouched.
            if (taskResult == null || taskResult.tasklist == null) {
                return;
            }

            taskList = taskResult.tasklist;
            for (TaskInfo info : taskResult.tasklist) {
                // Each task's numeric id is copied into taskid as a string.
                info.taskid = info.id + "";
            }


            if (finishedTaskIds == null) {
                finishedTaskIds = new ArrayList<String>();
            }

            // The server's finished-id list replaces whatever was held before.
            finishedTaskIds = taskResult.finish_taskid;

            dailyTaskFragment.setData(taskList, finishedTaskIds);

        }
    }


    /**
     * Request failures are ignored here; the screen keeps its cached or empty data.
     */
    @Override
    public void onError(HttpException error, String msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, so the banner and time tab refresh from the server each time
        // the screen comes forward.
        requestActiveInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops further CarouselTask ticks; clearing handler2 drops pending messages,
        // including the delayed first banner step, so nothing reaches the destroyed activity.
        if (carouselExecutor != null) {
            carouselExecutor.shutdownNow();
        }
        handler2.removeCallbacksAndMessages(null);
    }
}

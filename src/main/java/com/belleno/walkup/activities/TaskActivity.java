/*
 * Builds the task screen: a collapsing header with an auto-scrolling banner, and tab-synced pages
 * of task fragments below it. When the locale supports limited tasks, page 0 is the limited list
 * and page 1 the daily list. Otherwise only the daily page exists, and tab 1 is forced. Banners
 * come from the server when online and are cached under bannerCacheKey; offline they come from
 * that cache. Clicking a banner opens a URL, or opens the task detail found in activeInfoList,
 * whose entries onActivityResult replaces with updated copies returned by request code 16.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.BannerPagerAdapter;
import com.belleno.walkup.adapter.FragmentPageAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RespTaskBannerResult;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.fragment.TaskDailyFragment;
import com.belleno.walkup.fragment.TaskLimitedFragment;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ActiveTaskApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.TabView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TaskActivity extends BaseActivity {

    /**
     * 控件
     */
    private AutoScrollViewPager bannerPager;
    private PageIndicatorView bannerIndicator;
    private ImageButton backButton;
    private View bannerLayout;

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout mainContent;
    private TabView tabView;
    private ViewPager contentPager;

    /**
     * 其他变量
     */
    public boolean limitedLoaded = false;
    /**
     * Read by banner clicks and updated by onActivityResult; banner clicks of type "active" are
     * ignored while this is null or limitedLoaded is false.
     */
    public List<RespTaskLimitedListResult.ActiveInfo> activeInfoList = null;
    private final String bannerCacheKey = "banner.mBannerResult";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_task);
        backButton = (ImageButton) findViewById(R.id.ib_back_tb);
        bannerLayout = findViewById(R.id.rl_banner);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.vp_banner);
        bannerIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        tabView = (TabView) findViewById(R.id.tab);
        contentPager = (ViewPager) findViewById(R.id.view_pager_content);

        // Moves to the next banner every 2000 ms and pauses auto-scrolling while the user touches
        // the pager.
        bannerPager.setInterval(2000);
        bannerPager.setStopScrollWhenTouch(true);

        bannerIndicator.setAnimationType(AnimationType.WORM);
        bannerIndicator.setRadius(4);
        bannerIndicator.setUnselectedColor(ContextCompat.getColor(this, R.color.black50));
        // Starts with no dots; showBanners later sets the real banner count.
        bannerIndicator.setCount(0);

        /**
         * 必须在setContentView后设置ToolBar
         */
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(3);
                finish();
            }
        });

        tabView.setOnTabListener(new TabView.OnTabListener() {
            @Override
            public void onTabSelected(int index) {
                // With limited tasks, a tab index maps directly to a pager page. Without them the
                // pager has a single page, so tapping tab 0 snaps the selection back to tab 1 and
                // shows a toast.
                if (LocaleUtils.isLimitedTaskSupported()) {
                    contentPager.setCurrentItem(index);
                } else {
                    // 只有每日任务
                    if (index == 0) {
                        tabView.selectTab(1);
                        ToastUtils.showToast(mContext, getString(R.string.task_unsupport));
                    }
                }
            }
        });

        contentPager.addOnPageChangeListener(pageChangeListener);

    }

    @Override
    protected void processLogic() {
        List<Fragment> fragments = new ArrayList<>();

        // Page order must match the tab order, limited at index 0 and daily at index 1, for the
        // tab and page listeners to stay aligned.
        if (LocaleUtils.isLimitedTaskSupported()) {
            fragments.add(new TaskLimitedFragment());
            fragments.add(new TaskDailyFragment());
        } else {
            // Tab 1 stands for the daily list even though it is page 0 of the one-page pager.
            tabView.selectTab(1);
            fragments.add(new TaskDailyFragment());
        }

        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);

        contentPager.setAdapter(pagerAdapter);

        /**
         * 当处于有网络状态时，从服务器获取数据，并保存
         * 没有网络状态时从本地加载图片
         */
        if (NetworkUtils.isConnected(this)) {
            loadBanners();
        } else {
            // Offline, the last cached banner result is shown; if reading it throws, the error is
            // logged and no banners are shown, and a null result is ignored by showBanners.
            try {
                RespTaskBannerResult resultFromVendor = LocalStore.loadObject(
                        mContext, RespTaskBannerResult.class, bannerCacheKey);
                showBanners(resultFromVendor);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Keeps the tab in step with swipes; without limited tasks the only page is position 0, so tab
     * 1 is selected instead.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (LocaleUtils.isLimitedTaskSupported()) {
                tabView.selectTab(position);
            } else {
                tabView.selectTab(1);
            }

        }
    };

    /**
     * 根据活动id查找限时活动信息
     */
    private RespTaskLimitedListResult.ActiveInfo findActiveInfoById(String activeId) {
        if (activeInfoList != null) {
            // The banner's id is text, so it is parsed for comparison; a non-numeric id throws
            // NumberFormatException. Returns the first matching entry, or null if none matches.
            int activeId1 = Integer.parseInt(activeId);
            for (RespTaskLimitedListResult.ActiveInfo activeInfo : activeInfoList) {
                if (activeInfo.id == activeId1) {
                    return activeInfo;
                }
            }
        }
        return null;
    }


    /**
     * 从服务器获取轮播图片信息
     */
    private void loadBanners() {
        // Requests the banners with the current date, the current time in milliseconds, region,
        // language and platform.
        Call<HttpResult<RespTaskBannerResult>> call = mHttpUtils.createService(ActiveTaskApi.class)
                .getCarouselImgUrlList(
                        DateUtils.getCurrentDate(),
                        System.currentTimeMillis(),
                        LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(),
                        "android");

        mHttpUtils.enqueue(call, new BaseCallback<HttpResult<RespTaskBannerResult>>(mContext) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespTaskBannerResult>> call,
                                         Response<HttpResult<RespTaskBannerResult>> response) {
                HttpResult<RespTaskBannerResult> result = response.body();

                // 保存到本地
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    showBanners(result.getData());
                    try {
                        LocalStore.saveObject(TaskActivity.this, result.getData(), bannerCacheKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(e);
                    }
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<RespTaskBannerResult>> call, Throwable e) {
            }
        });
    }

    /**
     * 显示轮播图片
     */
    private void showBanners(final RespTaskBannerResult result) {
        // A null result leaves the banner area and indicator as they are.
        if (result != null) {
            List<RespTaskBannerResult.BannerInfo> data = result.getCarouselList();
            bannerLayout.setVisibility(View.VISIBLE);
            BannerPagerAdapter adapter = new BannerPagerAdapter(mContext, data);
            bannerPager.setAdapter(adapter);
            bannerIndicator.setViewPager(bannerPager);
            int count = data.size();

            adapter.setListener(new BannerPagerAdapter.BannerClickListener() {

                @Override
                public void onBannerClick(RespTaskBannerResult.BannerInfo bannerInfo) {
                    // Banners of type "active" open a task detail only once the limited list is
                    // available and contains the id; "url" banners open a web view; other types do
                    // nothing.
                    if ("active".equals(bannerInfo.type)) {
                        if (limitedLoaded && activeInfoList != null) {
                            RespTaskLimitedListResult.ActiveInfo activeInfo = findActiveInfoById(bannerInfo.activeId);
                            if (activeInfo != null) {
                                ActivityNavigator.openTaskDetail(TaskActivity.this, activeInfo);
                            }
                        }
                    } else if ("url".equals(bannerInfo.type)) {
                        ActivityNavigator.openWebView(mContext, bannerInfo.url, "0", null, null);
                    }
                }
            });

            bannerIndicator.setCount(count);
            // One banner or none hides the dots and never starts scrolling; for example, three
            // banners show three dots and begin auto-scrolling.
            if (count > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
                bannerPager.startAutoScroll();
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用返回的活动信息更新列表中对应的活动
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 16 with RESULT_OK and a data intent carrying the updated
        // "activeInfo".
        if (requestCode != 16 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        RespTaskLimitedListResult.ActiveInfo activeInfo =
                (RespTaskLimitedListResult.ActiveInfo) data.getSerializableExtra("activeInfo");

        if (activeInfoList == null || activeInfoList.size() == 0) {
            return;
        }

        int position = -1;
        for (int i = 0; i < activeInfoList.size(); i++) {
            // Replaces the first entry with the same id, so later banner clicks open the updated
            // activity; if no entry matches, the list is unchanged.
            if (activeInfo.id == activeInfoList.get(i).id) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            activeInfoList.set(position, activeInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the same rule as showBanners, more than one page, so a single banner is never set
        // scrolling; before any banners are loaded the adapter is null and nothing happens.
        if (bannerPager.getAdapter() == null || bannerPager.getAdapter().getCount() <= 1) {
            return;
        }

        bannerPager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerPager.getAdapter() == null || bannerPager.getAdapter().getCount() <= 1) {
            return;
        }
        bannerPager.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener that was added in setListener.
        contentPager.removeOnPageChangeListener(pageChangeListener);
    }
}

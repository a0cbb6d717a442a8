/*
 * Hosts a two-page ViewPager of ranking fragments with a tab view kept in sync. Page 0 is
 * RankFriendFragment and page 1 is RankWorldFragment. Selecting a tab moves the pager, and swiping
 * selects the matching tab. The title bar's left button closes the screen and the right button
 * opens the add-friends screen. If a screen it started returns result code 4 for request code 6,
 * this activity passes result 4 up and closes too.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FragmentTabAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.fragment.RankFriendFragment;
import com.belleno.walkup.fragment.RankWorldFragment;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.TabView;
import com.belleno.walkup.views.TitleBar;

import java.util.ArrayList;

public class RankActivity extends BaseActivity {
    private TitleBar titleBar;
    private TabView tabView;
    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;
    /**
     * Held in a field so onDestroy can remove the same instance.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            tabView.selectTab(position);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank);
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        tabView = (TabView) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void setListener() {
        // Tab positions map directly to page indexes, so tab 0 shows the friend ranking and tab 1
        // the world ranking.
        tabView.setOnTabListener(new TabView.OnTabListener() {
            @Override
            public void onTabSelected(int pos) {
                viewPager.setCurrentItem(pos);
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
        titleBar.setOnTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                SoundManager.playSound(3);
                finish();
            }

            @Override
            public void onRightClick() {
                SoundManager.playSound(1);
                ActivityNavigator.openAddFriends(RankActivity.this);
            }
        });
    }

    @Override
    protected void processLogic() {
        fragments = new ArrayList<>();
        // The list order sets the page indexes that the tab view selects.
        fragments.add(new RankFriendFragment());
        fragments.add(new RankWorldFragment());
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result pair is passed up. Any other result leaves the screen
        // open.
        if (requestCode == 6 && resultCode == 4) {
            setResult(4);
            finish();
        }
    }
}

/*
 * Shows the friend and world rankings as two pages of a ViewPager, with a pair of tab buttons and
 * an underline strip. The intent must carry "userinfo" and "step" extras, which both fragments
 * receive through one shared Bundle. The page-change listener keeps the tabs in step: it disables
 * the selected page's button and colors its underline however the page was changed. Clicks on the
 * tab buttons, back and add-friend go through onClick, which plays a sound before acting.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.AddFriendsActivity;
import com.belleno.walkup.base.adapter.ViewPagerRankAdapter;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.fragment.FriendRankFragment;
import com.belleno.walkup.base.fragment.WorldRankingFragment;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.SoundsUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends FragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.textview_ranking_title)
	private TextView titleView;
	@ViewInject(R.id.iv_ranking_back)
	private ImageView backButton;
	@ViewInject(R.id.btn_rank_friend)
	private Button friendButton;
	@ViewInject(R.id.btn_rank_world)
	private Button worldButton;
	@ViewInject(R.id.iv_rank_addFri)
	private ImageView addFriendButton;

	private List<Fragment> fragments;
	@ViewInject(R.id.viewpager_ranking)
	ViewPager viewPager;
	@ViewInject(R.id.relative_rank_line)
	private RelativeLayout rankLine;

	Button tabButtons[];
	View tabViews[];
	private Bundle extrasBundle;
	private WorldRankingFragment worldRankingFragment;
	private FriendRankFragment friendRankFragment;
	private SoundsUtils soundsUtils;

	private Context context = this;
	private UserInfo userInfo;
	private String step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		// Throws if the intent has no "step" extra, because toString is called on the value.
		userInfo = (UserInfo) getIntent().getExtras().get("userinfo");
		step = getIntent().getExtras().get("step").toString();
		initViews();
		initTabs();
		bindListeners();
		initFragments();
		// Created before any click or back press can reach onClick or onBackPressed, both of which
		// use it.
		if(soundsUtils == null){
			soundsUtils = new SoundsUtils(this);
		}
	}

	private void initViews() {
		ViewUtils.inject(this);
		FontColor.textview_black(titleView, context);
		FontColor.button_black(friendButton, context);
		FontColor.button_black(worldButton, context);

		// Index i of tabButtons matches page i: 0 is friends and 1 is world, and each button's tag
		// holds its index.
		tabButtons = new Button[2];
		tabButtons[0] = friendButton;
		tabButtons[1] = worldButton;
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setEnabled(true);
			tabButtons[i].setTag(i);
			// bindListeners later sets this activity as the listener for both buttons, replacing
			// these, so tab clicks end up in onClick.
			tabButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View tab) {
					viewPager.setCurrentItem(Integer.parseInt(tab.getTag().toString()));
				}
			});
			// Runs on every loop pass and leaves button 0 disabled as the first selection,
			// matching page 0.
			tabButtons[0].setEnabled(false);
		}
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		worldRankingFragment = new WorldRankingFragment();
		friendRankFragment = new FriendRankFragment();
		// The order of adding sets page positions, friends at 0 and world at 1, matching the tab
		// indexes.
		fragments.add(friendRankFragment);
		fragments.add(worldRankingFragment);
		
		ViewPagerRankAdapter adapter = new ViewPagerRankAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// For example, selecting page 1 enables the friend button, disables the world
				// button, paints both underlines with the back color and then the world underline
				// with my_rank_step.
				for (int i = 0; i < tabButtons.length; i++) {
					tabButtons[i].setEnabled(true);
				}
				tabButtons[position].setEnabled(false);

				for (int i = 0; i < tabViews.length; i++) {
					tabViews[i].setBackgroundColor(context.getResources()
							.getColor(R.color.back));
				}
				tabViews[position].setBackgroundColor(context.getResources()
						.getColor(R.color.my_rank_step));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewPager.setCurrentItem(0);
		if (extrasBundle == null) {
			extrasBundle = new Bundle();
		}
		// One Bundle object goes to both fragments, so they share the same user info and step
		// values.
		extrasBundle.putSerializable("userinfo", userInfo);
		extrasBundle.putString("step", step);
		worldRankingFragment.setArguments(extrasBundle);
		friendRankFragment.setArguments(extrasBundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ranking_back:
			soundsUtils.startSounds(3);
			this.finish();
			break;
		case R.id.iv_rank_addFri:
			soundsUtils.startSounds(1);
			startActivity(new Intent(this, AddFriendsActivity.class));
			break;
		case R.id.btn_rank_friend:
			soundsUtils.startSounds(1);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_rank_world:
			soundsUtils.startSounds(1);
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	private void initTabs() {
		// Takes the first two children of rankLine as underlines, so the layout must give it at
		// least two children in tab order; underline 0 starts highlighted.
		tabViews = new View[2];
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = rankLine.getChildAt(i);
			tabViews[i].setTag(i);
			tabViews[i].setBackgroundColor(context.getResources().getColor(
					R.color.back));
		}
		tabViews[0].setBackgroundColor(context.getResources().getColor(
				R.color.my_rank_step));
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		worldButton.setOnClickListener(this);
		friendButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The sound is started after super.onBackPressed has begun finishing the activity.
		super.onBackPressed();
		soundsUtils.startSounds(3);
	}

}

/*
 * Fixed set of pages, where page i is fragments.get(i) and the count is the list size.
 * FragmentPagerAdapter keeps the fragments it has created in the given FragmentManager.
 */
package com.belleno.walkup.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 排行榜页的好友榜/世界榜
 */
public class ViewPagerRankAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public ViewPagerRankAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

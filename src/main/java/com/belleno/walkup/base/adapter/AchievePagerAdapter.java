/*
 * Pages a caller-supplied list of prebuilt views. instantiateItem adds the view at a position and
 * returns that same view as its key, so isViewFromObject compares by identity, and destroyItem
 * removes it again. The count is zero until setData is called.
 */
package com.belleno.walkup.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 勋章的界面滑动适配器
 */
public class AchievePagerAdapter extends PagerAdapter
{
	List<View> viewList;

	public void setData(List<View> dataList) {
		this.viewList = dataList;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(viewList.get(position));
	}

	@Override
	public int getCount()
	{
		if(viewList != null)
		{
			return viewList.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}

/*
 * Pages a fixed list of prebuilt views for the weekly report, adding and removing them by position
 * and matching them by identity. setData clears every page and fills it with a new DiaryDiagram
 * built from the same week list, so each page must be a RelativeLayout. viewList must be non-null
 * for setData and paging, although getCount returns 0 for null.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belleno.walkup.base.bean.WeekStepNum;
import com.belleno.walkup.base.view.DiaryDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * 周报表界面的适配器
 */
public class DiagramPagerAdapter extends PagerAdapter {
	private List<View> viewList;
	Context context;
	private int step;
	
	public DiagramPagerAdapter(Context context, List<View> viewList) {
		this.context = context;
		this.viewList = viewList;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));// 删除页卡
	}

	@Override
	public int getCount() { // 获得页卡的数量
		if (viewList != null) {
			return viewList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
		container.addView(viewList.get(position));// 添加页卡
		return viewList.get(position);// 返回该view对象
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void setData(List<WeekStepNum> list) {
		// Every page gets a diagram of the same list; a page that is not a RelativeLayout throws
		// ClassCastException.
		Iterator<View> iterator = viewList.iterator();
		while (iterator.hasNext()) {
			View pageView = iterator.next();
			((RelativeLayout)pageView).removeAllViews();
			DiaryDiagram diaryDiagram = new DiaryDiagram(context, list);
			((RelativeLayout)pageView).addView(diaryDiagram);
		}
	}
	
}

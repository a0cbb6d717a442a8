/*
 * Reports zero rows, so the list never calls getView and shows only the header and footer views
 * added to it.
 */
package com.belleno.walkup.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 他人日记页的列表：只显示头部，没有条目
 */
public class OtherDiaryAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}

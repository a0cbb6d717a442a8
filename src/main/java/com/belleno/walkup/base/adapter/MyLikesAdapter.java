/*
 * Lists users from MyLikesUserInfo entries, each row showing a head image loaded from its URL, a
 * nickname and a shortened time. setData swaps the list and calls notifyDataSetChanged, including
 * when the constructor calls it. Rows reuse inflated views through a holder filled by
 * ViewUtils.inject and stored as the view's tag.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.MyLikesUserInfo;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.view.CircularImage;

import java.util.List;

public class MyLikesAdapter extends BaseAdapter {
	private List<MyLikesUserInfo>	list;
	private LayoutInflater			inflater;
	private Context					context;
	HttpBitmapUtils					httpBitmapUtils;
	/**
	 * The holder is kept as a field that each getView call overwrites, so it only refers to the
	 * row being built.
	 */
	MyLikesHolder					mHolder;

	public MyLikesAdapter(Context context, List<MyLikesUserInfo> list) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData(list);

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mHolder = new MyLikesHolder();
			convertView = inflater.inflate(R.layout.item_likes, parent, false);
			ViewUtils.inject(mHolder, convertView);
			FontColor.textview_black(mHolder.nicknameText, context);
			FontColor.textview_black(mHolder.cityText, context);
			FontColor.textview_black(mHolder.timeText, context);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyLikesHolder) convertView.getTag();
		}
		// Created lazily on the first row and reused for every later image load.
		if (httpBitmapUtils == null) {
			httpBitmapUtils = new HttpBitmapUtils();
		}
		// A null or empty URL falls back to the bundled default head drawable, so a recycled row
		// never keeps another user's image.
		if (!TextUtils.isEmpty(list.get(position).f_headimgurl)) {
			httpBitmapUtils.display(context, mHolder.headImage, list.get(position).f_headimgurl);
		} else {
			mHolder.headImage.setImageResource(R.drawable.tjhy_hand_p);
		}
		mHolder.nicknameText.setText(list.get(position).f_nickname);

		// Keeps the first 11 characters, so time must be at least 11 characters long or substring
		// throws; a value in the form yyyy-MM-dd HH:mm:ss keeps the date and the space after it.
		String year = list.get(position).time.substring(0, 11);
		mHolder.timeText.setText(year);
		return convertView;
	}

	class MyLikesHolder {
		@ViewInject(R.id.iv_likes_head)
		private CircularImage	headImage;
		@ViewInject(R.id.tv_likes_nickname)
		private TextView		nicknameText;
		@ViewInject(R.id.tv_likes_cityname)
		private TextView		cityText;
		@ViewInject(R.id.tv_likes_time)
		private TextView		timeText;

	}

	public void setData(List<MyLikesUserInfo> list) {
		this.list = list;
		// Notifying here makes an attached list redraw each time the data is replaced.
		notifyDataSetChanged();
	}

}

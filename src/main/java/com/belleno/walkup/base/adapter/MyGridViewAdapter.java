/*
 * Lays out achievements in a grid where each AchieveInfo becomes one cell. Cells with status -1
 * show only a filler view; other cells show an icon and a name, with status 1 using the selected
 * icon set and any other status using the unselected set. The position modulo 6, together with a
 * cutoff at 17, decides which cells carry a title strip. setData supplies both the list and the
 * Context and must be called before the grid draws, because getView inflates with that context.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.AchieveInfo;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

	public List<AchieveInfo>	achieveInfoList;
	public Context				context;
	/**
	 * These view references are refreshed on every getView call and are only meaningful during
	 * that call.
	 */
	RelativeLayout				relative_item;
	TextView					tv_item_title;
	ImageView					iv_top_img;
	TextView					tv_bottom_text;
	TextView					tv_item_num;
	TextView					tv_fill;

	@Override
	public int getCount() {

		// A null or empty list gives zero cells.
		if (achieveInfoList == null || achieveInfoList.size() <= 0) {
			return 0;
		}

		return achieveInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the AchieveInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 选中时的成就背景
	 */
	int[]	img_resource_selected	= { R.drawable.achievementicon000sc, R.drawable.achievementicon001sc, R.drawable.achievementicon002sc, R.drawable.achievementicon003sc, R.drawable.achievementicon004sc,
			R.drawable.achievementicon005sc, R.drawable.achievementicon010sc, R.drawable.achievementicon011sc, R.drawable.achievementicon012sc, R.drawable.achievementicon013sc,
			R.drawable.achievementicon020sc, R.drawable.achievementicon021sc, R.drawable.achievementicon022sc, R.drawable.achievementicon023sc, R.drawable.achievementicon024sc,
			R.drawable.achievementicon025sc, R.drawable.achievementicon026sc, R.drawable.achievementicon100sc, R.drawable.achievementicon101sc, R.drawable.achievementicon102sc,
			R.drawable.achievementicon103sc, R.drawable.achievementicon104sc, R.drawable.achievementicon105sc, R.drawable.achievementicon110sc, R.drawable.achievementicon111sc,
			R.drawable.achievementicon112sc, R.drawable.achievementicon113sc, R.drawable.achievementicon114sc, R.drawable.achievementicon115sc, R.drawable.achievementicon116sc,
			R.drawable.achievementicon200sc, R.drawable.achievementicon201sc, R.drawable.achievementicon300sc, R.drawable.achievementicon301sc, R.drawable.achievementicon302sc,
			R.drawable.achievementicon303sc, R.drawable.achievementicon304sc, R.drawable.achievementicon400sc, R.drawable.achievementicon401sc, R.drawable.achievementicon402sc,
			R.drawable.achievementicon500sc, R.drawable.achievementicon510sc, R.drawable.achievementicon511sc, R.drawable.achievementicon510sc, R.drawable.achievementicon511sc };

	/*
	 * 
	 * 未选中时的成就背景
	 */

	int[]	img_resource_unselected	= { R.drawable.achievementicon000sh, R.drawable.achievementicon001sh, R.drawable.achievementicon002sh, R.drawable.achievementicon003sh, R.drawable.achievementicon004sh,
			R.drawable.achievementicon005sh, R.drawable.achievementicon010sh, R.drawable.achievementicon011sh, R.drawable.achievementicon012sh, R.drawable.achievementicon013sh,
			R.drawable.achievementicon020sh, R.drawable.achievementicon021sh, R.drawable.achievementicon022sh, R.drawable.achievementicon023sh, R.drawable.achievementicon024sh,
			R.drawable.achievementicon025sh, R.drawable.achievementicon026sh, R.drawable.achievementicon100sh, R.drawable.achievementicon101sh, R.drawable.achievementicon102sh,
			R.drawable.achievementicon103sh, R.drawable.achievementicon104sh, R.drawable.achievementicon105sh, R.drawable.achievementicon110sh, R.drawable.achievementicon111sh,
			R.drawable.achievementicon112sh, R.drawable.achievementicon113sh, R.drawable.achievementicon114sh, R.drawable.achievementicon115sh, R.drawable.achievementicon116sh,
			R.drawable.achievementicon200sh, R.drawable.achievementicon201sh, R.drawable.achievementicon300sh, R.drawable.achievementicon301sh, R.drawable.achievementicon302sh,
			R.drawable.achievementicon303sh, R.drawable.achievementicon304sh, R.drawable.achievementicon400sh, R.drawable.achievementicon401sh, R.drawable.achievementicon402sh,
			R.drawable.achievementicon500sh, R.drawable.achievementicon510sh, R.drawable.achievementicon511sh, R.drawable.achievementicon510sh, R.drawable.achievementicon511sh };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_achieve_pic_view, null);
		}
		// Views are looked up again on every call because no holder is stored as a tag.
		relative_item = (RelativeLayout) convertView.findViewById(R.id.relative_item);
		tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
		iv_top_img = (ImageView) convertView.findViewById(R.id.iv_top_img);
		tv_bottom_text = (TextView) convertView.findViewById(R.id.tv_bottom_text);
		tv_item_num = (TextView) convertView.findViewById(R.id.tv_item_num);
		tv_fill = (TextView) convertView.findViewById(R.id.tv_fill);

		// Status -1 marks a placeholder cell, where only tv_fill is visible.
		if (achieveInfoList.get(position).achievementStatus == -1) {

			relative_item.setVisibility(View.GONE);
			iv_top_img.setVisibility(View.GONE);
			tv_bottom_text.setVisibility(View.GONE);
			tv_fill.setVisibility(View.VISIBLE);

		} else {
			// Every view's visibility is set explicitly here because convertView may come from a
			// placeholder cell that hid them.
			tv_fill.setVisibility(View.GONE);
			relative_item.setVisibility(View.VISIBLE);
			iv_top_img.setVisibility(View.VISIBLE);
			tv_bottom_text.setVisibility(View.VISIBLE);
			// Cells at positions 0, 6 and 12 show the item's name as a title, while 18, 24 and
			// later fall past the cutoff and hide the strip.
			if (position % 6 == 0) {
				if (position < 17) {
					relative_item.setVisibility(View.VISIBLE);
					tv_item_title.setText(achieveInfoList.get(position).name);
					tv_item_title.setVisibility(View.VISIBLE);
				} else {
					relative_item.setVisibility(View.GONE);
				}

				if (position == 13) {
					relative_item.setVisibility(View.VISIBLE);
					tv_item_title.setVisibility(View.VISIBLE);
				}

			} else if (position % 6 == 1 | position % 6 == 2) {

				// Positions 1, 2, 7, 8, 13 and 14 keep the strip visible with blank text beside
				// the titled cell; from 17 on the strip is hidden.
				if (position < 17) {
					relative_item.setVisibility(View.VISIBLE);
					tv_item_title.setText("   ");
				} else {
					relative_item.setVisibility(View.GONE);
				}

			} else {
				// Cells whose position modulo 6 is 3, 4 or 5 never show the strip.
				relative_item.setVisibility(View.GONE);
			}
			// achievementName must be non-null; the entry with this name never shows the strip,
			// whatever its position.
			if (achieveInfoList.get(position).achievementName.equals("终极")) {

				relative_item.setVisibility(View.GONE);
			}

			if (achieveInfoList.get(position).achievementStatus == 1) {
				// achievementIcon is 1-based: icon 1 uses index 0, and the 45-entry arrays accept
				// values 1 to 45.
				iv_top_img.setImageResource(img_resource_selected[achieveInfoList.get(position).achievementIcon - 1]);
				// Status 1 gets #728ba3 text and any other status gets #aab9c8.
				tv_bottom_text.setTextColor(Color.parseColor("#728ba3"));

			} else {
				iv_top_img.setImageResource(img_resource_unselected[achieveInfoList.get(position).achievementIcon - 1]);
				tv_bottom_text.setTextColor(Color.parseColor("#aab9c8"));
			}

			tv_bottom_text.setText(achieveInfoList.get(position).achievementName + "");
		}

		return convertView;
	}

	public void setData(List<AchieveInfo> achieveInfoList, Context context) {
		// The context must be set here, since getView inflates with it and no constructor takes
		// one.
		this.context = context;
		this.achieveInfoList = achieveInfoList;

	}

}

/*
 * Builds an expandable diary list in which each GroupInfo is a day header and the WalkLogs entries
 * in its childInfoList are the rows under it. Headers show a day number counted from the user's
 * registration date, which is read once from SPUtil in the constructor. Child rows pick their icon
 * and text by the log's f_type, colouring parts of the text through Html font tags. setData
 * replaces the group list but does not notify the view.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.GroupInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.WalkLogs;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private List<GroupInfo>	groupList;
	private Map<String, List<WalkLogs>>	childMap;
	private LayoutInflater		inflater	= null;
	private Context				context;
	private SPUtil				mSpUtil;
	private UserInfo			userInfo;

	public MyExpandableAdapter(Context context, List<GroupInfo> infoList) {
		this.context = context;
		// The user info is read once at construction, so later header rendering always uses the
		// registration time captured here.
		mSpUtil = SPUtil.getInstance();
		if (userInfo == null) {
			userInfo = mSpUtil.getUserInfo();
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData(infoList);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children come straight from the group's own childInfoList, indexed by position.
		return groupList.get(groupPosition).childInfoList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		MyExpandableChildHolder mHolder;
		if (convertView == null) {
			mHolder = new MyExpandableChildHolder();
			convertView = inflater.inflate(R.layout.item_expand_child, null);
			ViewUtils.inject(mHolder, convertView);
			FontColor.textview_black(mHolder.contentText, context);
			FontColor.textview_bold(mHolder.content1Text, context);
			FontColor.textview_black(mHolder.content2Text, context);
			FontColor.textview_bold(mHolder.content3Text, context);
			FontColor.textview_black(mHolder.content4Text, context);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyExpandableChildHolder) convertView.getTag();

		}
		// Both optional layouts are reset before the type branch so a recycled row does not keep
		// the previous type's layout.
		mHolder.contextLayout.setVisibility(View.GONE);
		mHolder.playLayout.setVisibility(View.INVISIBLE);
		String type = groupList.get(groupPosition).childInfoList.get(childPosition).f_type;

		String log = groupList.get(groupPosition).childInfoList.get(childPosition).f_log;
		String step = groupList.get(groupPosition).childInfoList.get(childPosition).f_setpnum;

		// f_type must be non-null, and only four values are handled; for any other value the icon
		// and main text keep whatever the recycled view last showed.
		if (type.equals("unlockevent")) {
			mHolder.typeIcon.setImageResource(R.drawable.info_icon_event);
			mHolder.contentText.setText(log);
			mHolder.playLayout.setVisibility(View.VISIBLE);
		} else if (type.equals("walk")) {
			mHolder.contextLayout.setVisibility(View.VISIBLE);
			mHolder.typeIcon.setImageResource(R.drawable.info_icon_energy);
			mHolder.contentText.setText("今天走了");
			// The step count appears twice, as steps walked and as energy converted, one-to-one.
			mHolder.content1Text.setText(step);
			mHolder.content2Text.setText("步，转化了");
			mHolder.content3Text.setText(step);
			mHolder.content4Text.setText("能量");

		} else if (type.equals("unlockvisa")) {
			mHolder.contextLayout.setVisibility(View.GONE);
			mHolder.typeIcon.setImageResource(R.drawable.info_icon_visa);
			mHolder.contentText.setText(changeTextColor2("通行证到手！出发吧！下一站：", log));

		} else if (type.equals("unlockcity")) {
			mHolder.contextLayout.setVisibility(View.GONE);
			mHolder.typeIcon.setImageResource(R.drawable.info_icon_city);
			mHolder.contentText.setText(changeTextColor2("历尽艰辛终于抵达", log));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group list reads as zero children, just as getGroupCount reads it as zero groups.
		if (groupList == null)
			return 0;
		return groupList.get(groupPosition).childInfoList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (groupList == null)
			return 0;
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		MyExpandableGroupHolder mHolder;
		if (convertView == null) {
			mHolder = new MyExpandableGroupHolder();
			convertView = inflater.inflate(R.layout.item_listview_diary, null);
			ViewUtils.inject(mHolder, convertView);
			FontColor.textview_bold(mHolder.dayText, context);
			FontColor.textview_bold(mHolder.dateText, context);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyExpandableGroupHolder) convertView.getTag();
		}
		String date = groupList.get(groupPosition).date;
		// Both strings are parsed with the same day-only pattern; parse reads from the start of
		// the string and ignores any text after the date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = sdf.parse(date);

			Date date2 = sdf.parse(userInfo.f_register_time);

			long dif = date1.getTime() - date2.getTime();// 得出的时间间隔是毫秒

			// The day number is whole days since registration plus one: a group dated two days
			// after registration gives dif 172800000 ms, 172800000 / 86400000 = 2, shown as 3, and
			// the registration day itself shows 1.
			diff = (int) (dif / (24 * 60 * 60 * 1000)) + 1;
			mHolder.dateText.setText(diff + "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Holds the most recently computed day number and is shared across all header calls.
	 */
	int	diff;
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class MyExpandableGroupHolder {
		@ViewInject(R.id.tv_itemdiray_day)
		TextView	dayText;
		@ViewInject(R.id.tv_itemdiary_date)
		TextView	dateText;

	}

	class MyExpandableChildHolder {
		@ViewInject(R.id.iv_expand_type)
		ImageView	typeIcon;

		@ViewInject(R.id.tv_expand_content)
		TextView	contentText;

		@ViewInject(R.id.tv_expand_content1)
		TextView	content1Text;

		@ViewInject(R.id.tv_expand_content2)
		TextView	content2Text;

		@ViewInject(R.id.tv_expand_content3)
		TextView	content3Text;

		@ViewInject(R.id.tv_expand_content4)
		TextView	content4Text;

		@ViewInject(R.id.ll_expand_context)
		private LinearLayout	contextLayout;

		@ViewInject(R.id.ll_expand_play)
		LinearLayout			playLayout;

	}

	public void setData(List<GroupInfo> infoList) {
		this.groupList = infoList;
	}

	public eventInfoListener	listener;

	public void setEventInfoListener(eventInfoListener listener) {
		this.listener = listener;
	}

	public interface eventInfoListener {
		public void requestEventInfo(int groupPosition, int childPosition, int groupCount);
	}

	private Spanned changeTextColor(String text1, String text2, String text3, String text4, String text5) {

		return Html.fromHtml(text1 + "<font color=#fe9753>" + text2 + "</font>" + text3 + "<font color=#fe9753>" + text4 + "</font>" + text5);

	}
	private Spanned changeTextColor2(String text1, String text2) {
		// Appends text2 wrapped in a font tag with the fixed accent colour, and Html.fromHtml
		// turns the result into styled text.
		return Html.fromHtml(text1 + "<font color=#fe9753>" + text2 + "</font>");

	}

}

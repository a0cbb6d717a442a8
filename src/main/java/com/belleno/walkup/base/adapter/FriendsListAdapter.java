/*
 * Feeds an alphabetically grouped friend list with one row per FriendsInfo. It reuses the
 * friend_detail_item layout and hides that layout's share sub-layout and add button. Sections are
 * identified by the upper-cased first character of each entry's sort letters, used as an int char
 * code. getView shows the catalog header only on the first row of each section, so the grouping
 * only looks right when the list is sorted by those letters. setData swaps the list and refreshes
 * the view.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter implements SectionIndexer {
    private List<FriendsInfo> list;
    Context context;
    private HttpBitmapUtils httpBitmapUtils;
    public FriendsListAdapter(Context context, List<FriendsInfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getPositionForSection then returns -1 without touching
        // the list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_detail_item, parent, false);
            holder.otherAppItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_other_app_item);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.centerTips = (TextView) convertView.findViewById(R.id.iv_center_tips);
            holder.friendItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_friend_item);
            holder.friendHead = (ImageView) convertView.findViewById(R.id.iv_friend_head);
            holder.friendLocation = (TextView) convertView.findViewById(R.id.tv_friend_location);
            holder.friendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.addFriendButton = (ImageView) convertView.findViewById(R.id.iv_add_friend_btn);
            holder.adjustTitle = (TextView) convertView.findViewById(R.id.tv_friend_adjust_title);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            FontColor.textview_black(holder.friendName, context);
            FontColor.textview_black(holder.friendLocation, context);
            FontColor.textview_black(holder.catalog, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (httpBitmapUtils == null) {
            httpBitmapUtils = new HttpBitmapUtils();
        }
        // The share sub-layout and the add button are hidden on every bind, because this adapter
        // shows only friend rows.
        holder.otherAppItemLayout.setVisibility(View.GONE);
        holder.addFriendButton.setVisibility(View.GONE);
        httpBitmapUtils.display(context, holder.friendHead, list.get(position).f_headimgurl);
        holder.friendLocation.setText("" + CityWriteUtils.getCityName("" + list.get(position).f_now_city));    //加城市名称
        holder.friendName.setText("" + list.get(position).f_nickname);
        //根据position获取分类的首字母
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 则认为是第一次出现的
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            // The header shows the full sort letters, not just the upper-cased first character
            // used for matching.
            holder.catalog.setText(list.get(position).getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout otherAppItemLayout;
        RelativeLayout friendItemLayout;
        ImageView leftImage;
        TextView centerTips;
        ImageView friendHead;
        TextView friendLocation;
        TextView friendName;
        ImageView addFriendButton;
        TextView adjustTitle;
        TextView catalog;
    }

    public void setData(List<FriendsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; only the char-code mapping below is used, and getView
        // is what uses it.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from row 0 that returns the first row whose upper-cased first sort character
        // equals sectionIndex. For example, section 'B' (66) returns the index of the first entry
        // starting with b or B, and -1 is returned when none match. Each call walks up to
        // getCount() rows, and getView makes one call per bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code, e.g. sort letters "a" give 'A' = 65. Each entry's sort letters
        // must be non-empty here and in getPositionForSection.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

}

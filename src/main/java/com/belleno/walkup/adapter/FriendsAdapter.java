/*
 * Shows the user's friends in a ListView, each row with avatar, nickname, location and an index
 * letter. setFriends replaces the list. getView fills a recycled row and shows the letter header
 * only on the first row of each letter group, found by scanning with getPositionForSection.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.dao.FriendInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    private Context context;
    private List<FriendInfo> friends;
    private ImageLoader imageLoader;

    public FriendsAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }

    public void setFriends(List<FriendInfo> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return friends != null && friends.size() > 0 ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.loadBorderedCircle(friends.get(position).getHeadImgUrl(),
                holder.avatar, 6,
                context.getResources().getColor(R.color.f1f5f8));
        holder.nickName.setText(friends.get(position).getNickName());
        // When country and city are equal, only the country is shown. Otherwise both are joined
        // with a dot: country first when LocaleUtils.isCurrencyChinese() is true, city first when
        // not.
        if (TextUtils.equals(friends.get(position).getNowCountryName(), friends.get(position).getNowCityName())) {
            holder.location.setText(friends.get(position).getNowCountryName());
        }else {
            if (LocaleUtils.isCurrencyChinese()) {
                holder.location.setText(friends.get(position).getNowCountryName() + "."
                        + friends.get(position).getNowCityName());
            } else {
                holder.location.setText(friends.get(position).getNowCityName() + "."
                        + friends.get(position).getNowCountryName());
            }
        }

        // Example: sort letters A, A, B give headers at positions 0 and 2, and none at 1. The list
        // has to be grouped by letter, because only the first row of each letter gets a header.
        // Every friend needs a non-empty sortLetters, or charAt(0) throws.
        if (position == getPositionForSection(friends.get(position).getSortLetters().charAt(0))) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(friends.get(position).getSortLetters());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the first row whose uppercased sort letters start with the given character, or -1 if
     * no row does. Only the stored letters are uppercased, so the argument must already be
     * uppercase; a lowercase one never matches. Each call scans from the start, so one call per
     * row costs quadratic time over the list.
     */
    public int getPositionForSection(int charAt) {
        for (int i = 0; i < getCount(); i++) {
            char firstChar = friends.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == charAt) {
                return i;
            }
        }

        return -1;
    }

    static class ViewHolder {
        protected ImageView avatar;
        protected TextView nickName;
        protected TextView location;
        protected TextView letterView;

        ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_friend_header);
            nickName = (TextView) view.findViewById(R.id.tv_friends_name);
            location = (TextView) view.findViewById(R.id.tv_friends_location);
            letterView = (TextView) view.findViewById(R.id.tv_friend_index);
        }

    }
}

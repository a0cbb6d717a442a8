/*
 * Lists users who gave a thumbs-up, reusing the add-friend row layout through a view holder. Each
 * row shows a bordered round avatar, the nickname, a location built from city and country, and the
 * thumbs-up timestamp formatted as a date in the row's button text.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ThumbsUpUser;
import com.belleno.walkup.utils.CityHelper;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 点赞列表
 */
public class ThumbsUpAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private CityHelper userPrefs;

    /**
     * Null until setUsers is called; getCount treats null as empty.
     */
    List<ThumbsUpUser> users;

    public ThumbsUpAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        userPrefs = new CityHelper(context);
    }

    /**
     * Replaces the whole list and redraws at once.
     */
    public void setUsers(List<ThumbsUpUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (users != null && users.size() > 0) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and tagged with a holder only when none is
        // passed in, so every field below must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_friends, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Border width 6 in a fixed colour around a circular avatar.
        imageLoader.loadBorderedCircle(users.get(position).getHeadImgurl(), holder.headerImage, 6,
                context.getResources().getColor(R.color.f1f5f8));
        holder.nameText.setText(users.get(position).getNickName());

        // Equal city and country names show a single name. Otherwise the order follows the locale:
        // Chinese currency settings put the country first, as in "France.Paris"; other settings
        // give "Paris.France".
        if (TextUtils.equals(users.get(position).getNowCityName(), users.get(position).getNowCountryName())) {
            holder.locationText.setText(users.get(position).getNowCityName());
        } else {
            if (LocaleUtils.isCurrencyChinese()) {
                holder.locationText.setText(
                        users.get(position).getNowCountryName() + "." + users.get(position).getNowCityName());
            } else {
                holder.locationText.setText(
                        users.get(position).getNowCityName() + "." + users.get(position).getNowCountryName());
            }
        }

        holder.addButton.setBackgroundColor(Color.WHITE);
        // The date pattern uses the default locale and time zone, and the timestamp is read as
        // milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String time;
        try {
            time = sdf.format(new Date(users.get(position).getTimestamp()));
            holder.addButton.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the four row views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        protected ImageView headerImage;
        protected TextView nameText;
        protected TextView locationText;
        protected TextView addButton;

        ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            headerImage = (ImageView) view.findViewById(R.id.iv_addfriend_header);
            nameText = (TextView) view.findViewById(R.id.tv_addfriends_name);
            locationText = (TextView) view.findViewById(R.id.tv_addfriends_location);
            addButton = (TextView) view.findViewById(R.id.tv_addfriend_add);
        }
    }
}

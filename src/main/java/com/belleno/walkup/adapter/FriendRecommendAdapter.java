/*
 * Lists recommended users in a ListView, each row with avatar, nickname, location and an invite
 * button. setFriends replaces the list and refreshes it, and getView fills a recycled row through
 * its ViewHolder. The invite button's state comes from a timestamp read from PreferenceStore under
 * the friend's user id. Clicks go to the OnInviteClickListener with that user id, the friend id
 * and the button itself.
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
import com.belleno.walkup.beans.RecommendFriend;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class FriendRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendFriend> friends;
    private ImageLoader imageLoader;
    private PreferenceStore inviteCache;
    public OnInviteClickListener listener;

    public FriendRecommendAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        this.inviteCache = PreferenceStore.getInstance();
    }

    public void setFriends(List<RecommendFriend> friends) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_friends, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.loadBorderedCircle(friends.get(position).getHeadImgurl(),
                holder.avatar, 6,
                context.getResources().getColor(R.color.f1f5f8));
        // When city and country are equal, only the city is shown. Otherwise both are joined with
        // a dot: country first if LocaleUtils.isCurrencyChinese() is true, city first if not. For
        // example, "Town" and "Land" give "Land.Town" or "Town.Land".
        if (TextUtils.equals(friends.get(position).getNowCityName(), friends.get(position).getNowCountryName())) {
            holder.location.setText(friends.get(position).getNowCityName());
        }else {
            if (LocaleUtils.isCurrencyChinese()) {
                holder.location.setText(friends.get(position).getNowCountryName() + "."
                        + friends.get(position).getNowCityName());
            } else {
                holder.location.setText(friends.get(position).getNowCityName() + "."
                        + friends.get(position).getNowCountryName());
            }
        }
        holder.nickName.setText(friends.get(position).getNickName());
            // The stored value is a time in milliseconds, defaulting to 0. Within five minutes
            // (300,000 ms) of it, the row shows the already-sent text with no click handler. For
            // example, a time stored at T and shown at T+4 min stays disabled, while at T+6 min it
            // is clickable again. A missing entry reads 0, which is always past the window.
            long time = inviteCache.getLong(friends.get(position).getUserId(), 0L);
            if (System.currentTimeMillis() < time + 5 * 60 * 1000) {
                // Both branches set the text, background and click handler, so a recycled row
                // never keeps the state of the friend it showed before.
                holder.inviteButton.setOnClickListener(null);
                holder.inviteButton.setBackgroundColor(0);
                holder.inviteButton.setText(context.getString(R.string.already_send_invite));
            } else {
                holder.inviteButton.setText("");
                holder.inviteButton.setBackgroundResource(R.drawable.btn_add_friends);
                final ViewHolder finalHolder = holder;
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        // The listener is optional; without one, a click only plays the sound.
                        if (listener != null) {
                            listener.onInvite(friends.get(position).getUserId(), friends.get(position).getId(), finalHolder.inviteButton);
                        }
                    }
                });
            }


        return convertView;
    }

    public void setOnInviteClickListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    public interface OnInviteClickListener {
        /**
         * sendId is the friend's user id string and friendId is the numeric id. The button is
         * passed so the listener can change how it looks.
         */
        void onInvite(String sendId, int friendId, TextView button);
    }

    static class ViewHolder {
        protected ImageView avatar;
        protected TextView nickName;
        protected TextView location;
        protected TextView inviteButton;

        ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_addfriend_header);
            nickName = (TextView) view.findViewById(R.id.tv_addfriends_name);
            location = (TextView) view.findViewById(R.id.tv_addfriends_location);
            inviteButton = (TextView) view.findViewById(R.id.tv_addfriend_add);
        }

    }
}

/*
 * Lists users found by a search, showing avatar, location, nickname and an add-friend control.
 * setUsers replaces the list and asks the view to redraw; getView binds each row and picks one of
 * three states for the add control: already a friend, invite sent within the last five minutes, or
 * addable. The invite time is read from PreferenceStore under the user's id; this adapter only
 * reads that value and never writes it. Tapping an addable control hands the user id, relation id
 * and the control itself to the registered AddFriendListener.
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
import com.belleno.walkup.beans.SearchInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

/**
 * 搜索用户的adapter
 */
public class SearchUsersAdapter extends BaseAdapter {
    private List<SearchInfo> users;
    /**
     * Set directly or through setListener; while it is null, a tap on the add control only plays
     * the sound.
     */
    public AddFriendListener listener;

    private Context context;
    private ImageLoader imageLoader;
    private PreferenceStore userSession;

    public SearchUsersAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        userSession = PreferenceStore.getInstance();
    }

    public void setUsers(List<SearchInfo> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the adapter can be attached before setUsers
        // runs.
        return users != null && users.size() > 0 ? users.size() : 0;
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
    public View getView(final int position, View view, ViewGroup parent) {
        SearchUsersViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_add_friends, null);
            viewHolder = new SearchUsersViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchUsersViewHolder) view.getTag();
        }
        //头像
        imageLoader.loadBorderedCircle(users.get(position).getHeadImgurl(), viewHolder.avatarView, 6, context.getResources().getColor(R.color.f1f5f8));
        //所在城市
        if (TextUtils.equals(users.get(position).getNowCityName(), users.get(position).getNowCountryName())) {
            // When city and country names match, the city name is shown alone.
            viewHolder.locationView.setText(users.get(position).getNowCityName());
        } else {
            // Order follows the locale check: country before city when isCurrencyChinese is true,
            // city first otherwise, joined by a dot.
            if (LocaleUtils.isCurrencyChinese()) {
                viewHolder.locationView.setText(users.get(position).getNowCountryName() + "." + users.get(position).getNowCityName());
            } else {
                viewHolder.locationView.setText(users.get(position).getNowCityName() + "." + users.get(position).getNowCountryName());
            }
        }

        //昵称
        viewHolder.nameView.setText(users.get(position).getNickName());

        //是否为好友
        viewHolder.addFriendView.setOnClickListener(null);
        // The add control's listener is cleared just above for every row, so a recycled row never
        // keeps another user's handler; only the addable branch attaches a new one. Any nonzero
        // isFriend value is treated as already a friend.
        if (users.get(position).getIsFriend() == 0) {
            //已经发送邀请信息的情况
            if (System.currentTimeMillis() < userSession.getLong(users.get(position).getUserId(),0) + 5 * 60 * 1000) {  //5分钟内
                // The stored value is the time in milliseconds an invite was recorded for this
                // user id, defaulting to 0; 5 * 60 * 1000 is 300000 ms. With a stored time T the
                // row shows as sent until T + 300000; with no entry the window ended long ago and
                // the row is addable. The state changes only when the row is rebound.
                viewHolder.addFriendView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.addFriendView.setText(context.getString(R.string.already_send_invite));
            } else {
                // Text is cleared so the add drawable alone marks the button, undoing the text a
                // recycled row may carry.
                viewHolder.addFriendView.setText("");
                viewHolder.addFriendView.setBackgroundResource(R.drawable.btn_add_friends);
                final SearchUsersViewHolder holder = viewHolder;
                viewHolder.addFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);
                        if (listener != null) {
                            // The control itself is passed so the listener can change its look
                            // directly once the invite is handled.
                            listener.onAddFriend(users.get(position).getUserId(), users.get(position).getId(), holder.addFriendView);
                        }
                    }
                });
            }
        } else {
            viewHolder.addFriendView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.addFriendView.setText(context.getString(R.string.already_add));
        }
        return view;
    }

    public void setListener(AddFriendListener listener) {
        this.listener = listener;
    }

    public interface AddFriendListener {
        public void onAddFriend(String userId, int relId, TextView view);
    }

    /**
     * Looks up the row's child views once, when a row is inflated.
     */
    static class SearchUsersViewHolder {
        protected ImageView avatarView;  // 头像
        protected TextView nameView;  // 名字
        protected TextView locationView;  // 位置
        protected TextView addFriendView; // 是否已添加好友

        SearchUsersViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_addfriend_header);
            nameView = (TextView) view.findViewById(R.id.tv_addfriends_name);
            locationView = (TextView) view.findViewById(R.id.tv_addfriends_location);
            addFriendView = (TextView) view.findViewById(R.id.tv_addfriend_add);
        }
    }
}

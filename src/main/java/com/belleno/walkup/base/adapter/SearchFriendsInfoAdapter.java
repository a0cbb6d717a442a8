/*
 * Shows friend search results as friend_detail_item rows with a head image, city name, nickname
 * and add-friend button. initView reuses convertView through a holder kept in its tag, resets
 * which parts of the shared row layout are visible, and then binds the FriendsInfo at the given
 * position. Tapping the add button of a row whose isfriend is "0" calls the registered
 * OnAddFriendListener with that FriendsInfo. setData only swaps the list reference, so the caller
 * must trigger any redraw.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.HttpBitmapUtils;

import java.util.List;

/**
 * 搜寻框 适配器
 */
public class SearchFriendsInfoAdapter extends BaseAdapter {


    Context context;
    List<FriendsInfo> list;
    private HttpBitmapUtils httpBitmapUtils;
    OnAddFriendListener mOnAddFriendListener;

    public SearchFriendsInfoAdapter(Context context, List<FriendsInfo> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<FriendsInfo> data) {
        this.list = data;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the FriendsInfo; callers that need
        // the item read it from their own list.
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

    public View initView(final int position, View convertView, ViewGroup parent) {
        SearchFriendViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new SearchFriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_detail_item, parent, false);
            mViewHolder.otherAppLayout = (RelativeLayout) convertView.findViewById(R.id.rel_other_app_item);
            mViewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left);
            mViewHolder.centerTips = (TextView) convertView.findViewById(R.id.iv_center_tips);
            mViewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            mViewHolder.friendLayout = (RelativeLayout) convertView.findViewById(R.id.rel_friend_item);
            mViewHolder.headIcon = (ImageView) convertView.findViewById(R.id.iv_friend_head);
            mViewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_friend_location);
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
            mViewHolder.addFriendButton = (ImageView) convertView.findViewById(R.id.iv_add_friend_btn);
            mViewHolder.adjustTitleView = (TextView) convertView.findViewById(R.id.tv_friend_adjust_title);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SearchFriendViewHolder) convertView.getTag();
        }
        // The row layout also holds a catalog header, an adjust title and an other-app section.
        // Each bind hides these and shows only the friend section, which also resets rows recycled
        // from other uses.
        mViewHolder.adjustTitleView.setVisibility(View.GONE);
        mViewHolder.catalogView.setVisibility(View.GONE);
        mViewHolder.friendLayout.setVisibility(View.VISIBLE);
        mViewHolder.otherAppLayout.setVisibility(View.GONE);
        // Created on the first bind and reused for every later row.
        if (httpBitmapUtils == null) {
            httpBitmapUtils = new HttpBitmapUtils();
        }
        httpBitmapUtils.display(context, mViewHolder.headIcon, list.get(position).f_headimgurl);

        // Concatenating with "" turns f_now_city into a string before the lookup, so a null value
        // is passed as the text "null".
        mViewHolder.locationView.setText("" + CityWriteUtils.getCityName("" + list.get(position).f_now_city));

        // A null nickname appears as the text "null" for the same reason.
        mViewHolder.nameView.setText("" + list.get(position).f_nickname);

        // A missing isfriend is written back into the item as "0", so from then on the item counts
        // as not yet a friend.
        if (list.get(position).isfriend == null) {
            list.get(position).isfriend = "0";
        }
        // Only "0" enables the button and attaches a tap handler; any other value shows it
        // selected and disabled. The handler captures position and reads list at tap time, so it
        // sends whatever item is at that position when tapped.
        if ("0".equals(list.get(position).isfriend)) {
            mViewHolder.addFriendButton.setSelected(false);
            mViewHolder.addFriendButton.setEnabled(true);
            mViewHolder.addFriendButton.setOnClickListener(new StepOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddFriendListener != null) {
                        mOnAddFriendListener.onAddClick(v, list.get(position));
                    }
                }
            }));
        } else {
            mViewHolder.addFriendButton.setSelected(true);
            mViewHolder.addFriendButton.setEnabled(false);
        }

        return convertView;
    }

    //好友viewHolder类
    class SearchFriendViewHolder {

        ImageView headIcon;
        TextView nameView;
        TextView locationView;
        ImageView addFriendButton;
        TextView adjustTitleView;


        TextView catalogView;
        RelativeLayout otherAppLayout;

        RelativeLayout friendLayout;
        ImageView leftIcon;
        TextView centerTips;
    }

    public void setmOnAddFriendListener(OnAddFriendListener mOnAddFriendListener) {
        this.mOnAddFriendListener = mOnAddFriendListener;
    }

    /**
     * Receives the tapped view and the FriendsInfo of its row.
     */
    public interface OnAddFriendListener {
        public void onAddClick(View view, FriendsInfo info);
    }
}

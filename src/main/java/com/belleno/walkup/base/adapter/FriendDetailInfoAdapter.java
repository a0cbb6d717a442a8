/*
 * Feeds a list view whose first five rows are fixed share entries, each an icon and a label, and
 * whose remaining rows are friend entries taken from the list, so adapter position p ≥ 5 maps to
 * list index p − 5. getView delegates to initView, which inflates one shared row layout and shows
 * either its share sub-layout or its friend sub-layout. On a friend row the add button is disabled
 * when the entry is flagged as already added, or when the "AddFriendTime" preferences hold a
 * millisecond time for the friend's user id that is less than five minutes old. A click hands the
 * entry to the registered OnAddFriendListener and disables the button. setData only swaps the list
 * reference and does not refresh the view.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.ShareButtonInfo;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.belleno.walkup.base.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailInfoAdapter extends BaseAdapter{
    Context context;
    List<FriendsInfo> list;
    private List<ShareButtonInfo> shareBtnList;
    private ShareButtonInfo mShareButtonInfo;
    OnAddFriendListener mOnAddFriendListener;
    SoundsUtils soundsUtils;
    private HttpBitmapUtils httpBitmapUtils;
    /**
     * Parallel arrays where icon i pairs with btnName[i]; both must keep five entries because
     * initShareBtn, getCount and initView all assume exactly five share rows.
     */
    int[] btnBitmap = {
            R.drawable.tjhy_icon_phonecommunication,
            R.drawable.share_icon_weibo,
            R.drawable.share_icon_weixin,
            R.drawable.share_icon_quan,
            R.drawable.share_icon_qq};
    String[] btnName = {
            "通讯录",
            "微博",
            "微信",
            "朋友圈",
            "QQ"};
    /**
     * initShareBtn can run first because field initializers, including btnBitmap and btnName, are
     * already assigned when the constructor body starts. A null list is accepted and yields only
     * the five share rows.
     */
    public FriendDetailInfoAdapter(Context context, List<FriendsInfo> list){
        initShareBtn();
        this.context = context;
        if (soundsUtils == null) {
            soundsUtils = new SoundsUtils(context);
        }
        setData(list);
    }
    @Override
    public int getCount() {
        // Five fixed share rows always come before the friends, e.g. 3 friends give 8 rows; a null
        // list still gives 5.
        return list == null ? 5 : list.size()+5;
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

    /**
     * 初始化分享按钮
     */
    public void initShareBtn() {
        // Builds the five share entries only once; later calls leave the existing list untouched.
        if (shareBtnList == null) {
            shareBtnList = new ArrayList<ShareButtonInfo>();
            for (int i = 0; i < 5; i++) {
                mShareButtonInfo = new ShareButtonInfo();
                mShareButtonInfo.drawable = btnBitmap[i];
                mShareButtonInfo.content = btnName[i];
                shareBtnList.add(mShareButtonInfo);
            }
        }
    }

    /**
     * Rows are recycled through the ViewHolder tag, so each branch below must set every visibility
     * and button state it can change, or a recycled view would keep the previous row's state.
     */
    public View initView(final int position, View convertView, ViewGroup parent){
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_detail_item, parent, false);
            holder.otherAppItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_other_app_item);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.centerTips = (TextView) convertView.findViewById(R.id.iv_center_tips);
            FontColor.textview_black(holder.centerTips,context);
            holder.alreadyAddFriendText = (TextView) convertView.findViewById(R.id.tv_already_add_friend);
            holder.friendItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_friend_item);
            holder.friendHead = (CircularImage) convertView.findViewById(R.id.iv_friend_head);
            holder.friendLocation = (TextView) convertView.findViewById(R.id.tv_friend_location);
            holder.friendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.addFriendButton = (ImageView) convertView.findViewById(R.id.iv_add_friend_btn);
            holder.adjustTitle = (TextView) convertView.findViewById(R.id.tv_friend_adjust_title);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            FontColor.textview_black(holder.friendName,context);
            FontColor.textview_black(holder.friendLocation,context);
            // The catalog header is hidden once at inflation and is never shown by this adapter.
            holder.catalog.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 4 show share entry [position]; every later position is a friend row.
        if (position < 5) {
            holder.friendItemLayout.setVisibility(View.GONE);
            holder.otherAppItemLayout.setVisibility(View.VISIBLE);
            holder.leftImage.setImageResource(shareBtnList.get(position).drawable);
            holder.centerTips.setText("" + shareBtnList.get(position).content);
        } else {
            // Only the first friend row (position 5) shows the section title; later rows hide it
            // so that recycled views don't repeat it.
            if (position == 5) {
                holder.adjustTitle.setVisibility(View.VISIBLE);
            } else {
                holder.adjustTitle.setVisibility(View.GONE);
            }
            holder.friendItemLayout.setVisibility(View.VISIBLE);
            holder.otherAppItemLayout.setVisibility(View.GONE);
            //显示头像
            if (httpBitmapUtils == null) {
                httpBitmapUtils = new HttpBitmapUtils();
            }
            // The friend index is position − 5, e.g. adapter row 7 shows list item 2.
            httpBitmapUtils.display(context, holder.friendHead, list.get(position - 5).f_headimgurl);
            holder.friendLocation.setText("" + CityWriteUtils.getCityName(""+list.get(position - 5).f_now_city));    //加城市名称
            holder.friendName.setText(""+list.get(position-5).f_nickname);
            //五分钟内已发送过好友请求的视为已添加
            SharedPreferences sharedPreferences = context.getSharedPreferences("AddFriendTime", Context.MODE_PRIVATE);
            // When no time is stored for this user id, lastTime stays 0, so the five-minute test
            // below cannot pass.
            long lastTime = 0;
            if (sharedPreferences.contains(list.get(position - 5).f_userid)) {
                lastTime = sharedPreferences.getLong(list.get(position - 5).f_userid, 0);
            }
            // 5 * 60 * 1000 = 300000 ms, so a request stored at time t keeps the button disabled
            // until t + 300000. Once set, alreadyadd stays 1 on the shared FriendsInfo object,
            // because nothing here clears it.
            if ((System.currentTimeMillis() < (lastTime + 5 * 60 * 1000))) {
                list.get(position - 5).alreadyadd = 1;
            }

            if (list.get(position - 5).alreadyadd == 0) {
                holder.addFriendButton.setSelected(false);
                holder.addFriendButton.setEnabled(true);
                // position and holder are final so the click acts on the friend that was bound to
                // this view. The button is selected and disabled right after the callback, even
                // when no listener is set, but alreadyadd is not changed here.
                holder.addFriendButton.setOnClickListener(new StepOnClickListener(new StepOnClickListener.OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mOnAddFriendListener != null) {
                            mOnAddFriendListener.onAddClick(v,list.get(position - 5));
                        }
                        holder.addFriendButton.setSelected(true);
                        holder.addFriendButton.setEnabled(false);
                    }
                }));
            } else {
                // An already-added friend gets a selected, disabled button, so a listener left on
                // a recycled view cannot fire.
                holder.addFriendButton.setSelected(true);
                holder.addFriendButton.setEnabled(false);
            }
        }
        return convertView;
    }

    public void setmOnAddFriendListener(OnAddFriendListener l){
        this.mOnAddFriendListener = l;
    }
    public interface OnAddFriendListener{
        void onAddClick(View v, FriendsInfo info);
    }
    /**
     * Only replaces the reference and does not notify the list view, so callers that change the
     * data after construction must call notifyDataSetChanged themselves.
     */
    public void setData(List<FriendsInfo> list){
        this.list = list;
    }
    class ViewHolder{
        RelativeLayout otherAppItemLayout;
        RelativeLayout friendItemLayout;
        ImageView leftImage;
        TextView centerTips;
        TextView alreadyAddFriendText;
        CircularImage friendHead;
        TextView friendLocation;
        TextView friendName;
        ImageView addFriendButton;
        TextView adjustTitle;
        TextView catalog;
    }
}

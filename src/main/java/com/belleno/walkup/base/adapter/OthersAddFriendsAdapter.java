/*
 * Shows contacts on the add-friend page as two sections in one list: entries whose isAreadyAdd is
 * true come first, and the rest follow, each section with its own row layout. setData splits the
 * input into trueUserlist and notUserlist. getCount, getItemViewType and initView map each adapter
 * position into one of the two lists by comparing it with trueUserlist.size(). In the first
 * section, a tap saves the time under "AddFriendTime" in SharedPreferences, which keeps the row
 * shown as added for five minutes, and passes the contact to OnOAddFriendListener. In the second
 * section, a tap passes on contacts that have a user id and opens an SMS invite for those with
 * only a phone number, and a letter header marks the first entry of each sort letter.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.ContantsInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.Auth;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面的适配器，前面是已注册用户，后面是未注册用户
 */
public class OthersAddFriendsAdapter extends BaseAdapter {

    /**
     * These are returned by getItemViewType; getViewTypeCount returns 2, so both values stay
     * within the required range 0 to 1.
     */
    int TRUE_USER_TYPE = 0;
    int NOT_USER_TYPE = 1;

    List<ContantsInfo> mlist;
    List<ContantsInfo> notUserlist;
    List<ContantsInfo> trueUserlist;
    HttpBitmapUtils httpBitmapUtils;
    Auth auth;
    UserInfo userInfo;
    Context context;
    SPUtil mSpUtil = SPUtil.getInstance();

    private IWeiboShareAPI mWeiboShareAPI = null;
    SoundsUtils soundsUtils;
    public OthersAddFriendsAdapter(Context context) {
        if(mWeiboShareAPI == null){
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        }
        this.context = context;
        trueUserlist =  new ArrayList<>();
        notUserlist = new ArrayList<>();
        if(soundsUtils== null){
            soundsUtils = new SoundsUtils(context);
        }


    }

    @Override
    public int getCount() {
        // The count stays zero until setData has set mlist; after that it is the size of both
        // lists together.
        return (mlist == null) ? 0 : (trueUserlist.size() + notUserlist.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the contact, so callers must look entries up in the
        // lists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // For example, with 3 entries in the first section, positions 0 to 2 get type 0 and
        // position 3 onward gets type 1.
        if(position < trueUserlist.size()){
            type = TRUE_USER_TYPE;
        }else {
            type = NOT_USER_TYPE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    OnOAddFriendListener mOnOAddFriendListener;
    public void setmOnAddFriendListener(OnOAddFriendListener mOnOAddFriendListener){
        this.mOnOAddFriendListener = mOnOAddFriendListener;

    }

    public interface OnOAddFriendListener{
        public void onAddClick(View view,ContantsInfo info);
    }


    //** 根据catalog获得对应的position ***/
    public int getPositionForSection(int catalog) {
        // The scan runs linearly over notUserlist and compares the upper-cased first sort letter
        // with the character code catalog. It returns an index into notUserlist, not an adapter
        // position, or -1 if nothing matches. Every sort string must be non-empty because
        // charAt(0) is read.
        for (int i = 0; i < notUserlist.size(); i++) {
            String sortStr = notUserlist.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == catalog) {
                return i;
            }
        }

        return -1;
    }

    /**** 根据Position 获取对应的catalog ***/
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter without changing its case; position
        // indexes notUserlist.
        return notUserlist.get(position).getSortLetters().charAt(0);
    }

    public void setData(List<ContantsInfo> mlist) {
        this.mlist = mlist;
        // Entries are appended without clearing either list, so calling setData again counts every
        // entry a second time. The same objects are shared with the caller's list.
        for(ContantsInfo info:this.mlist){
            if(info.isAreadyAdd){
                trueUserlist.add(info);
            }else{
                notUserlist.add(info);
            }
        }
    }

    public View initView(final int mPosition, View mView, ViewGroup mParent) {
        FriendViewHolder holder = null;
        if (mView == null) {
            holder = new FriendViewHolder();
            // The layout is chosen only when inflating; because getItemViewType is overridden, a
            // recycled view comes back to the same section type.
            int type = getItemViewType(mPosition);

            if (TRUE_USER_TYPE == type) {
                mView = LayoutInflater.from(context).inflate(R.layout.friend_detail_item, mParent, false);
            } else {
                mView = LayoutInflater.from(context).inflate(R.layout.friend_detail_invite, mParent, false);
            }
            holder.otherAppItem = (RelativeLayout) mView.findViewById(R.id.rel_other_app_item);
            holder.friendItem = (RelativeLayout) mView.findViewById(R.id.rel_friend_item);
            holder.friendHead = (ImageView) mView.findViewById(R.id.iv_friend_head);
            holder.friendLocation = (TextView) mView.findViewById(R.id.tv_friend_location);
            holder.friendName = (TextView) mView.findViewById(R.id.tv_friend_name);
            holder.addFriendButton = (ImageView) mView.findViewById(R.id.iv_add_friend_btn);
            // Keeps the layout's original button image so that a reused second-section row can
            // restore it after setImageResource replaced it.
            holder.addFriendDefault = holder.addFriendButton.getDrawable();
            holder.adjustTitle = (TextView) mView.findViewById(R.id.tv_friend_adjust_title);
            holder.catalog = (TextView) mView.findViewById(R.id.catalog);
            mView.setTag(holder);
        } else {
            holder = (FriendViewHolder) mView.getTag();
        }


        // Visibility is reset on every bind because a recycled view may carry state from an
        // earlier row.
        holder.friendItem.setVisibility(View.VISIBLE);
        holder.otherAppItem.setVisibility(View.GONE);
        FontColor.textview_black(holder.friendLocation, context);
        FontColor.textview_black(holder.friendName, context);
        if (httpBitmapUtils == null) {
            httpBitmapUtils = new HttpBitmapUtils();
        }

        if (mPosition < trueUserlist.size()) {
            Context ctx = context;
            Context context1 = context;
            SharedPreferences sp = ctx.getSharedPreferences("AddFriendTime", context1.MODE_PRIVATE);
            long addtime = 0;
            // When no time is stored for this f_userid, addtime stays 0. The window then ends
            // 300000 ms after the epoch, which has long passed, so the flag stays as received.
            if (sp.contains(trueUserlist.get(mPosition).f_userid)) {
                addtime = sp.getLong(trueUserlist.get(mPosition).f_userid, 0);
            }

            // 五分钟内加过的好友仍显示为已添加
            if (System.currentTimeMillis() < (addtime + 5 * 60 * 1000)) {
                // This writes to the shared model, and nothing here clears the flag after the five
                // minutes end.
                trueUserlist.get(mPosition).alreadyadd = 1;
            }
            holder.catalog.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(trueUserlist.get(mPosition).f_headimgurl)) {
                httpBitmapUtils.display(context, holder.friendHead, trueUserlist.get(mPosition).f_headimgurl);
            } else {
                holder.friendHead.setImageResource(R.drawable.tjhy_hand_p);
            }
            holder.friendLocation.setText("" + trueUserlist.get(mPosition).walkupname);
            holder.friendLocation.setCompoundDrawables(null, null, null, null);
            holder.friendName.setText("" + trueUserlist.get(mPosition).name);
            if (trueUserlist.get(mPosition).alreadyadd == 0) {
                holder.addFriendButton.setSelected(false);
                holder.addFriendButton.setEnabled(true);
            } else {
                holder.addFriendButton.setSelected(true);
                holder.addFriendButton.setEnabled(false);
            }
            // A new handler capturing this position and holder is set on every bind, so a reused
            // button acts on its current contact.
            holder.addFriendButton.setOnClickListener(new StepOnClickListener(new TrueUserAddClickListener(this, mPosition, holder)));
        } else {
            // Converts the adapter position to a notUserlist index; for example, with 3
            // first-section entries, position 5 becomes index 2.
            int position = mPosition - trueUserlist.size();
            if (!TextUtils.isEmpty(notUserlist.get(position).f_headimgurl)) {
                httpBitmapUtils.display(context, holder.friendHead, notUserlist.get(position).f_headimgurl);
            } else {
                holder.friendHead.setImageResource(R.drawable.tjhy_hand_p);
            }
            // Location is hidden in this section and the name is vertically centered in its place.
            holder.friendLocation.setVisibility(View.GONE);
            holder.friendName.setText("" + notUserlist.get(position).name);
            holder.friendName.setGravity(Gravity.CENTER_VERTICAL);
            if (notUserlist.get(position).isfriend == null) {
                // A missing isfriend defaults to "0", which leaves the button enabled below.
                notUserlist.get(position).isfriend = "0";
            }

            // Contacts not flagged as coming from the phone contacts, or without a user id, get
            // the select image; the others get back the layout's default image.
            if (!notUserlist.get(position).isFromContants || notUserlist.get(position).f_userid == null) {
                holder.addFriendButton.setImageResource(R.drawable.add_friend_please_select);
            } else {
                holder.addFriendButton.setImageDrawable(holder.addFriendDefault);
            }

            // Any isfriend value other than "0" shows the button selected and disabled.
            if ("0".equals(notUserlist.get(position).isfriend)) {
                holder.addFriendButton.setSelected(false);
                holder.addFriendButton.setEnabled(true);
            } else {
                holder.addFriendButton.setSelected(true);
                holder.addFriendButton.setEnabled(false);
            }

            holder.addFriendButton.setOnClickListener(new StepOnClickListener(new NotUserAddClickListener(this, position, holder)));
            // The header shows only on the first entry of its letter; for example, with sort
            // letters A, A, B, indexes 0 and 2 show a header and index 1 does not.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(notUserlist.get(position).getSortLetters());
            } else {
                holder.catalog.setVisibility(View.GONE);
            }


        }
        return mView;
    }

    /**
     * Created once per inflated row and stored as its tag, so its field references stay tied to
     * that view.
     */
    class FriendViewHolder {
        RelativeLayout friendItem;
        RelativeLayout otherAppItem;
        ImageView friendHead;
        TextView friendLocation;
        TextView friendName;
        ImageView addFriendButton;
        Drawable addFriendDefault;
        TextView adjustTitle;
        TextView catalog;
    }





    /**
     * Adds a registered user: the add time is kept five minutes (the row shows as added) and the
     * listener sends the request.
     */
    static class TrueUserAddClickListener implements StepOnClickListener.OnSingleClickListener {
        private final OthersAddFriendsAdapter adapter;
        private final int position;
        private final FriendViewHolder holder;

        TrueUserAddClickListener(OthersAddFriendsAdapter adapter, int position, FriendViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            // Looked up by the stored position when tapped, so the list must still hold the same
            // entry at that index.
            ContantsInfo info = adapter.trueUserlist.get(position);
            adapter.soundsUtils.startSounds(1);
            // Stores the current time in milliseconds under the user id, the same key initView
            // reads to decide whether to keep showing the row as added.
            adapter.context.getSharedPreferences("AddFriendTime", Context.MODE_PRIVATE).edit()
                    .putLong(info.f_userid, System.currentTimeMillis()).apply();
            info.alreadyadd = 1;
            holder.addFriendButton.setSelected(true);
            holder.addFriendButton.setEnabled(false);
            if (adapter.mOnOAddFriendListener != null) {
                adapter.mOnOAddFriendListener.onAddClick(v, info);
            }
        }
    }

    /**
     * A contact with an account is added through the listener; one without is invited by SMS.
     */
    static class NotUserAddClickListener implements StepOnClickListener.OnSingleClickListener {
        private final OthersAddFriendsAdapter adapter;
        private final int position;
        private final FriendViewHolder holder;

        NotUserAddClickListener(OthersAddFriendsAdapter adapter, int position, FriendViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            ContantsInfo info = adapter.notUserlist.get(position);
            adapter.soundsUtils.startSounds(1);
            // A user id takes priority over a phone number. If neither is present, the tap only
            // plays the sound.
            if (info.f_userid != null) {
                info.isfriend = "1";
                holder.addFriendButton.setSelected(true);
                holder.addFriendButton.setEnabled(false);
                if (adapter.mOnOAddFriendListener != null) {
                    adapter.mOnOAddFriendListener.onAddClick(v, info);
                }
            } else if (info.phone != null) {
                // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the phone
                // number, with the invite text pre-filled as the body.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + info.phone));
                intent.putExtra("sms_body", "我在玩走起WALKUP，用双脚丈量世界，一起来吧！");
                adapter.context.startActivity(intent);
            }
        }
    }
}

/*
 * Feeds a step-count ranking list of NewFriendsInfo entries, each holding a FriendsInfo, the
 * current step count as a string and a liked flag. The first three positions use a top layout with
 * a medal image and the rest use a numbered layout. getView picks the view type, inflates or
 * recycles the matching holder filled by xUtils ViewUtils.inject, then binds name, city, avatar,
 * an animated step count and the like count. The current user's UserInfo is read from SPUtil at
 * construction and compared by user id to mark the user's own row. Tapping a like area sends the
 * friend id, position and like icon to the ZanFriListener, plays a scale animation and marks the
 * entry liked.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FriendsInfo;
import com.belleno.walkup.base.bean.NewFriendsInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.belleno.walkup.base.view.CircularImage;
import com.belleno.walkup.base.view.RiseNumberTextView;

import java.util.List;

public class FriendsRankAdapter extends BaseAdapter {
    Context context;
    UserInfo userInfo;
    private LayoutInflater inflater = null;
    public ZanFriListener friListener;
    List<NewFriendsInfo> newFriendsListWithStep;
    /**
     * View type ids must be 0 and 1, i.e. below the getViewTypeCount() of 2, as BaseAdapter
     * requires.
     */
    private final int TYPE1 = 0;
    private final int TYPE2 = 1;
    SoundsUtils soundsUtils;
    private HttpBitmapUtils bitmapUtils;
    /**
     * userInfo is loaded from this singleton once in the constructor and is not refreshed by this
     * adapter.
     */
    private SPUtil mSpUtil = SPUtil.getInstance();

    public FriendsRankAdapter(Context context, List<NewFriendsInfo> list) {
        this.context = context;
        newFriendsListWithStep = list;
        if (userInfo == null){
            userInfo = mSpUtil.getUserInfo();
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (soundsUtils == null) {
            soundsUtils = new SoundsUtils(context);
        }
    }

    /**
     * 放大效果动画
     */
    public Animation changeToBig() {
        // Scales from 1× to 1.5× about the view's centre (pivot 0.5, 0.5 of its own size) over 400
        // ms. fillAfter is not set, so the icon returns to its normal size when the animation
        // ends.
        ScaleAnimation scalAnimal = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scalAnimal.setDuration(400);
        return scalAnimal;
    }

    @Override
    public int getCount() {
        return newFriendsListWithStep == null ? 0 : newFriendsListWithStep.size();
    }

    @Override
    public Object getItem(int position) {
        return newFriendsListWithStep.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return 返回不同的布局
     */
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get the top layout (TYPE2), and position 3 onward gets TYPE1. The
        // list view uses the type to hand getView only convertViews of the same type, which the
        // tag casts below rely on.
        if (position < 3) {
            return TYPE2;
        }
        return TYPE1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public static class ViewHolder {
        @ViewInject(R.id.tv_itemworld_ranknum)
        private TextView tv_itemworld_ranknum;
        @ViewInject(R.id.iv_itemworld_head)
        private CircularImage iv_itemworld_head;
        @ViewInject(R.id.tv_itemworld_nickname)
        private TextView tv_itemworld_nickname;
        @ViewInject(R.id.tv_itemworld_step)
        private RiseNumberTextView tv_itemworld_step;
        @ViewInject(R.id.tv_itemworld_currcity)
        private TextView tv_itemworld_currcity;
        @ViewInject(R.id.iv_itemworld_me)
        private ImageView iv_itemworld_me;
        @ViewInject(R.id.iv_itemworld_zan)
        public ImageView iv_itemworld_zan;
        @ViewInject(R.id.tv_itemworld_zannum)
        public TextView tv_itemworld_zannum;
        @ViewInject(R.id.linear_itemworld_zan)
        LinearLayout linear_itemworld_zan;

        /**
         * Clears the text of a recycled numbered row before it is rebound.
         */
        void reset() {
            tv_itemworld_ranknum.setText(null);
            tv_itemworld_nickname.setText(null);
            tv_itemworld_currcity.setText(null);
            tv_itemworld_step.setText(null);
            tv_itemworld_ranknum.setText(null);
            tv_itemworld_zannum.setText(null);
        }
    }

    /**
     * Holder for the top-three layout. Its rank is an image and its like views use separate ids,
     * so item_listview_ranktop must contain those ids.
     */
    public static class ViewHolder2 {
        @ViewInject(R.id.iv_itemworld_ranknum)
        private ImageView iv_itemworld_ranknum;
        @ViewInject(R.id.iv_itemworld_head)
        private CircularImage iv_itemworld_head;
        @ViewInject(R.id.tv_itemworld_nickname)
        private TextView tv_itemworld_nickname;
        @ViewInject(R.id.tv_itemworld_step)
        private RiseNumberTextView tv_itemworld_step;
        @ViewInject(R.id.tv_itemworld_currcity)
        private TextView tv_itemworld_currcity;
        @ViewInject(R.id.iv_itemworld_me)
        private ImageView iv_itemworld_me;
        @ViewInject(R.id.iv_itemworldtop_zan1)
        public ImageView iv_itemworld_zan;
        @ViewInject(R.id.tv_itemworld_zannum1)
        public TextView tv_itemworld_zannum;
        @ViewInject(R.id.linear_itemworld_zan1)
        LinearLayout linear_itemworld_zan1;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        // Final so that binding and the click handlers below all refer to this row's friend.
        final FriendsInfo friendsInfo = newFriendsListWithStep.get(position).friendsInfo;
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_listview_rank, parent, false);
                    ViewUtils.inject(holder,convertView);
                    // The like count is disabled at inflation; below, only its selected state and
                    // text change.
                    holder.tv_itemworld_zannum.setEnabled(false);
                    FontColor.textview_bold(holder.tv_itemworld_zannum,context);
                    FontColor.textview_cond(holder.tv_itemworld_ranknum,context);
                    FontColor.textview_black(holder.tv_itemworld_nickname,context);
                    FontColor.textview_black(holder.tv_itemworld_currcity,context);
                    FontColor.textview_lightCond(holder.tv_itemworld_step,context);
                    convertView.setTag(holder);
                    break;
                case TYPE2:
                    holder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_listview_ranktop, parent, false);
                    ViewUtils.inject(holder2,convertView);
                    holder2.tv_itemworld_zannum.setEnabled(false);
                    FontColor.textview_bold(holder2.tv_itemworld_zannum,context);
                    FontColor.textview_black(holder2.tv_itemworld_nickname,context);
                    FontColor.textview_black(holder2.tv_itemworld_currcity,context);
                    FontColor.textview_lightCond(holder2.tv_itemworld_step,context);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // Recycled views always have the same type, so the tag cast matches. Only numbered
            // rows are reset, because every text and image on a top row is overwritten below.
            switch (type){
                case TYPE1:
                    holder = (ViewHolder)convertView.getTag();
                    holder.reset();
                    break;
                case TYPE2:
                    holder2 = (ViewHolder2)convertView.getTag();
                    break;
            }
        }
        String cityName = CityWriteUtils.getCityName(friendsInfo.f_now_city);
        if (bitmapUtils == null) {
            bitmapUtils = new HttpBitmapUtils();
        }
        switch (type) {
            case TYPE1:
                // The selected state of both the icon and the count follows isLiked and is set in
                // both branches, so a recycled row never keeps another row's like state.
                if (newFriendsListWithStep.get(position).isLiked) {
                    holder.iv_itemworld_zan.setSelected(true);
                    holder.tv_itemworld_zannum.setSelected(true);
                } else {
                    holder.iv_itemworld_zan.setSelected(false);
                    holder.tv_itemworld_zannum.setSelected(false);
                }
                holder.tv_itemworld_zannum.setText("" + friendsInfo.f_admire_num);
                holder.tv_itemworld_nickname.setText(friendsInfo.f_nickname);
                // nowStepNum must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise.
                holder.tv_itemworld_step.withNumber(Integer.parseInt(newFriendsListWithStep.get(position).nowStepNum));
                holder.tv_itemworld_currcity.setText(cityName);
                bitmapUtils.display(context,holder.iv_itemworld_head,friendsInfo.f_headimgurl);
                holder.iv_itemworld_me.setVisibility(View.GONE);
                // The rank is shown 1-based, e.g. position 3 shows 4, the first numbered row after
                // the three medal rows.
                holder.tv_itemworld_ranknum.setText("" + (position + 1));
                // The "me" marker is hidden on every bind and shown only when the friend's user id
                // equals the current user's, so the friend's f_userid must be non-null.
                if (friendsInfo.f_userid.equals(userInfo.f_userid)) {
                    holder.iv_itemworld_me.setVisibility(View.VISIBLE);
                }
                final ViewHolder zanHolder = holder;
                // The handler captures position and holder and does nothing unless a listener is
                // set. With a listener set, it also marks the entry liked locally so a later
                // rebind shows it selected; f_admire_num is left unchanged.
                holder.linear_itemworld_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friListener != null) {
                            friListener.requestFriZan(newFriendsListWithStep.get(position).friendsInfo.f_userid, position, zanHolder.iv_itemworld_zan);
                            zanHolder.iv_itemworld_zan.startAnimation(changeToBig());
                            newFriendsListWithStep.get(position).isLiked = true;
                        }
                    }
                });
                break;
            case TYPE2:
                int[] medalIds = {R.drawable.rankings_icon_goldmedal,R.drawable.rankings_icon_silvermedall,R.drawable.rankings_icon_bronzemedall};
                // position can only be 0, 1 or 2 here, since TYPE2 is returned just for those, and
                // position i shows medal i.
                switch (position) {
                    case 0:
                        holder2.iv_itemworld_ranknum.setImageResource(medalIds[0]);
                        break;
                    case 1:
                        holder2.iv_itemworld_ranknum.setImageResource(medalIds[1]);
                        break;
                    case 2:
                        holder2.iv_itemworld_ranknum.setImageResource(medalIds[2]);
                        break;
                }
                if (newFriendsListWithStep.get(position).isLiked) {
                    holder2.iv_itemworld_zan.setSelected(true);
                    holder2.tv_itemworld_zannum.setSelected(true);
                } else {
                    holder2.iv_itemworld_zan.setSelected(false);
                    holder2.tv_itemworld_zannum.setSelected(false);
                }
                holder2.tv_itemworld_zannum.setText("" + friendsInfo.f_admire_num);
                holder2.tv_itemworld_nickname.setText(friendsInfo.f_nickname);
                holder2.tv_itemworld_step.withNumber(Integer.parseInt(newFriendsListWithStep.get(position).nowStepNum));
                holder2.tv_itemworld_currcity.setText(cityName);
                bitmapUtils.display(context,holder2.iv_itemworld_head,friendsInfo.f_headimgurl);
                holder2.iv_itemworld_me.setVisibility(View.GONE);
                if (friendsInfo.f_userid.equals(userInfo.f_userid)) {
                    holder2.iv_itemworld_me.setVisibility(View.VISIBLE);
                }
                final ViewHolder2 zanHolder2 = holder2;
                // Same like flow as the numbered rows, attached to the top layout's own like
                // container.
                holder2.linear_itemworld_zan1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friListener != null) {
                            friListener.requestFriZan(newFriendsListWithStep.get(position).friendsInfo.f_userid, position, zanHolder2.iv_itemworld_zan);
                            zanHolder2.iv_itemworld_zan.startAnimation(changeToBig());
                            newFriendsListWithStep.get(position).isLiked = true;
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public interface ZanFriListener {
        void requestFriZan(String id, int position, ImageView image);
    }

    public void setZanFriListener(ZanFriListener friListener) {
        this.friListener = friListener;
    }

    /**
     * Replaces the list and redraws. The list is kept by reference, so the isLiked changes made by
     * clicks appear in the caller's objects.
     */
    public void setData(List<NewFriendsInfo> list) {
        this.newFriendsListWithStep = list;
        notifyDataSetChanged();
    }


}

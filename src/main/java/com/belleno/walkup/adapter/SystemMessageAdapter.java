/*
 * Shows system messages of five kinds, each with its own row layout, and lets reward messages be
 * claimed. getItemViewType maps a message's type string "1" to "5" onto a view type; getView
 * inflates the matching layout once per recycled view, then fills only the holder fields for that
 * kind; and bindTime formats the creation timestamp shown on every kind. Types 1 and 5 carry a
 * reward and a claim button whose look comes from the message's state; a tap either marks the
 * message expired in the local database or marks it claimed and hands it to the registered
 * RewardClaimListener. Type 4 opens the message's URL in a web view when its details area is
 * tapped.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.dao.SystemMsgInfo;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    private List<SystemMsgInfo> messages;
    private ImageLoader imageLoader;
    private DbManager localStore;
    /**
     * Must be set, directly or through setListener, before an unexpired reward is claimed, because
     * the claim handlers call it without checking for null.
     */
    public RewardClaimListener rewardListener;
    /**
     * View type ids 1 to 5; 0 is left for messages with an unrecognised type.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_FOUR = 4;
    private final int TYPE_FIVE = 5;

    public SystemMessageAdapter(Context context, List<SystemMsgInfo> messages) {
        this.context = context;
        this.messages = messages;
        imageLoader = new ImageLoader(this.context);
        localStore = DbManager.getInstance(this.context);
    }


    @Override
    public int getCount() {
        return (messages != null && messages.size() > 0) ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list view requires every type returned by getItemViewType to lie in [0, count), so 6
        // covers ids 0 through 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other type string gives 0, which getView draws as an empty placeholder view.
        if (messages != null && messages.size() > 0) {
            switch (messages.get(position).getType()) {
                case "1":
                    return TYPE_ONE;
                case "2":
                    return TYPE_TWO;
                case "3":
                    return TYPE_THREE;
                case "4":
                    return TYPE_FOUR;
                case "5":
                    return TYPE_FIVE;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        SystemMessageViewHolder holder = null;
        // The type is worked out first because the list view only hands back a recycled view of
        // the same type, so the holder read from its tag has the fields this type fills.
        int type = getItemViewType(position);
        if (view == null) {
            holder = new SystemMessageViewHolder();
            switch (type) {
                case TYPE_ONE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_journey_type1, null);
                    holder.timeView1 = (TextView) view.findViewById(R.id.tv_type1_time);
                    holder.imgView1 = (ImageView) view.findViewById(R.id.iv_type1_img);
                    holder.titleView1 = (TextView) view.findViewById(R.id.tv_type1_title);
                    holder.descView1 = (TextView) view.findViewById(R.id.tv_type1_desc);
                    holder.rewardNumView1 = (TextView) view.findViewById(R.id.tv_type1_rewardnum);
                    holder.getBtn1 = (TextView) view.findViewById(R.id.tv_type_get);
                    view.setTag(holder);
                    break;
                case TYPE_TWO:
                    view = LayoutInflater.from(context).inflate(R.layout.item_journey_type2, null);
                    holder.timeView2 = (TextView) view.findViewById(R.id.tv_type2_time);
                    holder.imgView2 = (ImageView) view.findViewById(R.id.iv_type2_img);
                    holder.descView2 = (TextView) view.findViewById(R.id.tv_type2_desc);
                    view.setTag(holder);
                    break;
                case TYPE_THREE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_journey_type3, null);
                    holder.timeView3 = (TextView) view.findViewById(R.id.tv_type3_time);
                    holder.titleView3 = (TextView) view.findViewById(R.id.tv_type3_title);
                    holder.descView3 = (TextView) view.findViewById(R.id.tv_type3_desc);
                    view.setTag(holder);
                    break;
                case TYPE_FOUR:
                    view = LayoutInflater.from(context).inflate(R.layout.item_journey_type4, null);
                    holder.timeView4 = (TextView) view.findViewById(R.id.tv_type4_time);
                    holder.titleView4 = (TextView) view.findViewById(R.id.tv_type4_title);
                    holder.imgView4 = (ImageView) view.findViewById(R.id.iv_type4_img);
                    holder.descView4 = (TextView) view.findViewById(R.id.tv_type4_desc);
                    holder.detailsLayout4 = (RelativeLayout) view.findViewById(R.id.rl_type4_details);
                    view.setTag(holder);
                    break;
                case TYPE_FIVE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_journey_type5, null);
                    holder.timeView5 = (TextView) view.findViewById(R.id.tv_type5_time);
                    holder.titleView5 = (TextView) view.findViewById(R.id.tv_type5_title);
                    holder.descView5 = (TextView) view.findViewById(R.id.tv_type5_desc);
                    holder.rewardNumView5 = (TextView) view.findViewById(R.id.tv_type5_rewardnum);
                    holder.getBtn5 = (TextView) view.findViewById(R.id.tv_type5_get);
                    view.setTag(holder);
                    break;
                // Unknown types get a bare View with an all-null holder; the binding switch below
                // has no case for 0, so those fields are never read.
                default:
                    view = new View(context);
                    view.setTag(holder);
                    break;
            }
        } else {
            holder = (SystemMessageViewHolder) view.getTag();
        }

        // Final so the click handlers below can read the message the row was bound to.
        final SystemMsgInfo msg = messages.get(position);
        switch (type) {
            case TYPE_ONE:
                // State 2 shows as claimed and 3 as expired; any other value is claimable. The
                // selected flag marks the button as no longer available.
                if (msg.getState() == 2) {   //已领取
                    holder.getBtn1.setSelected(true);
                    holder.getBtn1.setText(context.getString(R.string.already_get));
                } else if (msg.getState() == 3) {   //已过期
                    holder.getBtn1.setSelected(true);
                    holder.getBtn1.setText(context.getString(R.string.out_of_date));
                } else {
                    holder.getBtn1.setSelected(false);
                    holder.getBtn1.setText(context.getString(R.string.get));
                }
                bindTime(msg.getCreateTime(), holder.timeView1);
                holder.titleView1.setText(msg.getTitle());
                holder.descView1.setText(msg.getDescription());
                imageLoader.loadScaledBanner(context, holder.imgView1, msg.getImgUrl());
                // The reward amount is shown with a plus sign, e.g. a reward of 50 reads "+50".
                holder.rewardNumView1.setText("+" + msg.getRewardNum());
                // The reward type picks the icon beside the amount. setCompoundDrawables draws
                // nothing without bounds, so each drawable is given its minimum width and height
                // first. "supply" clears the icon; an unrecognised type leaves whatever icon the
                // recycled row already had.
                switch (msg.getRewardType()) {
                    case "money":
                        Drawable moneyDrawable = context.getResources().getDrawable(R.drawable.visa_gold);
                        moneyDrawable.setBounds(0, 0, moneyDrawable.getMinimumWidth(), moneyDrawable.getMinimumHeight());
                        holder.rewardNumView1.setCompoundDrawables(moneyDrawable, null, null, null);
                        break;
                    case "energy":
                        Drawable energyDrawable = context.getResources().getDrawable(R.drawable.msg_energy);
                        energyDrawable.setBounds(0, 0, energyDrawable.getMinimumWidth(), energyDrawable.getMinimumHeight());
                        holder.rewardNumView1.setCompoundDrawables(energyDrawable, null, null, null);
                        break;
                    case "supply":
                        holder.rewardNumView1.setCompoundDrawables(null, null, null, null);
                        break;
                    case "diamond":
                        Drawable diamondDrawable = context.getResources().getDrawable(R.drawable.homepage_diamonds);
                        diamondDrawable.setBounds(0, 0, diamondDrawable.getMinimumWidth(), diamondDrawable.getMinimumHeight());
                        holder.rewardNumView1.setCompoundDrawables(diamondDrawable, null, null, null);
                        break;
                }
                final SystemMessageViewHolder holderRef1 = holder;
                holder.getBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);
                        // The creation day counts as day 1: if getDaysSince returns 14 the day is
                        // 15 and the reward can still be claimed, while 15 gives 16 and the reward
                        // has expired.
                        int day = DateUtils.getDaysSince(DateUtils.parseToMillis(msg.getCreateTime())) + 1;
                        if (day > 15) {   //过期
                            holderRef1.getBtn1.setSelected(true);
                            holderRef1.getBtn1.setText(context.getString(R.string.out_of_date));

                            // Only the expired state is written to the database here; no listener
                            // call is made.
                            localStore.updateSystemMsgState(msg, 3);
                        } else {
                            holderRef1.getBtn1.setSelected(true);
                            holderRef1.getBtn1.setText(context.getString(R.string.already_get));
                            // Only the in-memory message is set to claimed; recording the claim
                            // anywhere else is left to the listener.
                            msg.setState(2);
                            rewardListener.onReward(msg, msg.getMsgId());
                        }
                    }
                });
                break;

            case TYPE_TWO:
                bindTime(msg.getCreateTime(), holder.timeView2);
                imageLoader.loadScaledBanner(context, holder.imgView2, msg.getImgUrl());
                holder.descView2.setText(msg.getDescription());
                break;

            case TYPE_THREE:
                bindTime(msg.getCreateTime(), holder.timeView3);
                holder.descView3.setText(msg.getDescription());
                holder.titleView3.setText(msg.getTitle());
                break;
            case TYPE_FOUR:
                bindTime(msg.getCreateTime(), holder.timeView4);
                holder.titleView4.setText(msg.getTitle());
                holder.descView4.setText(msg.getDescription());
                imageLoader.loadScaledBanner(context, holder.imgView4, msg.getImgUrl());

                // Opens the message's URL in a web view with the message title.
                holder.detailsLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);
                        ActivityNavigator.openWebView(context, msg.getUrl(), "0", msg.getTitle(), null);
                    }
                });
                break;
            // Mirrors type 1 without an image, with a different money icon.
            case TYPE_FIVE:
                if (msg.getState() == 2) {   //已领取
                    holder.getBtn5.setSelected(true);
                    holder.getBtn5.setText(context.getString(R.string.already_get));
                } else if (msg.getState() == 3) {   //已过期
                    holder.getBtn5.setSelected(true);
                    holder.getBtn5.setText(context.getString(R.string.out_of_date));
                } else {
                    holder.getBtn5.setSelected(false);
                    holder.getBtn5.setText(context.getString(R.string.get));
                }
                bindTime(msg.getCreateTime(), holder.timeView5);
                holder.titleView5.setText(msg.getTitle());
                holder.descView5.setText(msg.getDescription());
                holder.rewardNumView5.setText("+" + msg.getRewardNum());
                switch (msg.getRewardType()) {
                    case "money":
                        Drawable moneyDrawable = context.getResources().getDrawable(R.drawable.homepage_gold);
                        moneyDrawable.setBounds(0, 0, moneyDrawable.getMinimumWidth(), moneyDrawable.getMinimumHeight());
                        holder.rewardNumView5.setCompoundDrawables(moneyDrawable, null, null, null);
                        break;
                    case "energy":
                        Drawable energyDrawable = context.getResources().getDrawable(R.drawable.msg_energy);
                        energyDrawable.setBounds(0, 0, energyDrawable.getMinimumWidth(), energyDrawable.getMinimumHeight());
                        holder.rewardNumView5.setCompoundDrawables(energyDrawable, null, null, null);
                        break;
                    // No icon is set for "supply" here, so a recycled row keeps whatever icon it
                    // had before.
                    case "supply":
                        //to do 暂无图标
                        break;
                    case "diamond":
                        Drawable diamondDrawable = context.getResources().getDrawable(R.drawable.homepage_diamonds);
                        diamondDrawable.setBounds(0, 0, diamondDrawable.getMinimumWidth(), diamondDrawable.getMinimumHeight());
                        holder.rewardNumView5.setCompoundDrawables(diamondDrawable, null, null, null);
                        break;
                }
                final SystemMessageViewHolder holderRef2 = holder;
                holder.getBtn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);
                        // Same 15-day cutoff as type 1: a result above 15 marks the message
                        // expired, anything else claims it.
                        int day = DateUtils.getDaysSince(DateUtils.parseToMillis(msg.getCreateTime())) + 1;
                        if (day > 15) {   //过期
                            holderRef2.getBtn5.setSelected(true);
                            holderRef2.getBtn5.setText(context.getString(R.string.out_of_date));

                            localStore.updateSystemMsgState(msg, 3);
                        } else {
                            holderRef2.getBtn5.setSelected(true);
                            holderRef2.getBtn5.setText(context.getString(R.string.already_get));
                            msg.setState(2);
                            rewardListener.onReward(msg, msg.getMsgId());
                        }
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Expects the date in characters 0 to 9 and the time in characters 11 to 15, so createTime
     * must be at least 16 characters or substring throws. If the first ten characters equal
     * DateUtils.getCurrentDate(), the today label is shown followed by the time; otherwise
     * characters 5 to 9 are shown, then a space and the time. The match only works when
     * getCurrentDate uses the same layout as those ten characters.
     */
    public void bindTime(String createTime, TextView view) {
        String date = createTime.substring(0, 10);
        String time = createTime.substring(11, 16);
        if (TextUtils.equals(date, DateUtils.getCurrentDate())) {
            view.setText(context.getString(R.string.today) + time);
        } else {
            date = createTime.substring(5, 10);
            view.setText(date + " " + time);
        }
    }

    public void setListener(RewardClaimListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Receives the claimed message together with its message id.
     */
    public interface RewardClaimListener {
        void onReward(SystemMsgInfo msg, long messageId);
    }

    /**
     * One holder class serves every type; only the field group for the layout actually inflated is
     * filled, and the rest stay null.
     */
    class SystemMessageViewHolder {
        TextView timeView1;
        ImageView imgView1;
        TextView titleView1;
        TextView descView1;
        TextView rewardNumView1;
        TextView getBtn1;

        TextView timeView2;
        ImageView imgView2;
        TextView descView2;

        TextView timeView3;
        TextView titleView3;
        TextView descView3;

        TextView timeView4;
        TextView titleView4;
        TextView descView4;
        ImageView imgView4;
        RelativeLayout detailsLayout4;

        TextView timeView5;
        TextView titleView5;
        TextView descView5;
        TextView rewardNumView5;
        TextView getBtn5;
    }
}

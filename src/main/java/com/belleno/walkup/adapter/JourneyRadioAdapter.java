/*
 * Binds a list of stored messages to five row layouts chosen by each message's type string, plus
 * an empty placeholder view for unknown types. getItemViewType maps the type to 1–5, or 0
 * otherwise. getView inflates views and caches them in one shared holder on first use, then fills
 * in Chinese or English text depending on LocaleUtils, formats the start time through setTimeText
 * and loads banner images. Rows of type 1 and 5 carry a claim button whose click checks the end
 * time: an expired message is marked state 3 through the DbManager, otherwise the message is set
 * to state 2 and handed to the listener registered with setListener.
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
import com.belleno.walkup.dao.MessageInfo;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the message list passed to the constructor by reference; there is no setter, so changes to
 * that list appear only after the adapter is notified.
 */
public class JourneyRadioAdapter extends BaseAdapter {
    private Context context;
    private List<MessageInfo> messages;

    /**
     * Item view type codes returned by getItemViewType; 0 is reserved for messages whose type
     * string matches none of them.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    /**
     * Shared database access obtained once in the constructor; it is used only to record the
     * expired state when a claim is clicked too late.
     */
    private DbManager messageManager;
    private ImageLoader imageLoader;
    /**
     * Called when a claim is accepted, receiving the message already switched to state 2 and its
     * message id.
     */
    public interface OnRewardGetListener {
        void onRewardGet(MessageInfo info,long msgId);
    }

    public OnRewardGetListener listener;

    public JourneyRadioAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        // One ImageLoader per adapter, used for the scaled banners of types 1, 2 and 4.
        imageLoader = new ImageLoader(context);
        messageManager = DbManager.getInstance(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, which also keeps getItemViewType and getView from
        // being reached.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Six types because the ids run from 0 (unknown) to 5, and the list needs the count to exceed
     * every id that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the type strings "1" to "5" to the matching int. Any other string, such as "6",
        // falls through to 0 and gets a blank placeholder view.
        if (messages != null && messages.size() > 0) {
            switch (messages.get(position).getType()) {
                case "1":
                    return typeOne;
                case "2":
                    return typeTwo;
                case "3":
                    return typeThree;
                case "4":
                    return typeFour;
                case "5":
                    return typeFive;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is computed once and used both to pick the layout and to fill it, so a recycled
        // convertView comes from a row of the same type.
        int viewType = getItemViewType(position);
        JourneyViewHolder holder = null;
        if (convertView == null) {
            // A single holder class serves all layouts; only the fields for this row's type are
            // looked up, and the rest stay null.
            holder = new JourneyViewHolder();
            switch (viewType) {
                case typeOne:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_type1, null);
                    holder.type1Time = (TextView) convertView.findViewById(R.id.tv_type1_time);
                    holder.type1Image = (ImageView) convertView.findViewById(R.id.iv_type1_img);
                    holder.type1Title = (TextView) convertView.findViewById(R.id.tv_type1_title);
                    holder.type1Desc = (TextView) convertView.findViewById(R.id.tv_type1_desc);
                    holder.type1Reward = (TextView) convertView.findViewById(R.id.tv_type1_rewardnum);
                    holder.type1Action = (TextView) convertView.findViewById(R.id.tv_type_get);
                    convertView.setTag(holder);
                    break;
                case typeTwo:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_type2, null);
                    holder.type2Time = (TextView) convertView.findViewById(R.id.tv_type2_time);
                    holder.type2Image = (ImageView) convertView.findViewById(R.id.iv_type2_img);
                    holder.type2Desc = (TextView) convertView.findViewById(R.id.tv_type2_desc);
                    convertView.setTag(holder);
                    break;
                case typeThree:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_type3, null);
                    holder.type3Time = (TextView) convertView.findViewById(R.id.tv_type3_time);
                    holder.type3Title = (TextView) convertView.findViewById(R.id.tv_type3_title);
                    holder.type3Desc = (TextView) convertView.findViewById(R.id.tv_type3_desc);
                    convertView.setTag(holder);
                    break;
                case typeFour:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_type4, null);
                    holder.type4Time = (TextView) convertView.findViewById(R.id.tv_type4_time);
                    holder.type4Title = (TextView) convertView.findViewById(R.id.tv_type4_title);
                    holder.type4Image = (ImageView) convertView.findViewById(R.id.iv_type4_img);
                    holder.type4Desc = (TextView) convertView.findViewById(R.id.tv_type4_desc);
                    holder.type4Details = (RelativeLayout) convertView.findViewById(R.id.rl_type4_details);
                    convertView.setTag(holder);
                    break;
                case typeFive:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_journey_type5, null);
                    holder.type5Time = (TextView) convertView.findViewById(R.id.tv_type5_time);
                    holder.type5Title = (TextView) convertView.findViewById(R.id.tv_type5_title);
                    holder.type5Desc = (TextView) convertView.findViewById(R.id.tv_type5_desc);
                    holder.type5Reward = (TextView) convertView.findViewById(R.id.tv_type5_rewardnum);
                    holder.type5Action = (TextView) convertView.findViewById(R.id.tv_type5_get);
                    convertView.setTag(holder);
                    break;
                default:
                    // Unknown types get an empty View whose holder fields are all null. The fill
                    // switch below has no branch for type 0, so nothing touches them.
                    convertView = new View(context);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (JourneyViewHolder) convertView.getTag();
        }
        // Read after the view is prepared; this final reference is captured by the click listeners
        // below.
        final MessageInfo message = messages.get(position);
        switch (viewType) {
            case typeOne:
                // State 2 shows the already-claimed text and state 3 the expired text, both with
                // the button selected. Any other state resets the button to the claimable look,
                // which a recycled row needs.
                if (message.getState() == 2) {
                    holder.type1Action.setSelected(true);
                    holder.type1Action.setText(context.getString(R.string.already_get));
                } else if (message.getState() == 3) {
                    holder.type1Action.setSelected(true);
                    holder.type1Action.setText(context.getString(R.string.out_of_date));
                } else {
                    holder.type1Action.setSelected(false);
                    holder.type1Action.setText(context.getString(R.string.get));
                }
                // Final copy of the holder, so the click listener can update the button it was
                // bound with.
                final JourneyViewHolder finalHolder = holder;
                setTimeText(message.getStartTime(), holder.type1Time);
                // LocaleUtils.isCurrencyChinese decides between the Chinese and the English title
                // and description; every type uses the same check.
                if (LocaleUtils.isCurrencyChinese()) {
                    holder.type1Title.setText(message.getTitle());
                    holder.type1Desc.setText(message.getDescription());
                } else {
                    holder.type1Title.setText(message.getTitleEn());
                    holder.type1Desc.setText(message.getDescriptionEn());
                }
                //加载活动图片
                imageLoader.loadScaledBanner(context,holder.type1Image,message.getImgUrl());
                // The reward count is prefixed with a plus sign, so a count of 50 shows as +50.
                holder.type1Reward.setText("+" + message.getRewardNum());
                //设置奖励类型图标
                switch (message.getRewardType()) {
                    case "money":
                        Drawable moneyDrawable = context.getResources().getDrawable(R.drawable.visa_gold);
                        moneyDrawable.setBounds(0, 0, moneyDrawable.getMinimumWidth(), moneyDrawable.getMinimumHeight());
                        holder.type1Reward.setCompoundDrawables(moneyDrawable, null, null, null);
                        break;
                    case "supply":
                        holder.type1Reward.setCompoundDrawables(null, null, null, null);
                        break;
                    case "diamond":
                        Drawable diamondDrawable = context.getResources().getDrawable(R.drawable.homepage_diamonds);
                        diamondDrawable.setBounds(0, 0, diamondDrawable.getMinimumWidth(), diamondDrawable.getMinimumHeight());
                        holder.type1Reward.setCompoundDrawables(diamondDrawable, null, null, null);
                        break;
                    case "energy":
                        Drawable energyDrawable = context.getResources().getDrawable(R.drawable.msg_energy);
                        energyDrawable.setBounds(0, 0, energyDrawable.getMinimumWidth(), energyDrawable.getMinimumHeight());
                        holder.type1Reward.setCompoundDrawables(energyDrawable, null, null, null);
                        break;
                }

                //领取按钮点击

                holder.type1Action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        // The end time must match yyyy-MM-dd HH:mm:ss. A parse failure is only
                        // printed, and the button keeps its current look.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date currentDate = new Date(System.currentTimeMillis());
                        try {
                            Date endDate = format.parse(message.getEndTime());
                            // An end time earlier than now marks the row expired and stores state
                            // 3 through the DbManager, with no listener call. Otherwise the claim
                            // succeeds: state 2 is set on the in-memory message and the listener
                            // is called without a null check.
                            if (endDate.getTime() < currentDate.getTime()) {
                                finalHolder.type1Action.setSelected(true);
                                finalHolder.type1Action.setText(context.getString(R.string.out_of_date));
                                messageManager.updateMessageState(message, 3);
                            } else {
                                finalHolder.type1Action.setSelected(true);
                                finalHolder.type1Action.setText(context.getString(R.string.already_get));
                                message.setState(2);
                                listener.onRewardGet(message,message.getMsgId());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case typeTwo:
                // Type 2 shows a banner image and a description but no title.
                setTimeText(message.getStartTime(), holder.type2Time);
                imageLoader.loadScaledBanner(context,holder.type2Image,message.getImgUrl());
                if (LocaleUtils.isCurrencyChinese()){
                    holder.type2Desc.setText(message.getDescription());
                }else {
                    holder.type2Desc.setText(message.getDescriptionEn());
                }
                break;
            case typeThree:
                // Type 3 is text only: time, title and description.
                setTimeText(message.getStartTime(), holder.type3Time);
                if (LocaleUtils.isCurrencyChinese()) {
                    holder.type3Desc.setText(message.getDescription());
                    holder.type3Title.setText(message.getTitle());

                } else {
                    holder.type3Desc.setText(message.getDescriptionEn());
                    holder.type3Title.setText(message.getTitleEn());
                }
                break;
            case typeFour:
                setTimeText(message.getStartTime(), holder.type4Time);
                if (LocaleUtils.isCurrencyChinese()) {
                    holder.type4Title.setText(message.getTitle());
                    holder.type4Desc.setText(message.getDescription());

                } else {
                    holder.type4Title.setText(message.getTitleEn());
                    holder.type4Desc.setText(message.getDescriptionEn());
                }

                imageLoader.loadScaledBanner(context,holder.type4Image,message.getImgUrl());
                // Tapping the details area opens the message's link in a web view titled in the
                // current language; the "0" and null arguments are passed as they stand.
                holder.type4Details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        if (LocaleUtils.isCurrencyChinese()) {
                            ActivityNavigator.openWebView(context, message.getLinkUrl(), "0", message.getTitle(),null);
                        } else {
                            ActivityNavigator.openWebView(context, message.getLinkUrl(), "0", message.getTitleEn(),null);

                        }
                    }
                });
                break;
            case typeFive:
                // Type 5 repeats the type 1 claim flow without an image, and its money icon is
                // homepage_gold instead of visa_gold.
                final JourneyViewHolder finalHolder1 = holder;
                if (message.getState() == 2) {
                    holder.type5Action.setSelected(true);
                    holder.type5Action.setText(context.getString(R.string.already_get));
                } else if (message.getState() == 3) {
                    holder.type5Action.setSelected(true);
                    holder.type5Action.setText(context.getString(R.string.out_of_date));
                } else {
                    holder.type5Action.setSelected(false);
                    holder.type5Action.setText(context.getString(R.string.get));
                }
                setTimeText(message.getStartTime(), holder.type5Time);
                if (LocaleUtils.isCurrencyChinese()) {
                    holder.type5Title.setText(message.getTitle());
                    holder.type5Desc.setText(message.getDescription());
                } else {
                    holder.type5Title.setText(message.getTitleEn());
                    holder.type5Desc.setText(message.getDescriptionEn());
                }

                holder.type5Reward.setText("+" + message.getRewardNum());
                //设置奖励类型图标
                switch (message.getRewardType()) {
                    case "money":
                        Drawable moneyDrawable = context.getResources().getDrawable(R.drawable.homepage_gold);
                        moneyDrawable.setBounds(0, 0, moneyDrawable.getMinimumWidth(), moneyDrawable.getMinimumHeight());
                        holder.type5Reward.setCompoundDrawables(moneyDrawable, null, null, null);
                        break;
                    case "supply":
                        holder.type5Reward.setCompoundDrawables(null, null, null, null);
                        break;
                    case "diamond":
                        Drawable diamondDrawable = context.getResources().getDrawable(R.drawable.homepage_diamonds);
                        diamondDrawable.setBounds(0, 0, diamondDrawable.getMinimumWidth(), diamondDrawable.getMinimumHeight());
                        holder.type5Reward.setCompoundDrawables(diamondDrawable, null, null, null);
                        break;
                    case "energy":
                        Drawable energyDrawable = context.getResources().getDrawable(R.drawable.msg_energy);
                        energyDrawable.setBounds(0, 0, energyDrawable.getMinimumWidth(), energyDrawable.getMinimumHeight());
                        holder.type5Reward.setCompoundDrawables(energyDrawable, null, null, null);
                        break;
                }


                // Same expiry check as the type 1 button: an expired message stores state 3
                // through the DbManager, otherwise state 2 is set and the listener is notified.
                holder.type5Action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date currentDate = new Date(System.currentTimeMillis());
                        try {
                            Date endDate = format.parse(message.getEndTime());
                            if (endDate.getTime() < currentDate.getTime()) {
                                finalHolder1.type5Action.setSelected(true);
                                finalHolder1.type5Action.setText(context.getString(R.string.out_of_date));
                                messageManager.updateMessageState(message, 3);
                            } else {
                                finalHolder1.type5Action.setSelected(true);
                                finalHolder1.type5Action.setText(context.getString(R.string.already_get));
                                message.setState(2);
                                listener.onRewardGet(message,message.getMsgId());

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Holds views for every layout in one object; each instance fills only the group that matches
     * the row type it was created for.
     */
    class JourneyViewHolder {
        TextView type1Time;
        ImageView type1Image;
        TextView type1Title;
        TextView type1Desc;
        TextView type1Reward;
        TextView type1Action;
        TextView type2Time;
        ImageView type2Image;
        TextView type2Desc;
        TextView type3Time;
        TextView type3Title;
        TextView type3Desc;
        TextView type4Time;
        TextView type4Title;
        TextView type4Desc;
        ImageView type4Image;
        RelativeLayout type4Details;
        TextView type5Time;
        TextView type5Title;
        TextView type5Desc;
        TextView type5Reward;
        TextView type5Action;
    }

    /**
     * Expects time in yyyy-MM-dd HH:mm:ss form with at least 16 characters: characters 0–10 give
     * yyyy-MM-dd, 11–16 give HH:mm and 5–10 give MM-dd. If the date part equals
     * DateUtils.getCurrentDate as text, the row shows the today string followed directly by HH:mm.
     * Otherwise it shows MM-dd and HH:mm separated by a space.
     */
    public void setTimeText(String time, TextView tv) {
        String timeDate = time.substring(0, 10);
        String timeEven = time.substring(11, 16);
        if (TextUtils.equals(timeDate, DateUtils.getCurrentDate())) {
            tv.setText(context.getString(R.string.today) + timeEven);
        } else {
            tv.setText(time.substring(5, 10) + " " + timeEven);
        }
    }

    /**
     * Must be called before a type 1 or type 5 claim is clicked, since the click handlers call the
     * listener directly.
     */
    public void setListener(OnRewardGetListener listener) {
        this.listener = listener;
    }
}

/*
 * Renders system messages as item_sysmsg rows, each with a time, title, description, an optional
 * reward amount and a claim button. getView reuses convertView through a holder stored in its tag,
 * formats the start time with setMsgTime, and shows money or energy depending on the message's
 * reward fields. A claim tap passes the message's serial_num to the sysMsgListener registered
 * through setSysMsgListener.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.PersonalSysMsg;
import com.belleno.walkup.base.utils.FontColor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {

    private List<PersonalSysMsg> totalList;
    private Context context;
    private LayoutInflater inflater;

    public SystemMsgAdapter(Context context, List<PersonalSysMsg> totalList) {
        this.context = context;
        this.totalList = totalList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list given to the constructor or to setData must be
        // non-null.
        return totalList.size();
    }

    @Override
    public Object getItem(int i) {
        return totalList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date());
        return format;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final PersonalSysMsg msg = totalList.get(position);

        if (view == null) {
            mHolder = new SysMsgViewHolder();
            view = inflater.inflate(R.layout.item_sysmsg, viewGroup, false);
            com.lidroid.xutils.ViewUtils.inject(mHolder, view);
            FontColor.textview_black(mHolder.timeView, context);
            FontColor.textview_black(mHolder.titleView, context);
            FontColor.textview_black(mHolder.descView, context);
            FontColor.textview_black(mHolder.textView, context);
            FontColor.textview_bold(mHolder.numView, context);
            // Styling is applied only when a row is first inflated; recycled rows keep it.
            FontColor.button_black(mHolder.getButton, context);
            view.setTag(mHolder);
        } else {
            mHolder = (SysMsgViewHolder) view.getTag();
        }

        //动态信息
        setMsgTime(msg.f_start_time, mHolder.timeView);
        mHolder.titleView.setText(msg.f_title);
        mHolder.descView.setText(msg.f_desc);

        // 发奖类型与发奖金额判断
        mHolder.rewardLayout.setVisibility(View.VISIBLE);
        // When both rewards are 0 the reward section is hidden. When only energy is 0, money is
        // shown with the xx_icon_g icon; otherwise energy is shown with the lightning icon even if
        // money is also set. Example: energy 0 and money 20 give "+20"; energy 5 and money 20 give
        // "+5".
        if (msg.f_reward_energy == 0 && msg.f_reward_money == 0) {
            mHolder.rewardLayout.setVisibility(View.GONE);
        } else if (msg.f_reward_energy == 0) {
            mHolder.typeIcon.setImageResource(R.drawable.xx_icon_g);
            mHolder.numView.setText("+" + msg.f_reward_money);
        } else {
            mHolder.typeIcon.setImageResource(R.drawable.xx_icon_lightning);
            mHolder.numView.setText("+" + msg.f_reward_energy);
        }

        // A new listener replaces the recycled row's old one on every bind, so each tap reports
        // this row's serial_num; the listener field is read at tap time and a null field ignores
        // the tap.
        mHolder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.requestPersonalAward(msg.serial_num);
                }
            }
        });

        return view;
    }

    public void setData(List<PersonalSysMsg> data) {
        this.totalList = data;
        notifyDataSetChanged();
    }

    //辅助类
    class SysMsgViewHolder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_sysmsg_time)
        private TextView timeView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_sysmsg_title)
        private TextView titleView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_sysmsg_desc)
        private TextView descView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_sysmsg_type)
        private ImageView typeIcon;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_sysmsg_num)
        private TextView numView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.btn_sysmsg_get)
        Button getButton;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_sysmsg_text)
        private TextView textView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.linear_sysmsg_reward)
        private LinearLayout rewardLayout;

    }

    /**
     * Holder of the row most recently bound; it is set on each getView call and read only within
     * that call.
     */
    SysMsgViewHolder mHolder;

    //时间显示
    public void setMsgTime(String sysTime, TextView tv) {
        // sysTime must be at least 16 characters shaped like yyyy-MM-dd HH:mm. Characters 0–9 are
        // compared with getTime's date, 11–15 give the time, and 5–9 give the month and day shown
        // for other days.
        String time = sysTime.substring(0, 10);
        String time1 =sysTime.substring(11, 16);

        String s = getTime();
        if (time.equals(s)) {
            tv.setText("今天" + "  " + time1);
        } else {
            tv.setText(sysTime.substring(5, 10) + "  " + time1);
        }
    }

    public interface sysMsgListener {
        void requestPersonalAward(int i);
    }

    public sysMsgListener listener;

    public void setSysMsgListener(sysMsgListener l) {
        this.listener = l;
    }
}

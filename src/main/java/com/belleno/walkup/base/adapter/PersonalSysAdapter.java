/*
 * Renders a list of personal system messages as rows in one of five layouts, chosen by each
 * message's f_type string "1" to "5". getView first inflates a fresh row for that type and fills
 * the matching holder field through xUtils annotation injection. It then maps the type to an index
 * 0–4 and sets the row's contents from the message. Rows of types "1" and "5" have a claim button
 * whose tap goes to the registered GetAwardListener, and type "4" rows open WebActivity on tap.
 * setMsgTime turns a timestamp into "today HH:mm" or "MM-dd HH:mm" text by comparing it with
 * getTime's current date.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.WebActivity;
import com.belleno.walkup.base.bean.PersonalSysMsg;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.TourBitmapUtils;
import com.belleno.walkup.base.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalSysAdapter extends BaseAdapter {


    Context context;
    /**
     * Backing data, held by reference; a null list makes getCount report 0, but getItem and
     * getView index it directly.
     */
    List<PersonalSysMsg> list;
    private LayoutInflater inflater;
    private TourBitmapUtils tourBitmapUtils;

    /**
     * The f_type codes that select a row layout; a message's f_type must equal one of these
     * exactly to be rendered.
     */
    private final String TYPE1 = "1";
    private final String TYPE2 = "2";
    private final String TYPE3 = "3";
    private final String TYPE4 = "4";
    private final String TYPE5 = "5";

    public PersonalSysAdapter(Context context, List<PersonalSysMsg> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field is still null during construction, so one image helper is always created per
        // adapter here.
        if (tourBitmapUtils == null) {
            tourBitmapUtils = new TourBitmapUtils(context);
        }
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Five, one for each row layout that f_type can select.
        return 5;
    }

    /**
     * Today's date as yyyy-MM-dd in the device's default time zone, which setMsgTime compares with
     * the first ten characters of a timestamp.
     */
    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date());
        return format;
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so the holder fields are
     * set fresh each time and never read from a tag. f_type must be non-null, because a Java
     * String switch throws NullPointerException on null. For a code outside "1"–"5" nothing is
     * inflated or bound, and convertView is returned as given.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 表示类型
        String reward_type = list.get(position).f_type;

        final PersonalSysMsg msg = list.get(position);

        // First pass: inflate the layout for this type, inject its views into a new holder, and
        // apply FontColor styling before any text is set.
        switch (reward_type) {
            case TYPE1://奖励
                mHolder1 = new Type1Holder();
                convertView = inflater.inflate(R.layout.item_tour_type1, parent, false);
                com.lidroid.xutils.ViewUtils.inject(mHolder1, convertView);
                FontColor.textview_black(mHolder1.timeView, context);
                FontColor.textview_black(mHolder1.titleView, context);
                FontColor.textview_black(mHolder1.descView, context);
                FontColor.textview_black(mHolder1.awardView, context);
                FontColor.textview_bold(mHolder1.moneyView, context);
                FontColor.textview_black(mHolder1.getButton, context);
                break;
            case TYPE2://图片
                mHolder2 = new Type2Holder();
                convertView = inflater.inflate(R.layout.item_tour_type2, parent, false);
                com.lidroid.xutils.ViewUtils.inject(mHolder2, convertView);
                FontColor.textview_black(mHolder2.timeView, context);
                FontColor.textview_black(mHolder2.descView, context);
                break;
            case TYPE3://文字
                mHolder3 = new Type3Holder();
                convertView = inflater.inflate(R.layout.item_tour_type3, parent, false);
                com.lidroid.xutils.ViewUtils.inject(mHolder3, convertView);
                FontColor.textview_black(mHolder3.timeView, context);
                FontColor.textview_black(mHolder3.descView, context);
                FontColor.textview_black(mHolder3.titleView, context);
                break;
            case TYPE4://图文
                mHolder4 = new Type4Holder();
                convertView = inflater.inflate(R.layout.item_tour_type4, parent, false);
                com.lidroid.xutils.ViewUtils.inject(mHolder4, convertView);
                FontColor.textview_black(mHolder4.timeView, context);
                FontColor.textview_black(mHolder4.titleView, context);
                FontColor.textview_black(mHolder4.descView, context);
                FontColor.textview_black(mHolder4.awardView, context);
                break;
            case TYPE5://系统奖励
                mHolder5 = new Type5Holder();
                convertView = inflater.inflate(R.layout.item_tour_type5, parent, false);
                com.lidroid.xutils.ViewUtils.inject(mHolder5, convertView);
                FontColor.textview_black(mHolder5.timeView, context);
                FontColor.textview_black(mHolder5.titleView, context);
                FontColor.textview_black(mHolder5.descView, context);
                FontColor.textview_black(mHolder5.awardView, context);
                FontColor.textview_bold(mHolder5.moneyView, context);
                break;

            default:
                break;
        }


        // Second pass maps the code to an index 0–4; the index stays -1 for unknown codes, so the
        // switch below binds nothing for them.
        int type = -1;
        switch (reward_type) {
            case TYPE1://奖励
                type = 0;
                break;
            case TYPE2://图片
                type = 1;
                break;
            case TYPE3://文字
                type = 2;
                break;
            case TYPE4://图文
                type = 3;
                break;
            case TYPE5://系统奖励
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                // When isClickable is true the button is shown selected with the text "claimed"
                // (已领取); otherwise it is unselected with "claim" (领取).
                if (msg.isClickable) {
                    mHolder1.getButton.setSelected(true);
                    mHolder1.getButton.setText("已领取");
                } else {
                    mHolder1.getButton.setSelected(false);
                    mHolder1.getButton.setText("领取");
                }

                setMsgTime(msg.f_start_time, mHolder1.timeView);
                mHolder1.titleView.setText(msg.f_title);
                mHolder1.descView.setText(msg.f_desc);
                tourBitmapUtils.setImageSize(context, mHolder1.pictureView, msg.f_imgurl);
                // An energy reward of 0 makes the row show the money amount with the xx_icon_g
                // icon; any other value shows the energy amount with the lightning icon, and the
                // money is not shown. Example: energy 0 and money 30 give "+30"; energy 5 and
                // money 30 give "+5".
                if (msg.f_reward_energy == 0) {
                    mHolder1.genreIcon.setImageResource(R.drawable.xx_icon_g);
                    mHolder1.moneyView.setText("+" + msg.f_reward_money);
                } else {
                    mHolder1.genreIcon.setImageResource(R.drawable.xx_icon_lightning);
                    mHolder1.moneyView.setText("+" + msg.f_reward_energy);
                }
                // The listener field is read at tap time, so a listener set after binding still
                // receives the tap; type "1" rows pass the message's serial_num.
                mHolder1.getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.requestAward(msg.serial_num);
                        }
                    }
                });

                break;
            case 1:
                setMsgTime(msg.f_start_time, mHolder2.timeView);
                tourBitmapUtils.setImageSize(context, mHolder2.pictureView, msg.f_imgurl);
                mHolder2.descView.setText(msg.f_desc);
                break;
            case 2:
                setMsgTime(msg.f_start_time, mHolder3.timeView);
                mHolder3.descView.setText(msg.f_desc);
                mHolder3.titleView.setText(msg.f_title);
                break;
            case 3:
                setMsgTime(msg.f_start_time, mHolder4.timeView);
                mHolder4.titleView.setText(msg.f_title);
                mHolder4.descView.setText(msg.f_desc);
                tourBitmapUtils.setImageSize(context, mHolder4.pictureView, msg.f_imgurl);
                // A tap on the detail area opens the post page (f_url) in the web page screen.
                mHolder4.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", msg.f_url);
                        context.startActivity(intent);
                    }
                });

                break;
            case 4:
                if (msg.isClickable) {
                    mHolder5.getButton.setSelected(true);
                    mHolder5.getButton.setText("已领取");
                } else {
                    mHolder5.getButton.setSelected(false);
                    mHolder5.getButton.setText("领取");
                }
                setMsgTime(msg.f_start_time, mHolder5.timeView);
                mHolder5.titleView.setText(msg.f_title);
                mHolder5.descView.setText(msg.f_desc);
                if (msg.f_reward_energy == 0) {
                    mHolder5.genreIcon.setImageResource(R.drawable.xx_icon_g);
                    mHolder5.moneyView.setText("+" + msg.f_reward_money);
                } else {
                    mHolder5.genreIcon.setImageResource(R.drawable.xx_icon_lightning);
                    mHolder5.moneyView.setText("+" + msg.f_reward_energy);
                }
                // Type "5" rows pass the adapter position to requestAward, while type "1" rows
                // pass serial_num, so the same callback receives two kinds of value.
                mHolder5.getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.requestAward(position);
                        }
                    }
                });
                break;
        }


        return convertView;

    }

    /**
     * Replaces the list reference and notifies observers so the list view rebuilds its rows.
     */
    public void setData(List<PersonalSysMsg> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    //奖励类
    class Type1Holder {
        /**
         * Filled by ViewUtils.inject in getView from the view ids in these annotations, which must
         * exist in item_tour_type1.
         */
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type1_time)
        private TextView timeView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_type1_pic)
        private RoundImageView pictureView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type1_title)
        private TextView titleView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type1_desc)
        private TextView descView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_type1_genre)
        private ImageView genreIcon;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type1_money)
        private TextView moneyView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.btn_type1_get)
        Button getButton;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type1_award)
        private TextView awardView;

    }

    //图片类
    class Type2Holder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type2_time)
        private TextView timeView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_type2_pic)
        private RoundImageView pictureView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type2_desc)
        private TextView descView;
    }

    //文字类
    class Type3Holder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type3_time)
        private TextView timeView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type3_title)
        private TextView titleView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type3_desc)
        private TextView descView;
    }

    //图文类
    class Type4Holder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type4_time)
        private TextView timeView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type4_title)
        private TextView titleView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_type4_pic)
        private RoundImageView pictureView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type4_desc)
        private TextView descView;
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.relative_type4_detail)
        private RelativeLayout detailLayout;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type4_award)
        private TextView awardView;
    }

    //系统奖励
    class Type5Holder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type5_time)
        private TextView timeView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type5_title)
        private TextView titleView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type5_desc)
        private TextView descView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_type5_genre)
        private ImageView genreIcon;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type5_money)
        private TextView moneyView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.btn_type5_get)
        Button getButton;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_type5_award)
        private TextView awardView;
    }

    //时间显示
    public void setMsgTime(String sysTime, TextView tv) {
        // sysTime must be at least 16 characters long, shaped like yyyy-MM-dd HH:mm; a shorter
        // string makes substring throw, and null throws NullPointerException. Characters 0–9 hold
        // the date and 11–15 the hour and minute.
        String time = sysTime.substring(0, 10);
        String time1 = sysTime.substring(11, 16);

        String s = getTime();
        // When the date equals today's, the text is "today" (今天), two spaces and HH:mm; otherwise
        // it is characters 5–9 (month and day), two spaces and HH:mm, so the year is dropped.
        if (time.equals(s)) {
            tv.setText("今天" + "  " + time1);
        } else {
            tv.setText(sysTime.substring(5, 10) + "  " + time1);
        }
    }

    /**
     * Holders for the row most recently built; each getView call overwrites the one for its type
     * and binds only through it, so no state is carried between calls.
     */
    Type1Holder mHolder1;
    Type2Holder mHolder2;
    Type3Holder mHolder3;
    Type4Holder mHolder4;
    Type5Holder mHolder5;

    /**
     * Callback for the claim buttons; the int is a serial number for type "1" rows and a position
     * for type "5" rows.
     */
    public interface GetAwardListener {
        void requestAward(int position);
    }

    /**
     * Null until setAwardListener is called; claim taps do nothing while it is null.
     */
    public GetAwardListener listener;

    public void setAwardListener(GetAwardListener listener) {
        this.listener = listener;
    }
}

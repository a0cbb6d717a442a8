/*
 * Builds the rows of a message list from Notices entries, choosing one of five row layouts from
 * each entry's f_type string "1" to "5". getView inflates a fresh layout, injects its views into
 * the matching holder with xUtils ViewUtils, and then fills that holder from the entry. Types 1
 * and 5 carry a reward and a claim button, which hands the notice id to the GetAwardListener set
 * through setAwardListener. Type 4 opens the active detail screen when tapped. setMsgTime and
 * getTime format each row's start time relative to today, and setData swaps the list and refreshes
 * the widget.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.Notices;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.IntentUtils;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.TourBitmapUtils;
import com.belleno.walkup.base.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TourMsgAdapter extends BaseAdapter {

    /**
     * Receives claim requests from the type 1 and type 5 buttons. It must be set before such a
     * button is tapped, because the click handlers call it without a check.
     */
    public GetAwardListener listener;

    /**
     * Values of Notices.f_type that select the row layout; the switch statements in getView
     * compare them as strings.
     */
    private final String TYPE1 = "1";
    private final String TYPE2 = "2";
    private final String TYPE3 = "3";
    private final String TYPE4 = "4";
    private final String TYPE5 = "5";

    Context context;
    List<Notices> list;
    private LayoutInflater inflater;
    /**
     * Loads notice pictures into the RoundImageView of types 1, 2 and 4. It is created once in the
     * constructor and shared by all rows.
     */
    private TourBitmapUtils tourBitmapUtils;


    public TourMsgAdapter(Context context, List<Notices> list){
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(tourBitmapUtils == null){
            tourBitmapUtils =new TourBitmapUtils(context);
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return list!= null&&list.size()!=0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Notices at that position; the position itself also serves as the row id.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 一共5种类型
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Type1ViewHolder type1ViewHolder = null;
        Type2ViewHolder type2ViewHolder = null;
        Type3ViewHolder type3ViewHolder = null;
        Type4ViewHolder type4ViewHolder = null;
        Type5ViewHolder type5ViewHolder = null;
        // f_type decides both which layout is inflated and which binding branch runs, so the two
        // switches must keep the same cases.
        String viewType = list.get(position).f_type;
        // Declared final so the click handlers below can still read this entry after getView
        // returns.
        final Notices notices = list.get(position);
        // Every row is inflated anew, so the holders are never reused
        switch (viewType){
            case TYPE1:
                type1ViewHolder = new Type1ViewHolder();
                // Inflating against the parent with attachToRoot set to false gives the row the
                // parent's layout parameters without adding it to the parent; the list adds the
                // row itself.
                view = inflater.inflate(R.layout.item_tour_type1, parent, false);
                ViewUtils.inject(type1ViewHolder, view);
                // Typefaces are applied right after injection, while the holder is new. The money
                // text gets the bold face and the other texts get the black face.
                FontColor.textview_black(type1ViewHolder.timeText, context);
                FontColor.textview_black(type1ViewHolder.titleText, context);
                FontColor.textview_black(type1ViewHolder.descText, context);
                FontColor.textview_black(type1ViewHolder.awardText, context);
                FontColor.textview_bold(type1ViewHolder.moneyText, context);
                FontColor.textview_black(type1ViewHolder.getButton, context);
                break;
            case TYPE2:
                type2ViewHolder = new Type2ViewHolder();
                view = inflater.inflate(R.layout.item_tour_type2, parent, false);
                ViewUtils.inject(type2ViewHolder, view);
                FontColor.textview_black(type2ViewHolder.timeText, context);
                FontColor.textview_black(type2ViewHolder.descText, context);
                break;
            case TYPE3:
                type3ViewHolder = new Type3ViewHolder();
                view = inflater.inflate(R.layout.item_tour_type3, parent, false);
                ViewUtils.inject(type3ViewHolder,view);
                FontColor.textview_black(type3ViewHolder.timeText, context);
                FontColor.textview_black(type3ViewHolder.descText, context);
                FontColor.textview_black(type3ViewHolder.titleText, context);
                break;
            case TYPE4:
                type4ViewHolder = new Type4ViewHolder();
                view = inflater.inflate(R.layout.item_tour_type4, parent, false);
                ViewUtils.inject(type4ViewHolder,view);
                FontColor.textview_black(type4ViewHolder.timeText, context);
                FontColor.textview_black(type4ViewHolder.titleText, context);
                FontColor.textview_black(type4ViewHolder.descText, context);
                FontColor.textview_black(type4ViewHolder.awardText, context);
                break;
            case TYPE5:
                type5ViewHolder = new Type5ViewHolder();
                view = inflater.inflate(R.layout.item_tour_type5, parent, false);
                ViewUtils.inject(type5ViewHolder,view);
                FontColor.textview_black(type5ViewHolder.timeText, context);
                FontColor.textview_black(type5ViewHolder.titleText, context);
                FontColor.textview_black(type5ViewHolder.descText, context);
                FontColor.textview_black(type5ViewHolder.awardText, context);
                FontColor.textview_bold(type5ViewHolder.moneyText, context);
                break;
            default:
                break;
        }
            // Only the holder created in the matching case of the first switch is non-null here,
            // so each branch touches only its own holder.
            switch (viewType){
                case TYPE1:
                    // f_status picks the claim button state. A status of 1 leaves the button
                    // unselected with the claim label, 2 selects it with the claimed label, and 3
                    // selects it with the expired label. Any other value keeps the button as the
                    // freshly inflated layout defines it.
                    if(notices.f_status==1){
                        type1ViewHolder.getButton.setSelected(false);
                        type1ViewHolder.getButton.setText("领取");
                    }else if(notices.f_status==2){
                        type1ViewHolder.getButton.setSelected(true);
                        type1ViewHolder.getButton.setText("已领取");
                    }else if(notices.f_status==3){
                        type1ViewHolder.getButton.setSelected(true);
                        type1ViewHolder.getButton.setText("已过期");
                    }
                    setMsgTime(notices.f_start_time,type1ViewHolder.timeText);
                    type1ViewHolder.titleText.setText(notices.f_title);
                    type1ViewHolder.descText.setText(notices.f_desc);
                    tourBitmapUtils.setImageSize(context, type1ViewHolder.picView, notices.f_imgurl);
                    // A zero f_reward_energy means the reward is money, so the g icon is shown
                    // with f_reward_money. Otherwise the lightning icon is shown with the energy
                    // amount, which means a notice with both values shows only the energy. For
                    // example, energy 0 and money 5 reads +5 with the g icon.
                    if(notices.f_reward_energy==0){
                        type1ViewHolder.genreIcon.setImageResource(R.drawable.xx_icon_g);
                        type1ViewHolder.moneyText.setText("+"+notices.f_reward_money);
                    }else{
                        type1ViewHolder.genreIcon.setImageResource(R.drawable.xx_icon_lightning);
                        type1ViewHolder.moneyText.setText("+"+notices.f_reward_energy);
                    }
                    // The handler captures this row's notices object, so a tap reads its f_status
                    // at the moment of the tap. A status of 2 only shows a toast saying the reward
                    // was already claimed; statuses 1 and 3 both pass the notice id to the
                    // listener.
                    type1ViewHolder.getButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(notices.f_status==2){
                                SPUtil.showToastShort("您已经领取过了");
                                return;
                            }
                            listener.requestAward(notices.id);
                        }
                    });
                    break;
                case TYPE2:
                    setMsgTime(notices.f_start_time, type2ViewHolder.timeText);
                    tourBitmapUtils.setImageSize(context, type2ViewHolder.picView, notices.f_imgurl);
                    type2ViewHolder.descText.setText(notices.f_desc);
                    break;
                case TYPE3:
                    setMsgTime(notices.f_start_time, type3ViewHolder.timeText);
                    type3ViewHolder.descText.setText(notices.f_desc);
                    type3ViewHolder.titleText.setText(notices.f_title);
                    break;
                case TYPE4:
                    setMsgTime(notices.f_start_time, type4ViewHolder.timeText);
                    type4ViewHolder.titleText.setText(notices.f_title);
                    type4ViewHolder.descText.setText(notices.f_desc);
                    tourBitmapUtils.setImageSize(context, type4ViewHolder.picView, notices.f_imgurl);
                    // A tap anywhere on the detail layout opens the active detail screen for this
                    // notice's id through IntentUtils.
                    type4ViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.toDetailActive(context,notices.id);
                        }
                    });
                    break;
                case TYPE5:
                    // Uses the same status-to-button mapping as type 1. Type 5 has no picture, so
                    // tourBitmapUtils is not used here.
                    if(notices.f_status==1){
                        type5ViewHolder.getButton.setSelected(false);
                        type5ViewHolder.getButton.setText("领取");
                    }else if(notices.f_status==2){
                        type5ViewHolder.getButton.setSelected(true);
                        type5ViewHolder.getButton.setText("已领取");
                    }else if(notices.f_status==3){
                        type5ViewHolder.getButton.setSelected(true);
                        type5ViewHolder.getButton.setText("已过期");
                    }
                    setMsgTime(notices.f_start_time, type5ViewHolder.timeText);
                    type5ViewHolder.titleText.setText(notices.f_title);
                    type5ViewHolder.descText.setText(notices.f_desc);
                    if(notices.f_reward_energy==0){
                        type5ViewHolder.genreIcon.setImageResource(R.drawable.xx_icon_g);
                        type5ViewHolder.moneyText.setText("+"+notices.f_reward_money);
                    }else{
                        type5ViewHolder.genreIcon.setImageResource(R.drawable.xx_icon_lightning);
                        type5ViewHolder.moneyText.setText("+"+notices.f_reward_energy);
                    }
                    // Follows the same claim rule as type 1: a notice already in status 2 gets a
                    // toast instead of a listener call.
                    type5ViewHolder.getButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(notices.f_status==2){
                                SPUtil.showToastShort("您已经领取过了");
                                return;
                            }
                            listener.requestAward(notices.id);
                        }
                    });
                    break;
                default:
                    break;
            }
        return view;
    }

    /**
     * 拿到当前的时间
     * @return 字符串类型年-月-日
     */
    public String getTime(){
        // A new SimpleDateFormat is built on each call with the default locale and time zone. The
        // yyyy-MM-dd result matches the layout of the first ten characters that setMsgTime
        // compares it with.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dnow = dateFormat.format(new Date());
        return dnow;
    }

    /**
     * Holds the views of the item_tour_type1 layout, filled by ViewUtils.inject from the
     * ViewInject ids. awardText only receives a typeface in getView, never any text.
     */
    class Type1ViewHolder{
        @ViewInject(R.id.tv_type1_time)
        private TextView timeText;
        @ViewInject(R.id.iv_type1_pic)
        private RoundImageView picView;
        @ViewInject(R.id.tv_type1_title)
        private TextView titleText;
        @ViewInject(R.id.tv_type1_desc)
        private TextView descText;
        @ViewInject(R.id.iv_type1_genre)
        private ImageView genreIcon;
        @ViewInject(R.id.tv_type1_money)
        private TextView moneyText;
        @ViewInject(R.id.btn_type1_get)
        Button getButton;
        @ViewInject(R.id.tv_type1_award)
        private TextView awardText;
    }

    /**
     * Type 2 rows have only a time, a picture and a description.
     */
    class Type2ViewHolder{
        @ViewInject(R.id.tv_type2_time)
        private TextView timeText;
        @ViewInject(R.id.iv_type2_pic)
        private RoundImageView picView;
        @ViewInject(R.id.tv_type2_desc)
        private TextView descText;
    }

    class Type3ViewHolder{
        @ViewInject(R.id.tv_type3_time)
        private TextView timeText;
        @ViewInject(R.id.tv_type3_title)
        private TextView titleText;
        @ViewInject(R.id.tv_type3_desc)
        private TextView descText;
    }

    /**
     * detailLayout is the tap target that opens the detail screen.
     */
    class Type4ViewHolder{
        @ViewInject(R.id.tv_type4_time)
        private TextView timeText;
        @ViewInject(R.id.tv_type4_title)
        private TextView titleText;
        @ViewInject(R.id.iv_type4_pic)
        private RoundImageView picView;
        @ViewInject(R.id.tv_type4_desc)
        private TextView descText;
        @ViewInject(R.id.relative_type4_detail)
        private RelativeLayout detailLayout;
        @ViewInject(R.id.tv_type4_award)
        private TextView awardText;
    }

    class Type5ViewHolder{
        @ViewInject(R.id.tv_type5_time)
        private TextView timeText;
        @ViewInject(R.id.tv_type5_title)
        private TextView titleText;
        @ViewInject(R.id.tv_type5_desc)
        private TextView descText;
        @ViewInject(R.id.iv_type5_genre)
        private ImageView genreIcon;
        @ViewInject(R.id.tv_type5_money)
        private TextView moneyText;
        @ViewInject(R.id.btn_type5_get)
        Button getButton;
        @ViewInject(R.id.tv_type5_award)
        private TextView awardText;
    }

    /**
     * Replaces the backing list, which may be null, and notifies the list widget so that getCount
     * and getView run again on the new data.
     */
    public void setData(List<Notices> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setAwardListener(GetAwardListener listener){
        this.listener = listener;
    }
    /**
     * Implemented by the screen that owns the list, to perform the actual claim for a notice id.
     */
    public interface GetAwardListener{
        void requestAward(String id);
    }

    /**
     * Expects f_start_time laid out as yyyy-MM-dd, one separator and then HH:mm, so at least 16
     * characters; a shorter string makes substring throw. Characters 0 to 9 are the date and 11 to
     * 15 are the hour and minute. When the date equals getTime, the row shows the today label, two
     * spaces and the time. Otherwise it shows characters 5 to 9 (the MM-dd part), two spaces and
     * the time, so the year is dropped.
     */
    public void setMsgTime(String f_start_time,TextView timeText) {
        String onlyDate = f_start_time.substring(0, 10);
        String onlyTime = f_start_time.substring(11, 16);
        if(onlyDate.equals(getTime())){
            timeText.setText("今天" +"  "+onlyTime);
        }else{
            String date = f_start_time.substring(5, 10);
            timeText.setText(""+date+"  "+onlyTime);
        }
    }
}

/*
 * Shows a step ranking of RankInfo entries. The first three positions use a top layout with a
 * medal, and the rest use a numbered layout. getItemViewType tells the list which layout a
 * position uses, so recycled views handed to getView always match and their tags can be cast to
 * the right holder. Each bind fills in the nickname, city, step count, avatar, a marker for the
 * current user and the like state. A tap on the like area passes the user id, position and like
 * icon to the ZanListener set through setZanListener.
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
import com.belleno.walkup.base.bean.RankInfo;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.SoundsUtils;
import com.belleno.walkup.base.view.CircularImage;
import com.belleno.walkup.base.view.RiseNumberTextView;

import java.util.List;

public class WorldRankListviewAdapter extends BaseAdapter {

    Context context;
    List<RankInfo> ranklist;
    /**
     * Called from the like area of every row, so it must be set before any row is tapped.
     */
    public ZanListener listener;
    /**
     * Created lazily on the first bind and shared by all rows to load avatars.
     */
    private HttpBitmapUtils bitmapUtils;

    SoundsUtils soundsUtils;
    SPUtil mSpUtil;
    UserInfo userInfo;

    private LayoutInflater inflater = null;

    /**
     * View type values handed to the list. They must stay between 0 and getViewTypeCount minus
     * one, which here means 0 and 1.
     */
    private final int TYPE1 = 0;
    private final int TYPE2 = 1;

    public WorldRankListviewAdapter(Context context, List<RankInfo> ranklist){
        this.context = context;
        this.ranklist = ranklist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(soundsUtils == null){
            soundsUtils = new SoundsUtils(context);
        }
        if(mSpUtil == null){
            mSpUtil = SPUtil.getInstance();
        }
        userInfo = mSpUtil.getUserInfo();
    }

    @Override
    public int getCount() {
        return ranklist!= null&&ranklist.size()!=0 ? ranklist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ranklist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 use the top layout, and position 3 onward uses the regular one. For
        // example, a ten-entry list has three top rows and seven regular rows.
        if(position < 3){
            return TYPE2;
        }
        return TYPE1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        RankViewHolder rankViewHolder = null;
        TopRankViewHolder topRankViewHolder = null;
        int viewType = getItemViewType(position);
        // Medal drawables ordered gold, silver and bronze, indexed by rank minus one in the top
        // branch.
        int[] medals = {R.drawable.rankings_icon_goldmedal,R.drawable.rankings_icon_silvermedall,R.drawable.rankings_icon_bronzemedall};
        // A row is inflated and its views injected only when no recycled view is given. The fonts
        // and the disabled like count are set only once here, because a recycled row keeps them.
        if(convertview == null){
            switch (viewType){
                case TYPE1:
                    rankViewHolder = new RankViewHolder();
                    convertview = inflater.inflate(R.layout.item_listview_rank, null);
                    ViewUtils.inject(rankViewHolder,convertview);
                    rankViewHolder.likeCount.setEnabled(false);
                    FontColor.textview_bold(rankViewHolder.likeCount, context);
                    FontColor.textview_cond(rankViewHolder.rankNum, context);
                    FontColor.textview_black(rankViewHolder.nicknameText, context);
                    FontColor.textview_black(rankViewHolder.cityText, context);
                    FontColor.textview_lightCond(rankViewHolder.stepNumber, context);
                    convertview.setTag(rankViewHolder);
                    break;
                case TYPE2:
                    topRankViewHolder = new TopRankViewHolder();
                    convertview = inflater.inflate(R.layout.item_listview_ranktop, null);
                    ViewUtils.inject(topRankViewHolder,convertview);
                    topRankViewHolder.likeCount.setEnabled(false);
                    FontColor.textview_bold(topRankViewHolder.likeCount, context);
                    FontColor.textview_black(topRankViewHolder.nicknameText, context);
                    FontColor.textview_black(topRankViewHolder.cityText, context);
                    FontColor.textview_lightCond(topRankViewHolder.stepNumber, context);
                    convertview.setTag(topRankViewHolder);
                    break;
                default:
                    break;
            }
        }else{
            // A recycled view always comes from the same view type, so its tag holds the matching
            // holder type.
            switch (viewType){
                case TYPE1:
                    rankViewHolder = (RankViewHolder) convertview.getTag();
                    break;
                case TYPE2:
                    topRankViewHolder = (TopRankViewHolder) convertview.getTag();
                    break;
            }
        }

        // Computed once per bind and shared by both branches for the city text.
        String nameWithoutCity = CityWriteUtils.getCityName(ranklist.get(position).f_now_city);

        if (bitmapUtils == null) {
            bitmapUtils = new HttpBitmapUtils();
        }
        switch (viewType){
            case TYPE1:
                /**
                 * 点赞
                 */
                if(ranklist.get(position).isSelect){
                    rankViewHolder.likeIcon.setSelected(true);
                    rankViewHolder.likeCount.setSelected(true);
                }else{
                    rankViewHolder.likeIcon.setSelected(false);
                    rankViewHolder.likeCount.setSelected(false);
                }
                // f_admire_num is turned into text by string concatenation, while paiming is
                // already a string and is shown as the rank number.
                rankViewHolder.likeCount.setText(""+ranklist.get(position).f_admire_num);
                rankViewHolder.rankNum.setText(ranklist.get(position).paiming);
                rankViewHolder.nicknameText.setText(ranklist.get(position).f_nickname);
                // f_nowsetpnum must hold a decimal integer string, or Integer.parseInt throws
                // NumberFormatException. The parsed value is handed to the RiseNumberTextView.
                rankViewHolder.stepNumber.withNumber(Integer.parseInt(ranklist.get(position).f_nowsetpnum));
                rankViewHolder.cityText.setText(nameWithoutCity);
                bitmapUtils.display(context, rankViewHolder.headImage, ranklist.get(position).f_headimgurl);
                // A myself value of "1" marks the signed-in user's row, so myself must not be
                // null. INVISIBLE rather than GONE keeps the icon's space in the layout.
                if(ranklist.get(position).myself.equals("1")){
                    rankViewHolder.meIcon.setVisibility(View.VISIBLE);
                }else{
                    rankViewHolder.meIcon.setVisibility(View.INVISIBLE);
                }
                // The holder and position are captured in final locals so the click handler
                // reports the row from this bind. A later bind of the same recycled view replaces
                // the handler with one for its new position.
                final RankViewHolder clickedRankHolder = rankViewHolder;
                rankViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.requestZan(ranklist.get(position).f_userid,position,clickedRankHolder.likeIcon);
                    }
                });
                break;
            case TYPE2:
                // The medal follows the paiming string, not the position. A top row whose paiming
                // is not "1", "2" or "3" keeps whatever medal the view showed before, or the
                // layout default.
                switch (ranklist.get(position).paiming){
                    case "1":
                        topRankViewHolder.rankMedal.setImageResource(medals[0]);
                        break;
                    case "2":
                        topRankViewHolder.rankMedal.setImageResource(medals[1]);
                        break;
                    case "3":
                        topRankViewHolder.rankMedal.setImageResource(medals[2]);
                        break;
                }
                // Both like states are set in each branch, because a recycled row still shows the
                // previous entry's state.
                if(ranklist.get(position).isSelect){
                    topRankViewHolder.likeIcon.setSelected(true);
                    topRankViewHolder.likeCount.setSelected(true);
                }else{
                    topRankViewHolder.likeCount.setSelected(false);
                    topRankViewHolder.likeIcon.setSelected(false);
                }
                topRankViewHolder.likeCount.setText(""+ranklist.get(position).f_admire_num);
                topRankViewHolder.nicknameText.setText(ranklist.get(position).f_nickname);
                topRankViewHolder.stepNumber.withNumber(Integer.parseInt(ranklist.get(position).f_nowsetpnum));
                topRankViewHolder.cityText.setText(nameWithoutCity);
                bitmapUtils.display(context, topRankViewHolder.headImage, ranklist.get(position).f_headimgurl);
                if(ranklist.get(position).myself.equals("1")){
                    topRankViewHolder.meIcon.setVisibility(View.VISIBLE);
                }else{
                    topRankViewHolder.meIcon.setVisibility(View.INVISIBLE);
                }
                final TopRankViewHolder clickedTopHolder = topRankViewHolder;
                topRankViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.requestZan(ranklist.get(position).f_userid,position,clickedTopHolder.likeIcon);
                    }
                });
                break;
        }

        return convertview;
    }

    class RankViewHolder{
        @ViewInject(R.id.tv_itemworld_ranknum)
        private TextView rankNum;
        @ViewInject(R.id.iv_itemworld_head)
        private CircularImage headImage;
        @ViewInject(R.id.tv_itemworld_nickname)
        private TextView nicknameText;
        @ViewInject(R.id.tv_itemworld_currcity)
        private TextView cityText;
        @ViewInject(R.id.tv_itemworld_step)
        private RiseNumberTextView stepNumber;
        @ViewInject(R.id.iv_itemworld_me)
        private ImageView meIcon;
        /**
         * 点赞
         */
        @ViewInject(R.id.iv_itemworld_zan)
        public ImageView likeIcon;
        @ViewInject(R.id.tv_itemworld_zannum)
        public TextView likeCount;
        @ViewInject(R.id.linear_itemworld_zan)
        LinearLayout likeLayout;
    }

    /**
     * Holder for the top layout; its like views use ids that differ from the regular layout's.
     */
    class TopRankViewHolder{
        @ViewInject(R.id.iv_itemworld_ranknum)
        private ImageView rankMedal;
        @ViewInject(R.id.iv_itemworld_head)
        private CircularImage headImage;
        @ViewInject(R.id.tv_itemworld_nickname)
        private TextView nicknameText;
        @ViewInject(R.id.tv_itemworld_currcity)
        private TextView cityText;
        @ViewInject(R.id.tv_itemworld_step)
        private RiseNumberTextView stepNumber;
        @ViewInject(R.id.iv_itemworld_me)
        private ImageView meIcon;
        /**
         * 点赞
         */
        @ViewInject(R.id.iv_itemworldtop_zan1)
        public ImageView likeIcon;
        @ViewInject(R.id.tv_itemworld_zannum1)
        public TextView likeCount;
        @ViewInject(R.id.linear_itemworld_zan1)
        LinearLayout likeLayout;
    }

    /**
     * Replaces the ranking list, which may be null, and notifies the list widget to rebind its
     * rows.
     */
    public void setData(List<RankInfo> ranklist) {
        this.ranklist = ranklist;
        this.notifyDataSetChanged();
    }

    /**
     * 点赞回调
     * @param listener
     */
    public void setZanListener(ZanListener listener){
        this.listener = listener;
    }
    /**
     * position is the row's index in the adapter's current list.
     */
    public interface ZanListener{
        /**
         * id is the row's f_userid, and likeIcon is the icon in the row view that was tapped.
         */
        void requestZan(String id,int position,ImageView likeIcon);
    }

    /**
     * Returns a new 400 ms animation that scales a view from normal size to 1.5 times in both
     * directions around its own center. Each call builds a fresh instance.
     */
    public Animation changeToBig(){
        ScaleAnimation animation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(400);
        return animation;
    }
}

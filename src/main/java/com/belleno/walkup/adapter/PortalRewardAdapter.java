/*
 * A ListView adapter for a portal's reward list. Each row shows an icon, a localized name and
 * description, a label, and a state view. The reward type chooses which journey-log flags drive
 * the state: pet and code use the perfect flags, cloth uses the collection flags, and achieve uses
 * the finish flags. bindState turns one of three states into a background and text color, and rows
 * whose reward can be claimed forward taps to RewardListener. setData swaps in a new journey and
 * log and redraws, but the reward list and chapterIdSpan stay as computed in the constructor.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.PortalRewards;
import com.belleno.walkup.utils.LocaleUtils;

import java.util.List;

public class PortalRewardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Taken from the constructor's PortalInfo only. setData does not replace it, so the row count
     * never changes after construction.
     */
    private List<PortalRewards> rewards;
    /**
     * May be null, in which case getView leaves the state view's text and style as they were.
     */
    private JourneyLog journeyLog;
    private Journey journey;
    private PortalInfo portalInfo;
    /**
     * The number of collector ids from the first chapter's first id to the last chapter's last id,
     * inclusive. For example, "1" to "12" gives 12 - 1 + 1 = 12. It is used as the denominator of
     * the cloth progress text.
     */
    private int chapterIdSpan;
    RewardListener listener;

    public PortalRewardAdapter(Context context,Journey journey,PortalInfo info) {
        this.context = context;
        this.journey = journey;
        this.portalInfo = info;
        this.journeyLog = journey.getJourneyLogs();
        this.rewards = info.getPortalRewards();

        // The chapter list and the first and last collector-id lists must be non-empty, and both
        // end ids must parse as integers, or the constructor throws.
        List<ChapterInfo> chapterInfoList = info.getChapterList();
        List<String> collectorMaxId = chapterInfoList.get(chapterInfoList.size()-1).getChapterCollectorId();
        chapterIdSpan=Integer.parseInt(collectorMaxId.get(collectorMaxId.size()-1))-
                Integer.parseInt(chapterInfoList.get(0).getChapterCollectorId().get(0))+1;
    }

    /**
     * Only the journey, the log and portalInfo are replaced. rewards and chapterIdSpan keep their
     * constructor values.
     */
    public void setData(Journey journey,PortalInfo info) {
        this.journey = journey;
        this.portalInfo = info;
        this.journeyLog = journey.getJourneyLogs();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rewards != null ? rewards.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return rewards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final RewardHolder holder;

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_portal_reward, null);
            holder = new RewardHolder(view);
            view.setTag(holder);
        }else {
            holder = (RewardHolder)view.getTag();
        }

        PortalRewards info = rewards.get(position);
        // Looks up the drawable whose resource name is the reward's icon string in this app's
        // package.
        int resId = context.getResources().getIdentifier(info.getRewardIcon(), "drawable", context.getPackageName());
        holder.icon.setImageResource(resId);
        // When this returns true the Chinese-named getters are used, and otherwise the En
        // variants.
        if (LocaleUtils.isCurrencyChinese()){
            holder.nameView.setText(info.getRewardName());
            holder.descView.setText(info.getRewardDesc());
        }else{
            holder.nameView.setText(info.getRewardNameEn());
            holder.descView.setText(info.getRewardDescEn());
        }
        holder.label.setText(info.getRewardLabel());
        // The click handler, the number view and the tip are reset on every bind so that a
        // recycled row does not keep them from another reward. Only the claimed-reward branch
        // below sets them again.
        holder.stateView.setOnClickListener(null);
        holder.numView.setVisibility(View.GONE);
        holder.tipView.setText("");

        if (journeyLog!=null) {
            // When the part state is anything other than "1", every reward row shows the
            // not-started text, whatever its type.
            if (TextUtils.equals(journeyLog.getPartState(), "1")) {

                // Pet and code rewards share the same perfect and perfect-reward flags.
                if (TextUtils.equals(info.getRewardType(), "pet") || TextUtils.equals(info.getRewardType(), "code")) {

                    if (TextUtils.equals(journeyLog.getPerfectState(), "1") &&
                            TextUtils.equals(journeyLog.getPerfectRewardState(), "0")) {

                        // Perfect is done but the reward is not yet taken, so the row becomes
                        // claimable and is the only case in this group that gets a click handler.
                        bindState(holder.stateView, context.getString(R.string.portal_get), 1);

                        holder.stateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hands the tapped row's state view to the listener.
                                listener.onPerfectReward(holder.stateView);
                            }
                        });

                    } else if (TextUtils.equals(journeyLog.getPerfectState(), "1") &&
                            TextUtils.equals(journeyLog.getPerfectRewardState(), "1")) {

                        // Perfect is done and the reward is taken, so the row shows the claimed
                        // state and is redrawn to match the reward actually received.
                        bindState(holder.stateView, context.getString(R.string.portal_already_get), 2);

                        //restore the real pet/code reward
                        if(journeyLog.getPerfectRewardType() != null) {
                            // A switch on a String needs a non-null value, hence the null check
                            // above. A type other than code, money or diamond keeps the reward
                            // entry's own icon, name and description, but still shows the amount
                            // and the tip.
                            switch (journeyLog.getPerfectRewardType()) {
                                case "code":
                                    // Only journey ids 2 and 3 swap the icon. Any other journey
                                    // keeps the icon resolved from the reward entry.
                                    if (journey.getId() == 2) {
                                        holder.icon.setImageResource(R.drawable.ic_portal_reward_ticket);
                                    } else if (journey.getId() == 3) {
                                        holder.icon.setImageResource(R.drawable.ic_portal_reward_tent);
                                    }
                                    holder.nameView.setText(journeyLog.getPerfectRewardDescription());
                                    holder.descView.setText(context.getString(R.string.portal_reward_code));
                                    break;
                                case "money":
                                    holder.icon.setImageResource(R.drawable.ic_portal_reward_gold);
                                    holder.nameView.setText(context.getString(R.string.gold));
                                    holder.descView.setText(context.getString(R.string.portal_reward_money));
                                    break;
                                case "diamond":
                                    holder.icon.setImageResource(R.drawable.ic_portal_reward_diamond);
                                    holder.nameView.setText(context.getString(R.string.diamond));
                                    holder.descView.setText(context.getString(R.string.portal_reward_diamond));
                                    break;
                            }
                            // Shows the amount framed by dashes, for example 30 becomes "- 30 -".
                            holder.numView.setText("- " + journeyLog.getPerfectRewardNum() + " -");
                            holder.numView.setVisibility(View.VISIBLE);
                            holder.tipView.setText(context.getString(R.string.app_tip));
                        }
                    } else if (TextUtils.equals(journeyLog.getPerfectState(), "0")) {

                        // Flag combinations not covered by these branches, such as perfect "1"
                        // with a reward state other than "0" or "1", leave the state view with
                        // whatever text and style it had before.
                        bindState(holder.stateView, context.getString(R.string.portal_doing), 3);

                    }

                } else if (TextUtils.equals(info.getRewardType(), "cloth")) {

                    // Cloth rewards follow the same three cases, driven by the collection flags
                    // instead.
                    if (TextUtils.equals(journeyLog.getCollectionState(), "1") &&
                            TextUtils.equals(journeyLog.getCollectionRewardState(), "0")) {

                        bindState(holder.stateView, context.getString(R.string.portal_get), 1);

                        holder.stateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onClothReward(holder.stateView);
                            }
                        });

                    } else if (TextUtils.equals(journeyLog.getCollectionState(), "1") &&
                            TextUtils.equals(journeyLog.getCollectionRewardState(), "1")) {

                        bindState(holder.stateView, context.getString(R.string.portal_already_get), 2);
                    } else if (TextUtils.equals(journeyLog.getCollectionState(), "0")) {

                        // Shows progress as collected count over the chapter id span. For example,
                        // 5 collected items with a span of 12 read "5/12".
                        int collection = (journey.getCollectionList().size());
                        bindState(holder.stateView, collection + "/" + (chapterIdSpan), 3);
                    }

                } else if (TextUtils.equals(info.getRewardType(), "achieve")) {

                    // Achieve rewards use the finish flags in the same three-case pattern.
                    if (TextUtils.equals(journeyLog.getFinishState(), "1") &&
                            TextUtils.equals(journeyLog.getFinishRewardState(), "0")) {

                        bindState(holder.stateView, context.getString(R.string.portal_get), 1);

                        holder.stateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onAchieveReward(holder.stateView);
                            }
                        });

                    } else if (TextUtils.equals(journeyLog.getFinishState(), "1") &&
                            TextUtils.equals(journeyLog.getFinishRewardState(), "1")) {

                        bindState(holder.stateView, context.getString(R.string.portal_already_get), 2);
                    } else if (TextUtils.equals(journeyLog.getFinishState(), "0")) {

                        bindState(holder.stateView, context.getString(R.string.portal_doing), 3);
                    }
                }
            } else{
                // Uses state 3 styling, the same as in-progress rows.
                bindState(holder.stateView, context.getString(R.string.portal_not_start), 3);
            }
        }

        return view;
    }

    /**
     * Caches the seven child views of item_portal_reward for reuse across binds.
     */
    class RewardHolder {

        protected TextView label;
        protected ImageView icon;
        protected TextView nameView;
        protected TextView descView;
        protected TextView stateView;
        protected TextView numView;
        protected TextView tipView;
        RewardHolder(View view) {
            bindViews(view);
        }
        private void bindViews(View view) {
            label = (TextView)view.findViewById(R.id.tv_item_reward_label);
            icon = (ImageView)view.findViewById(R.id.iv_portal_reward_icon);
            nameView = (TextView)view.findViewById(R.id.tv_portal_reward_name);
            descView = (TextView)view.findViewById(R.id.tv_portal_reward_desc);
            stateView = (TextView)view.findViewById(R.id.tv_portal_reward_state);
            numView = (TextView)view.findViewById(R.id.tv_portal_reward_num);
            tipView = (TextView)view.findViewById(R.id.tv_portal_reward_tip);
        }
    }
    //state==1 : 可领取
    //state==2 : 已领取
    //state==3 : 未完成
    private void bindState(TextView view,String text,int state){
        view.setText(text);
        // Values other than 1, 2 and 3 only set the text, keeping the view's previous background
        // and color.
        switch (state){
            case 1:
                view.setBackgroundResource(R.drawable.ic_portal_yellow);
                view.setTextColor(Color.WHITE);
                break;
            case 2:
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(context.getResources().getColor(R.color.white50));
                break;
            case 3:
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(context.getResources().getColor(R.color.ffcb3b));
                break;
        }
    }

    /**
     * One callback per reward group (perfect, collection and finish), each given the tapped row's
     * state view.
     */
    public interface RewardListener {
        public void onPerfectReward(TextView stateView);
        public void onClothReward(TextView stateView);
        public void onAchieveReward(TextView stateView);
    }
    public void setListener(RewardListener listener){
        this.listener = listener;
    }
}

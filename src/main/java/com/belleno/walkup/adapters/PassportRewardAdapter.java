/*
 * Shows a single passport upgrade row, present while passportResult is non-null, using the same
 * item layout as the daily task row with the category hidden and the day unit shown. At rank 0,
 * read from the "passport_rank" preference, it shows the daily task passport panel. At any other
 * rank it shows the upgrade title, the next rank's reward and level, and walk-day progress. The
 * progress comes from passportResult and from the check-in counters stored in PreferenceStore.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.RespPassportGetResult;
import com.belleno.walkup.utils.PreferenceStore;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

/**
 * Task passport list.
 */
public class PassportRewardAdapter extends DataBinder {

    private Context context;
    /**
     * Fixed at construction. getItemCount returns 1 when it is non-null and 0 otherwise.
     */
    private RespPassportGetResult passportResult;
    private PreferenceStore preferences;

    public PassportRewardAdapter(Context context, DataBindAdapter adapter, RespPassportGetResult passportResult) {
        super(adapter);
        this.context = context;
        this.passportResult = passportResult;
        this.preferences = PreferenceStore.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PassportViewHolder) holder, position);
    }

    public PassportViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_task_daily_list_item_regular, parent, false);
        return new PassportViewHolder(view);
    }

    /**
     * The visibility settings apply to every position, but only position 0 is filled with data.
     */
    public void bindViewHolder(PassportViewHolder holder, int position) {
        holder.categoryView.setVisibility(View.GONE);
        holder.dayUnitView.setVisibility(View.VISIBLE);

        if (position == 0) {
            int rank = preferences.getInt("passport_rank", 0);

            // Rank 0 shows the daily task passport views and the passport panel, and hides the
            // target and info panels. Other ranks do the reverse.
            if (rank == 0) {
                holder.dailyTaskPtView.setVisibility(View.VISIBLE);
                holder.targetLayout.setVisibility(View.GONE);
                holder.passportLayout.setVisibility(View.VISIBLE);
                holder.ptInfoLayout.setVisibility(View.GONE);

            } else {
                holder.dailyTaskPtView.setVisibility(View.GONE);
                holder.targetLayout.setVisibility(View.VISIBLE);
                holder.passportLayout.setVisibility(View.GONE);
                holder.ptInfoLayout.setVisibility(View.VISIBLE);

                holder.titleView.setText(context.getString(R.string.pt_passport_update));

                // With no next rank, the reward, level and progress views keep their layout
                // defaults or whatever an earlier bind left in them.
                if (passportResult.nextPassportRank != null) {
                    holder.rewardView.setText(String.valueOf(passportResult.nextPassportRank.rewardNum));
                    int restDayNum = preferences.getInt("remain_checkin_day_num", 0);
                    int upgradeDays = preferences.getInt("passport_upgrade_need_walk_day", 0);
                    int isTodayCheckin = preferences.getInt("is_today_checkin", 0);

                    // Checked in today with remaining days equal to the required days: shows the
                    // current rank, a full bar and the already-got status. Example: 7 and 7 gives
                    // "7/7".
                    if (isTodayCheckin != 0) {
                        if (restDayNum == upgradeDays) {
                            holder.levelView.setText("Lv." + preferences.getInt("passport_rank", 0));
                            holder.progressLabelView.setText(restDayNum + "/" + upgradeDays);
                            holder.progressBar.setMax(upgradeDays);
                            holder.progressBar.setProgress(upgradeDays);
                            holder.statusView.setText(R.string.already_get);
                        } else {
                            holder.levelView.setText("Lv." + passportResult.nextPassportRank.rank);
                            // Days walked toward the next rank. Example: needWalkDay 10 with
                            // surplusTime 3 gives "3/10".
                            int st = passportResult.nextPassportRank.needWalkDay - passportResult.surplusTime;

                            holder.progressLabelView.setText(st + "/" + passportResult.nextPassportRank.needWalkDay);
                            holder.progressBar.setMax(passportResult.nextPassportRank.needWalkDay);
                            holder.progressBar.setProgress(st);
                        }

                    } else {
                        // Not checked in today: the same next-rank progress as the branch above.
                        holder.levelView.setText("Lv." + passportResult.nextPassportRank.rank);
                        int st = passportResult.nextPassportRank.needWalkDay - passportResult.surplusTime;

                        holder.progressLabelView.setText(st + "/" + passportResult.nextPassportRank.needWalkDay);
                        holder.progressBar.setMax(passportResult.nextPassportRank.needWalkDay);
                        holder.progressBar.setProgress(st);
                    }

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return passportResult != null ? 1 : 0;
    }

    /**
     * levelView is bound to tv_target_num, the view that the daily task row uses for its step
     * target.
     */
    static class PassportViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryView;
        public TextView titleView;
        public TextView rewardView;
        public TextView levelView;
        public ProgressBar progressBar;
        public TextView progressLabelView;
        public TextView statusView;
        public LinearLayout panelLayout;
        public TextView dayUnitView;
        public TextView dailyTaskPtView;
        private LinearLayout targetLayout;
        private LinearLayout passportLayout;
        private LinearLayout ptInfoLayout;

        public PassportViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
            levelView = (TextView) itemView.findViewById(R.id.tv_target_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            rewardView = (TextView) itemView.findViewById(R.id.tv_reward_num);
            progressLabelView = (TextView) itemView.findViewById(R.id.tv_contrast_value);
            dayUnitView = (TextView) itemView.findViewById(R.id.tv_day_unit);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
            panelLayout = (LinearLayout) itemView.findViewById(R.id.ll_panel);
            dailyTaskPtView = (TextView) itemView.findViewById(R.id.tv_daily_task_pt);
            targetLayout = (LinearLayout) itemView.findViewById(R.id.ll_daily_target);
            passportLayout = (LinearLayout) itemView.findViewById(R.id.ll_daily_passport);
            ptInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_daily_ptinfo);

        }
    }
}

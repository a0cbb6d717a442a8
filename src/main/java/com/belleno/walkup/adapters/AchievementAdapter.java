/*
 * Shows achievement icons and names as one binder inside a multi-view-type RecyclerView adapter,
 * and styles each entry by whether the user owns it. setData supplies the full list and the owned
 * list, caches the owned count and asks the parent adapter to refresh. Binding checks ownership
 * with a linear id scan over the owned list. Tapping an icon looks up the matching owned record at
 * click time and opens the detail screen with it, or with null.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.AchievementResources;
import com.belleno.walkup.utils.LocaleUtils;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievement list.
 */
public class AchievementAdapter extends DataBinder {

    /**
     * Size of the owned list captured in setData. Zero stops isOwned from being called, so a null
     * owned list is never iterated while binding.
     */
    private int ownedCount;
    private Context context;
    private AchievementResources imageHelper;
    /**
     * Drives getItemCount, so it must stay non-null. setData replaces the reference rather than
     * filling this list.
     */
    private List<LocalAchievementInfo> achievements = new ArrayList<>();  // 所有的成就信息
    private List<AchievementInfo> ownedAchievements = new ArrayList<>();  // 已获得的成就

    public AchievementAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        this.imageHelper = new AchievementResources(context);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AchievementViewHolder) holder, position);
    }

    public AchievementViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_passport_achievement, parent, false);
        return new AchievementViewHolder(view);
    }

    /**
     * Shows the Chinese or English name depending on the locale check. Owned entries get icon
     * variant 3 and one text colour, and all other entries get variant 4 and another colour.
     */
    public void bindViewHolder(AchievementViewHolder holder, int position) {
        final LocalAchievementInfo localAchievementInfo = achievements.get(position);

        if (LocaleUtils.isCurrencyChinese()) {
            holder.nameView.setText(localAchievementInfo.getAchievementName());
        } else {
            holder.nameView.setText(localAchievementInfo.getAchievementNameEn());
        }

        // The ownedCount check must come first because isOwned does no null check of its own.
        if (ownedCount != 0 && isOwned(localAchievementInfo.getAchievementId())) {
            // 用户获得了该成就
            holder.iconView.setImageDrawable(imageHelper.getAchievementDrawable(localAchievementInfo.getAchievementIcon(), 3));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.a728ba3));
        } else {
            // 用户未获得该成就
            holder.iconView.setImageDrawable(imageHelper.getAchievementDrawable(localAchievementInfo.getAchievementIcon(), 4));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.g95acbc));
        }


        // The listener reads ownedAchievements when it is clicked, not when it is bound, so it
        // sees whatever list the latest setData stored.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchievementInfo ownedAchievement;
                int achievementId = localAchievementInfo.getAchievementId();
                ownedAchievement = findOwnedAchievement(achievementId);

                // A non-null result has already matched this id inside findOwnedAchievement. The
                // detail screen therefore gets the owned record only when the user has the
                // achievement.
                if (ownedAchievement != null && ownedAchievement.getId().longValue() == localAchievementInfo.getAchievementId()) {
                    ActivityNavigator.openAchievementDetail(context, localAchievementInfo, ownedAchievement);
                } else {
                    ActivityNavigator.openAchievementDetail(context, localAchievementInfo, null);
                }
            }
        });
    }

    /**
     * Both lists are stored by reference. ownedAchievements may be null, which gives ownedCount 0,
     * but achievements must not be null.
     */
    public void setData(List<LocalAchievementInfo> achievements, List<AchievementInfo> ownedAchievements) {
        this.achievements = achievements;
        this.ownedAchievements = ownedAchievements;
        this.ownedCount = ownedAchievements != null ? ownedAchievements.size() : 0;
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    /**
     * 根据成就ID判断该成就是否存在于用户拥有的成就中
     */
    private boolean isOwned(int achievementId) {
        for (AchievementInfo achievementInfo : ownedAchievements) {
            if (achievementInfo.getId().longValue() == achievementId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe version of the same scan that returns the first owned record with this id.
     */
    private AchievementInfo findOwnedAchievement(int achievementId) {
        if (ownedAchievements == null) {
            return null;
        }
        for (AchievementInfo achievementInfo : ownedAchievements) {
            if (achievementInfo.getId().longValue() == achievementId) {
                return achievementInfo;
            }
        }
        return null;
    }

    /**
     * Caches the icon and name views of one inflated row.
     */
    static class AchievementViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_achievement_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_achievement_name);
        }
    }
}

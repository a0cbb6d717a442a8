/*
 * Shows a friend's achievements as a set of icons inside a multi-view-type DataBindAdapter.
 * setData takes two lists: the achievements to show, and local records that map each achievement
 * id to an icon id. When a row is bound, a linear scan of the local records finds the entry for
 * that row's achievement id. AchievementResources then turns the entry's icon id into a drawable,
 * requested with the argument 3. The row count follows the current achievements list.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.AchievementResources;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class FriendAchievementAdapter2 extends DataBinder {

    private Context context;
    /**
     * Size of achievements at the last setData call; bindHolder sets an icon only when it is
     * non-zero.
     */
    private int achievedCount;
    private List<LocalAchievementInfo> localAchievements = new ArrayList<LocalAchievementInfo>();
    private List<AchievementInfo> achievements = new ArrayList<AchievementInfo>();
    /**
     * Built once from the adapter's context and reused to resolve every row's drawable.
     */
    private AchievementResources imageHelper;

    public FriendAchievementAdapter2(DataBindAdapter parent, Context context) {
        super(parent);
        this.context = context;
        imageHelper = new AchievementResources(context);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        FriendAchievementHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendAchievementHolder innerHolder = (FriendAchievementHolder) holder;

        bindHolder(innerHolder, position);
    }

    public FriendAchievementHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.holder_friend_achievement, parent, false);
        FriendAchievementHolder holder = new FriendAchievementHolder(rootView);

        return holder;
    }

    public void bindHolder(FriendAchievementHolder holder, int position) {
        AchievementInfo achievement = achievements.get(position);
        if (achievedCount != 0) {
            // findLocalAchievement returns null when no record matches, and the next line reads
            // from the result, so each shown achievement needs a matching local record.
            LocalAchievementInfo localInfo = findLocalAchievement(achievement.getId());
            String iconId = localInfo.getAchievementIcon();
            Drawable drawable = imageHelper.getAchievementDrawable(iconId, 3);

            holder.icon.setImageDrawable(drawable);
        }
    }

    public void setData(List<LocalAchievementInfo> localAchievements,
                        List<AchievementInfo> achievements) {
        this.localAchievements = localAchievements;
        this.achievements = achievements;
        this.achievedCount = achievements == null ? 0 : achievements.size();
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return achievements == null ? 0 : achievements.size();
    }

    /**
     * Returns the first record whose achievement id equals the given one, or null when none does.
     * The boxed id is unboxed with longValue, so ids compare by value: a record holding 12 matches
     * a Long of 12. localAchievements and achievementId must both be non-null.
     */
    private LocalAchievementInfo findLocalAchievement(Long achievementId) {
        LocalAchievementInfo localInfo = null;

        for (LocalAchievementInfo info : localAchievements) {
            if (info.getAchievementId() == achievementId.longValue()) {
                localInfo = info;
                break;
            }
        }

        return localInfo;
    }

    static class FriendAchievementHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public FriendAchievementHolder(View rootView) {
            super(rootView);
            icon = (ImageView) rootView.findViewById(R.id.iv_friend_achievement);
        }
    }

}

/*
 * Feeds a RecyclerView with several view types from a friend's achievements, using one binder per
 * ViewType. The constructor registers both binders and loads the full local achievement catalogue
 * once. updateAchievements then records a view type for each list position in viewTypes and passes
 * the data on to the binders. The base adapter asks getEnumFromPosition and getEnumFromOrdinal for
 * types, which resolve through that position map and the enum order.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.belleno.walkup.adapters.AchievementAdapter2;
import com.belleno.walkup.adapters.FriendAchievementAdapter2;
import com.belleno.walkup.beans.CategoryAchievement;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.TotalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.JsonResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendAchievementAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    // View type for an ordinal, asked for by the base adapter
    @Override
    public Enum getEnumFromOrdinal(int position) {
        return getViewTypeAt(position);
    }

    // View type for an item position, asked for by the base adapter
    @Override
    public Enum getEnumFromPosition(int position) {
        return getViewType(position);
    }


    enum ViewType {
        ACHIEVEMENT,
        EMPTY
    }

    private TotalAchievementInfo achievementInfo;

    private SparseIntArray viewTypes;

    public FriendAchievementAdapter(Context context) {
        putBinder(ViewType.ACHIEVEMENT, new FriendAchievementAdapter2(this, context));
        putBinder(ViewType.EMPTY, new AchievementAdapter2(this, context));

        achievementInfo = JsonResourceLoader.loadTotalAchievement(context);

        viewTypes = new SparseIntArray();
    }

    /**
     * Flattens all categories of the local catalogue into one list. For every given achievement
     * whose id matches a catalogue entry, it writes positions so that matches alternate with EMPTY
     * separators. Example: three matches give 0 ACHIEVEMENT, 1 EMPTY, 2 ACHIEVEMENT, 3 EMPTY, 4
     * ACHIEVEMENT. If the catalogue holds an id twice, that achievement is added twice.
     */
    public void updateAchievements(List<AchievementInfo> achievements) {
        // Clearing first drops the types from an earlier call, so positions are rebuilt from 0.
        viewTypes.clear();
        List<LocalAchievementInfo> achievementInfos = new ArrayList<>();
        for (CategoryAchievement<LocalAchievementInfo> category : achievementInfo.getAchievements()) {
            achievementInfos.addAll(category.getCategory());
        }
        int i = 0;
        for (int index = 0; index < achievements.size(); index++) {
            for (LocalAchievementInfo localAchievementInfo : achievementInfos) {
                if (localAchievementInfo.getAchievementId() == achievements.get(index).getId().longValue()) {
                    if (i != 0) {
                        viewTypes.put(i++, ViewType.EMPTY.ordinal());
                    }
                    viewTypes.put(i++, ViewType.ACHIEVEMENT.ordinal());
                }
            }
        }

        ((FriendAchievementAdapter2) getDataBinder(ViewType.ACHIEVEMENT)).setData(achievementInfos, achievements);
        ((AchievementAdapter2) getDataBinder(ViewType.EMPTY)).setAchievements(achievements);
    }

    public ViewType getViewType(int position) {
        // SparseIntArray.get returns 0 for a missing key, and ACHIEVEMENT's ordinal is 0. Any
        // position that updateAchievements did not write therefore reads as ACHIEVEMENT.
        int type = viewTypes.get(position);
        return ViewType.ACHIEVEMENT.ordinal() == type ? ViewType.ACHIEVEMENT : ViewType.EMPTY;
    }

    public ViewType getViewTypeAt(int index) {
        // The index must be a valid ordinal, 0 or 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return ViewType.values()[index];

    }
}

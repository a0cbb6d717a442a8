/*
 * Builds the row layout for a multi-view-type RecyclerView adapter from the EnumMapBindAdapter
 * library, where each achievement category header is followed by its achievement rows.
 * loadAchievements walks the categories read from a JSON resource and records each row position's
 * view type in a SparseIntArray. It collects the achievement rows to show and hands the category
 * list and the row list to the two registered binders. The base adapter then calls
 * getEnumFromPosition and getEnumFromOrdinal to turn positions and view-type ints back into the
 * enum. Call loadAchievements before the list is shown, because viewTypes starts empty.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.CategoryAchievement;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.TotalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.JsonResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class PassportAchievementAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    /**
     * Answers two questions while the rows are built: whether any special achievement exists at
     * all, and whether a given achievement id has been earned.
     */
    private DbManager achievementManager;

    enum ViewType {
        ACHIEVEMENT_CATEGORY,
        ACHIEVEMENT_INFO
    }

    private Context context;

    /**
     * Maps each row position to a ViewType ordinal. Positions run from 0 with no gaps and are
     * rebuilt on every loadAchievements call.
     */
    private SparseIntArray viewTypes;

    /**
     * Read once in the constructor. Each load copies its category list, so later filtering never
     * touches this object.
     */
    private TotalAchievementInfo achievementInfo;

    /**
     * Once set to true it is never set back to false in this class, so the activity category stays
     * visible for the rest of the adapter's life.
     */
    private boolean activityUnlocked;

    /**
     * Registers one binder per view type. loadAchievements later fetches the same instances
     * through getDataBinder to push data into them.
     */
    public PassportAchievementAdapter(final Context context) {
        this.context = context;
        putBinder(ViewType.ACHIEVEMENT_CATEGORY, new com.belleno.walkup.adapters.AchievementCategoryAdapter(this, context));
        putBinder(ViewType.ACHIEVEMENT_INFO, new com.belleno.walkup.adapters.AchievementAdapter(this, context));
        achievementInfo = JsonResourceLoader.loadTotalAchievement(context);
        viewTypes = new SparseIntArray();
        achievementManager = DbManager.getInstance(context);
    }

    public void loadAchievements(List<AchievementInfo> achievementInfos){

        // Clearing first stops positions left over from a longer previous load from still
        // reporting a view type.
        viewTypes.clear();

        List<LocalAchievementInfo> mAchievements = new ArrayList<LocalAchievementInfo>();

        // Copying the list means the remove further down only changes what the category binder
        // receives, not achievementInfo.
        List<CategoryAchievement<LocalAchievementInfo>> info = new ArrayList<CategoryAchievement<LocalAchievementInfo>>(achievementInfo.getAchievements());
        boolean hasSpecialAchivment = achievementManager.hasSpecialAchievement();

        if (hasSpecialAchivment) {
            activityUnlocked = true;
        }

        // index is the next free row position, and every header and every accepted row takes one.
        // For example, a category with three ordinary achievements fills positions 0 to 3, and the
        // next header lands at 4.
        int index = 0;
        for (CategoryAchievement<LocalAchievementInfo> categoryAchievement : info) {

            // While locked, the category whose name equals the localized activity string gets
            // neither a header position nor any rows.
            if (!activityUnlocked&&categoryAchievement.getName().equals(context.getString(R.string.activity))){
                continue;
            }

            viewTypes.put(index, ViewType.ACHIEVEMENT_CATEGORY.ordinal());
            index++;
            for (LocalAchievementInfo category : categoryAchievement.getCategory()) {

                // Achievements outside the special id set are always listed.
                if (!isSpecialAchievement(category.getAchievementId())) {
                    viewTypes.put(index, ViewType.ACHIEVEMENT_INFO.ordinal());
                    index++;
                    mAchievements.add(category);
                    continue;
                }

                // Special achievements get a row only when the database reports them as earned.
                // Otherwise they take no position, and later rows shift up.
                if (achievementManager.hasAchievement(category.getAchievementId())) {
                    viewTypes.put(index, ViewType.ACHIEVEMENT_INFO.ordinal());
                    index++;
                    mAchievements.add(category);
                }

            }
        }

        // hide the activity category while it is still locked
        if (!activityUnlocked&&context.getString(R.string.activity).equals(
                info.get(10).getName())){
            // Drops the category at index 10 from the list given to the category binder, so the
            // binder does not receive the header the loop skipped. The check reads info.get(10)
            // only while locked, so at that point the list must hold at least 11 categories.
            info.remove(10);
        }

        ((com.belleno.walkup.adapters.AchievementCategoryAdapter) getDataBinder(ViewType.ACHIEVEMENT_CATEGORY)).setData(info, achievementInfos);
        ((com.belleno.walkup.adapters.AchievementAdapter) getDataBinder(ViewType.ACHIEVEMENT_INFO)).setData(mAchievements, achievementInfos);
    }

    // special achievements are only listed once they have been earned
    private boolean isSpecialAchievement(int achievementId){

        // Ids in this array count as special. Any other id is treated as ordinary.
        int delete[]={
                46,
                47,
                48};

        boolean isSpecial = false;

        // The loop never breaks early, but the result is the same: true when any entry equals the
        // id.
        for (int id:delete){

            if (id==achievementId){
                isSpecial = true;
            }


        }

        return isSpecial;
    }

    @Override
    public Enum getEnumFromOrdinal(int viewType) {
        // The int here is a ViewType ordinal as stored in viewTypes. values()[i] throws
        // ArrayIndexOutOfBoundsException for any value outside 0 and 1.
        return viewTypeAt(viewType);
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        return getViewType(position);
    }

    public ViewType getViewType(int position) {
        // SparseIntArray.get returns 0 for a position that was never stored, and 0 is
        // ACHIEVEMENT_CATEGORY's ordinal, so unknown positions resolve to a category header.
        int type = viewTypes.get(position);
        if (ViewType.ACHIEVEMENT_CATEGORY.ordinal() == type) {
            return ViewType.ACHIEVEMENT_CATEGORY;
        } else return ViewType.ACHIEVEMENT_INFO;
    }

    public ViewType viewTypeAt(int viewType) {
        return ViewType.values()[viewType];
    }

}

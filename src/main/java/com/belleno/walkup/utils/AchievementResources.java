/*
 * Looks up achievement entries and icons from data loaded once by JsonResourceLoader.
 * getAchievementInfo first maps the id to a category index through fixed id ranges, then scans
 * only that category's list for a matching id. getAchievementDrawable joins a size and colour
 * prefix with the icon name and resolves the result as a drawable in the app's package.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belleno.walkup.beans.CategoryAchievement;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.beans.TotalAchievementInfo;

import java.util.List;

public class AchievementResources {

    private Context context;
    /**
     * Each prefix is joined directly to an icon name. For example, type 3 with icon "x" looks up
     * the drawable named ic_achievement_small_color_x.
     */
    private String largeIconPrefix = "ic_achievement_large_";
    private String largePurpleIconPrefix = "ic_achievement_large_purple_";
    private String smallColorIconPrefix = "ic_achievement_small_color_";
    private String smallGrayIconPrefix = "ic_achievement_small_gray_";
    private TotalAchievementInfo totalAchievement;
    public AchievementResources(Context context){
        this.context=context;
        // Every lookup below reads this one loaded object.
        totalAchievement = JsonResourceLoader.loadTotalAchievement(context);
    }

    public LocalAchievementInfo getAchievementInfo(int achievementId){

        int categoryIndex = getCategoryIndex(achievementId);
        // The category comes from the id range, so an id listed in a different category is not
        // found.
        List<LocalAchievementInfo> achievementInfos = totalAchievement.getAchievements().get(categoryIndex).getCategory();
        LocalAchievementInfo side = null;
        for (LocalAchievementInfo info: achievementInfos) {
            if (info.getAchievementId() == achievementId) {
                side = info;
                break;
            }
        }
        // Returns null when no entry in the chosen category has the id.
        return side;
    }

    private int getCategoryIndex(int achievementId){
        // Ids outside every range, including 42, 43 and non-positive ids, keep 0. For example, id
        // 10 gives 0, id 20 gives 3 and id 25 gives 7.
        int result = 0;
        if (achievementId > 0 && achievementId <= 7) {
            result = 2;
        } else if (achievementId > 7 && achievementId <= 13) {
            result = 0;
        } else if (achievementId > 13 && achievementId <= 17) {
            result = 1;
        } else if (achievementId > 17 && achievementId <= 23) {
            result = 3;
        } else if (achievementId > 23 && achievementId <= 26) {
            result = 7;
        } else if (achievementId > 26 && achievementId <= 33) {
            result = 4;
        } else if (achievementId > 33 && achievementId <= 38) {
            result = 6;
        } else if (achievementId > 38 && achievementId <= 40) {
            result = 5;
        } else if (achievementId == 41) {
            result = 8;
        } else if (achievementId > 43 && achievementId <= 45) {
            result = 9;
        } else if (achievementId > 45 && achievementId <= 48) {
            result = 10;
        } else if (achievementId == 49 || achievementId == 50 || achievementId == 51) {
            result = 11;
        }
        return result;
    }

    public Drawable getAchievementDrawable(String icon, int type){
        // An unknown type keeps the large prefix.
        String iconPrefix= largeIconPrefix;
        switch (type){
            case 1:
                iconPrefix = largeIconPrefix;
                break;
            case 2:
                iconPrefix = largePurpleIconPrefix;
                break;
            case 3:
                iconPrefix = smallColorIconPrefix;
                break;
            case 4:
                iconPrefix = smallGrayIconPrefix;
                break;
        }
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(context.getResources().getIdentifier(iconPrefix+icon,"drawable",context.getPackageName()));
    }

    public int getAchievementCount(){
        int count = 0;
        List<CategoryAchievement<LocalAchievementInfo>> achievements = totalAchievement.getAchievements();
        for (CategoryAchievement<LocalAchievementInfo> achievement: achievements){
            count+=achievement.getCategory().size();
        }
        // Adds up the entry counts of every category and then subtracts three. For example,
        // categories of 5, 4 and 3 entries give 9.
        return count-3;
    }
}

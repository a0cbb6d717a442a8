/*
 * Shows one row per achievement category with its localized name and an "achieved/total" count
 * whose leading part is coloured. setData stores the categories and the owned achievements, then
 * refreshes the parent adapter. Binding counts the owned achievements in a category with a nested
 * id comparison. The category whose name equals the localized R.string.activity string uses its
 * achieved count as the total, so it always reads n/n.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.CategoryAchievement;
import com.belleno.walkup.beans.LocalAchievementInfo;
import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.io.File;
import java.util.List;

public class AchievementCategoryAdapter extends DataBinder {

    private Context context;
    /**
     * One span instance is built from the colour resource and applied to every row's count text.
     */
    private ForegroundColorSpan highlightSpan;
    private List<CategoryAchievement<LocalAchievementInfo>> categories;  // 所有成就分类
    private List<AchievementInfo> achievementInfos;  // 已获得的成就

    public AchievementCategoryAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        this.highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.a92a4b1));
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createCategoryHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_passport_achievement_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        CategoryAchievement<LocalAchievementInfo> category = categories.get(position);

        // Example: the activity category with 2 owned entries shows "2/2". Any other category with
        // 10 entries and 2 owned shows "2/10".
        int total;
        if (category.getName().equals(context.getString(R.string.activity))) {
            total = countMatchingAchievements(position);
        } else {
            total = category.getCategory().size(); // 该分类总共的成就数量
        }

        int achieved = countMatchingAchievements(position);
        // File.separator is "/" on Android. For achieved 3 and total 10 the text is "3/10", and
        // the span runs from 0 to indexOf("/") + 1 = 2, so "3/" is coloured and "10" is not.
        String progress = achieved + File.separator + total;
        SpannableString spannable = new SpannableString(progress);
        spannable.setSpan(highlightSpan, 0, progress.indexOf(File.separator) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String name;
        if (LocaleUtils.isCurrencyChinese()) {
            name = category.getName();
        } else {
            name = category.getNameEn();
        }
        holder.nameView.setText(name);
        holder.countView.setText(spannable);
    }

    /**
     * categories stays null until this runs, and getItemCount() dereferences it.
     */
    public void setData(List<CategoryAchievement<LocalAchievementInfo>> categories, List<AchievementInfo> achievementInfos) {
        this.categories = categories;
        this.achievementInfos = achievementInfos;
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * 在某一分类下查找已获得的成就
     */
    private int countMatchingAchievements(int position) {
        int count = 0;
        if (achievementInfos == null || achievementInfos.size() == 0) {
            return count;
        }

        List<LocalAchievementInfo> all = categories.get(position).getCategory();
        for (AchievementInfo sa : achievementInfos) {
            for (LocalAchievementInfo ra : all) {
                if (sa.getId().longValue() == ra.getAchievementId()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Holds the category name view and the achieved/total count view.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView countView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_achievement_category_name);
            countView = (TextView) itemView.findViewById(R.id.tv_receive_achievement_num);
        }
    }
}

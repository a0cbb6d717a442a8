/*
 * Renders a row of blank views, each fixed at 8dp wide and 42dp tall, inside a multi-view-type
 * DataBindAdapter. setAchievements stores the list, records its size and notifies the parent, and
 * getItemCount then reports one view fewer than the list holds. Binding never reads the
 * achievement objects themselves.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.walkup.dao.AchievementInfo;
import com.belleno.walkup.utils.DeviceInfo;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter2 extends DataBinder {

    private Context context;
    /**
     * Size of the list at the last setAchievements call; getItemCount uses it only to tell an
     * empty or null list from a non-empty one.
     */
    private int itemCount;
    private List<AchievementInfo> achievements = new ArrayList<AchievementInfo>();

    public AchievementAdapter2(DataBindAdapter parent, Context context) {
        super(parent);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        AchievementHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementHolder innerHolder = (AchievementHolder) holder;

        bindHolder(innerHolder, position);
    }

    public AchievementHolder createHolder(ViewGroup parent) {
        // The holder's root is a bare View with no content, so its size is the only thing binding
        // controls.
        View headView = new View(context);
        AchievementHolder holder = new AchievementHolder(headView);

        return holder;
    }

    public void bindHolder(AchievementHolder holder, int position) {
        // Applies the same 8dp by 42dp params the holder constructor already set; position is not
        // read, so every row looks alike.
        holder.rootView.setLayoutParams(new RecyclerView.LayoutParams(
                DeviceInfo.dpToPx(context, 8f),
                DeviceInfo.dpToPx(context, 42f)));
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        this.achievements = achievements;
        this.itemCount = achievements == null ? 0 : achievements.size();
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For 5 achievements this returns 4; for an empty or null list it returns 0 without
        // touching the list.
        return itemCount > 0 ? achievements.size() - 1 : 0;
    }

    static class AchievementHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public AchievementHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // 固定宽高的占位 view
            rootView.setLayoutParams(new RecyclerView.LayoutParams(
                    DeviceInfo.dpToPx(rootView.getContext(), 8f),
                    DeviceInfo.dpToPx(rootView.getContext(), 42f)));
        }
    }

}

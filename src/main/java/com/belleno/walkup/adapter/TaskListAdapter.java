/*
 * Builds the daily task list from four binders: city tasks, a passport reward row, special tasks,
 * and a footer shown when the special list is empty. The constructor and refresh build the same
 * binders and cache each sub-adapter's item count. getEnumFromPosition uses only those cached
 * counts to decide which binder renders a position.
 */
package com.belleno.walkup.adapter;

import android.content.Context;

import com.belleno.walkup.adapters.DailyTaskAdapter;
import com.belleno.walkup.adapters.PassportRewardAdapter;
import com.belleno.walkup.adapters.TaskDailyAdapter;
import com.belleno.walkup.adapters.TaskDailyFooterAdapter;
import com.belleno.walkup.beans.RespTaskDailyListResult;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

/**
 * 每日任务列表
 */
public class TaskListAdapter extends EnumMapBindAdapter<TaskListAdapter.ViewType> {

    private Context context;
    private DailyTaskAdapter cityAdapter;
    private PassportRewardAdapter passportAdapter;
    private TaskDailyAdapter specialAdapter;
    private int cityCount;
    private int passportCount;
    private int specialCount;

    /**
     * Sub-adapters receive this adapter so they can report back to it; the cached counts below are
     * read after all binders are registered.
     */
    public TaskListAdapter(Context context, RespTaskDailyListResult result) {
        this.context = context;
        cityAdapter = new DailyTaskAdapter(context, this, result.getCityTaskList(), result.getFinishedCityTaskIdList());
        passportAdapter = new PassportRewardAdapter(context, this, result.getPassportResult());
        specialAdapter = new TaskDailyAdapter(context, this, result.getSpecialTaskList(),
                result.getFinishedSpecialTaskIdList());
        putBinder(ViewType.DAILY_CITY, cityAdapter);
        putBinder(ViewType.DAILY_PASSPORT, passportAdapter);
        putBinder(ViewType.RAND0M_LIST, specialAdapter);
        // The footer is given the special-task adapter so it can relate to that list's contents.
        putBinder(ViewType.RANDOM_EMPTY_LIST, new TaskDailyFooterAdapter(this, specialAdapter));
        cityCount = cityAdapter.getItemCount();
        passportCount = passportAdapter.getItemCount();
        specialCount = specialAdapter.getItemCount();
    }

    /**
     * Replaces every binder with new sub-adapters built from the new result, refreshes the cached
     * counts, and only then notifies, so position mapping already matches the new data.
     */
    public void refresh(RespTaskDailyListResult result) {
        cityAdapter = new DailyTaskAdapter(context, this, result.getCityTaskList(), result.getFinishedCityTaskIdList());
        passportAdapter = new PassportRewardAdapter(context, this, result.getPassportResult());
        specialAdapter = new TaskDailyAdapter(context, this, result.getSpecialTaskList(),
                result.getFinishedSpecialTaskIdList());
        putBinder(ViewType.DAILY_CITY, cityAdapter);
        putBinder(ViewType.DAILY_PASSPORT, passportAdapter);
        putBinder(ViewType.RAND0M_LIST, specialAdapter);
        putBinder(ViewType.RANDOM_EMPTY_LIST, new TaskDailyFooterAdapter(this, specialAdapter));

        cityCount = cityAdapter.getItemCount();
        passportCount = passportAdapter.getItemCount();
        specialCount = specialAdapter.getItemCount();
        notifyDataSetChanged();
    }

    public DailyTaskAdapter getCityAdapter() {
        return cityAdapter;
    }

    public enum ViewType {
        DAILY_CITY,
        DAILY_PASSPORT,
        RAND0M_LIST,
        RANDOM_EMPTY_LIST;
    }

    @Override
    public ViewType getEnumFromOrdinal(int viewType) {
        return ViewType.values()[viewType];
    }

    /**
     * A city row exists only when cityCount is exactly 1, and it sits at position 0. The passport
     * row (passportCount 1) takes the next slot, and all later positions are special tasks, or the
     * empty footer type when there are none. Example: city 1, passport 1, special 3 gives 0 city,
     * 1 passport, 2+ special. City 0 and passport 1 gives 0 passport, 1+ special.
     */
    @Override
    public ViewType getEnumFromPosition(int position) {
        if (position == 0) {
            if (cityCount == 1) {
                return ViewType.DAILY_CITY;
            }

            if (passportCount == 1) {
                return ViewType.DAILY_PASSPORT;
            }
            return specialCount > 0 ? ViewType.RAND0M_LIST : ViewType.RANDOM_EMPTY_LIST;
        } else if (position == 1) {
            if (cityCount != 1) {
                return specialCount > 0 ? ViewType.RAND0M_LIST : ViewType.RANDOM_EMPTY_LIST;
            }

            if (passportCount == 1) {
                return ViewType.DAILY_PASSPORT;
            }
            return specialCount > 0 ? ViewType.RAND0M_LIST : ViewType.RANDOM_EMPTY_LIST;
        } else if (position > 1) {
            return specialCount > 0 ? ViewType.RAND0M_LIST : ViewType.RANDOM_EMPTY_LIST;
        }
        // Reached only for negative positions.
        return ViewType.RAND0M_LIST;
    }
}

/*
 * Splits the activity list into two groups, active-or-upcoming and ended, and registers one
 * sub-adapter per group as a binder of a multi-type RecyclerView adapter. Positions are mapped to
 * a group by the doing sub-adapter's item count: the doing rows come first and the ended rows
 * follow.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belleno.walkup.adapters.TaskLimitedDoingAdapter;
import com.belleno.walkup.adapters.TaskLimitedDoneAdapter;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.image.ImageLoader;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskLimitedAdapter extends EnumMapBindAdapter<TaskLimitedAdapter.ViewType> {

    private RespTaskLimitedListResult activeResult;
    private TaskLimitedDoingAdapter doingAdapter;
    private TaskLimitedDoneAdapter endAdapter;
    private Context context;
    private ImageLoader imageLoader;

    private List<RespTaskLimitedListResult.ActiveInfo> doingList;
    private List<RespTaskLimitedListResult.ActiveInfo> endList;

    public enum ViewType {
        DOING,
        END;
    }

    @Override
    public ViewType getEnumFromOrdinal(int viewTypeInt) {
        // View type integers are enum ordinals, so 0 is DOING and 1 is END.
        return ViewType.values()[viewTypeInt];
    }

    @Override
    public ViewType getEnumFromPosition(int position) {
        // Positions 0 to doingCount-1 are DOING; for example, with 3 doing items positions 0–2 are
        // DOING and 3 onward are END.
        if (position <= doingAdapter.getItemCount() - 1) {
            return ViewType.DOING;
        }
        return ViewType.END;
    }

    public TaskLimitedAdapter(Fragment fragment, RespTaskLimitedListResult result) {
        this.activeResult = result;
        context = fragment.getActivity();
        imageLoader = new ImageLoader(context);
        doingList = new ArrayList<>();
        endList = new ArrayList<>();
        List<RespTaskLimitedListResult.ActiveInfo> activeList = activeResult.getActiveList();
        // A null or empty list returns before any sub-adapter is created or registered.
        if (activeList == null || activeList.size() == 0) {
            return;
        }

        for (int i = 0; i < activeList.size(); i++) {
            RespTaskLimitedListResult.ActiveInfo activeInfo = activeList.get(i);
            // Activities for which DateUtils.isBeforeOrInRange holds on their start and end times
            // go to the doing list, and the others go to the ended list. Each list keeps the
            // original order.
            if (DateUtils.isBeforeOrInRange(activeInfo.startTime, activeInfo.endTime)) {
                doingList.add(activeInfo);
            } else {
                endList.add(activeInfo);
            }
        }
        doingAdapter = new TaskLimitedDoingAdapter(fragment, this, doingList);
        endAdapter = new TaskLimitedDoneAdapter(fragment, this, endList);
        putBinder(TaskLimitedAdapter.ViewType.DOING, doingAdapter);
        putBinder(TaskLimitedAdapter.ViewType.END, endAdapter);
    }
}

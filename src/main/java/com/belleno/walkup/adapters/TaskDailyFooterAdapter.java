/*
 * Supplies one static footer row, inflated from the daily task footer layout, that appears only
 * while the linked TaskDailyAdapter has no tasks. Its count is read from that adapter on every
 * call, so once claimReward empties the task list the footer appears on the next refresh.
 */
package com.belleno.walkup.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.walkup.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

public class TaskDailyFooterAdapter extends DataBinder {

    /**
     * Source of the footer's count; it must be non-null when getItemCount runs.
     */
    private TaskDailyAdapter taskAdapter;

    public TaskDailyFooterAdapter(DataBindAdapter parent, TaskDailyAdapter taskAdapter) {
        super(parent);
        this.taskAdapter = taskAdapter;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        FooterHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder innerHolder = (FooterHolder) holder;

        bindHolder(innerHolder, position);
    }

    public FooterHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_task_daily_list_footer, parent, false);
        FooterHolder holder = new FooterHolder(rootView);

        return holder;
    }

    /**
     * The footer layout carries no data, so binding sets nothing.
     */
    public void bindHolder(FooterHolder holder, int position) {

    }

    /**
     * 0 tasks give 1 footer row; 3 tasks give 0.
     */
    @Override
    public int getItemCount() {
        // 每日任务列表为空时才显示此项
        return taskAdapter.getItemCount() == 0 ? 1 : 0;
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View rootView) {
            super(rootView);
        }
    }

}

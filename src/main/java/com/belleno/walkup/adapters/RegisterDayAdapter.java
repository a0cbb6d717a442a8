/*
 * Shows one row per travel log, each giving the day count between the log's creation and the
 * user's stored registration time. As a DataBinder, it has rows inflated through newViewHolder and
 * filled through bindViewHolder by a parent DataBindAdapter, while addItems appends logs and tells
 * that parent to redraw.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.TravelLogInfo;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class RegisterDayAdapter extends DataBinder {
    private List<TravelLogInfo> logs = new ArrayList<>();
    private Context context;
    private PreferenceStore prefs;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder only returns holders built by inflateHolder.
        bindDayHolder((RegisterDayHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public RegisterDayAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        prefs = PreferenceStore.getInstance();
    }

    public RegisterDayHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_travel_day, parent, false);
        return new RegisterDayHolder(v);
    }

    public void bindDayHolder(RegisterDayHolder holder, int position) {
        // If registerTime was never saved, 0 is passed on as the registration time.
        long registerTime = prefs.getLong("registerTime", 0);
        // The day count comes from DateUtils, with the log's creation timestamp first and the
        // registration time second; it is recomputed on every bind, so a change in the stored time
        // shows on the next redraw.
        int days = DateUtils.countDaysInclusiveLong(logs.get(position).getCreateTimestamp(), registerTime);
        holder.dayText.setText(context.getString(R.string.register_day, days));
    }

    public void addItems(List<TravelLogInfo> items) {
        logs.addAll(items);
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class RegisterDayHolder extends RecyclerView.ViewHolder {
        private TextView dayText;

        public RegisterDayHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.tv_travel_day);
        }
    }

}

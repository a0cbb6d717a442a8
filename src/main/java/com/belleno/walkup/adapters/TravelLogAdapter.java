/*
 * Lists travel log entries, choosing an icon, label text and click behaviour from each entry's
 * type string. A parent DataBindAdapter inflates rows through newViewHolder and fills them through
 * bindViewHolder. Tapping an event entry plays a sound, works out the day count since registration
 * and starts an asynchronous request for that event's details; a successful reply opens an
 * EventDetailDialog with the data and that day count. addItems only appends, so entries accumulate
 * across calls.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResEventDetailInfo;
import com.belleno.walkup.beans.TravelLogInfo;
import com.belleno.walkup.dialog.EventDetailDialog;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityPassportApi;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TravelLogAdapter extends DataBinder {
    /**
     * Entries are kept in display order; the row position indexes straight into this list.
     */
    private List<TravelLogInfo> logs = new ArrayList<>();
    private Context context;
    private PreferenceStore prefs;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder here to come from inflateHolder, which newViewHolder(ViewGroup)
        // returns.
        bindHolder((TravelLogHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public TravelLogAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        prefs = PreferenceStore.getInstance();
    }

    public TravelLogHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_travel_log, parent, false);
        return new TravelLogHolder(v);
    }

    public void bindHolder(TravelLogHolder holder, int position) {
        // The type must be non-null because it is compared with equals; a type matching none of
        // the three branches leaves the holder's previous icon, text, play button and listener as
        // they were.
        String type = logs.get(position).getType();
        if (type.equals("unlockvisa")) {
            holder.icon.setBackgroundResource(R.drawable.travelog_visa_point_bg);
            holder.icon.setImageResource(R.drawable.ic_passport_log_visa);
            holder.label.setText(context.getString(R.string.travelog_visa, logs.get(position).getLog()));
            holder.playButton.setVisibility(View.GONE);
            // Holders are recycled, so the listener is cleared here to keep an earlier event row's
            // click handler from firing on this row.
            holder.itemView.setOnClickListener(null);
        } else if (type.equals("unlockevent")) {
            int eventId = logs.get(position).getEventId();
            int selectId = logs.get(position).getSelectId();
            holder.icon.setBackgroundResource(R.drawable.travelog_event_point_bg);
            holder.icon.setImageResource(R.drawable.ic_passport_log_event);
            holder.label.setText(context.getString(R.string.travelog_event, logs.get(position).getLog()));
            // Only event rows show the play button and react to taps.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sound plays before the request is sent, so it is heard whether or not
                    // details arrive.
                    SoundManager.playSound(1);
                    long registerTime = prefs.getLong("registerTime", 0);
                    // The day count is read at click time, from the log at the position captured
                    // when the row was bound.
                    int days = DateUtils.countDaysInclusiveLong(logs.get(position).getCreateTimestamp(), registerTime);
                    requestEventDetail(eventId, selectId, days);
                }
            });
        } else if (type.equals("unlockcity")) {
            holder.playButton.setVisibility(View.GONE);
            holder.icon.setBackgroundResource(R.drawable.travelog_city_point_bg);
            holder.icon.setImageResource(R.drawable.ic_passport_log_city);
            holder.label.setText(context.getString(R.string.travelog_city, logs.get(position).getLog()));
            holder.itemView.setOnClickListener(null);
        }
    }

    public void addItems(List<TravelLogInfo> items) {
        logs.addAll(items);
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class TravelLogHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private ImageView playButton;

        public TravelLogHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_travel_log);
            label = (TextView) itemView.findViewById(R.id.tv_travel_log);
            playButton = (ImageView) itemView.findViewById(R.id.iv_travel_play);
        }
    }

    /**
     * Sends the event and selection ids with the region code, the language and the fixed platform
     * string android, and handles the reply on a BaseCallback bound to this adapter's context.
     */
    private void requestEventDetail(int eventId, int selectId, int days) {
        ApiClient apiClient = ApiClient.getInstance(context);
        apiClient.enqueue(apiClient.createService(CityPassportApi.class).getEventInfoAndSelectInfo(eventId, selectId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android"), new BaseCallback<HttpResult<ResEventDetailInfo>>(context) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResEventDetailInfo>> call, Response<HttpResult<ResEventDetailInfo>> response) {
                HttpResult<ResEventDetailInfo> result = response.body();
                // The dialog opens only when the body reports status 1 together with error code
                // 4000; any other reply is dropped without feedback.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    final ResEventDetailInfo data = result.getData();
                    EventDetailDialog dialog = new EventDetailDialog(context);
                    dialog.show(data, days);
                }
            }

            // Network failures are ignored, so a failed tap shows nothing.
            @Override
            protected void handleFailure(Call<HttpResult<ResEventDetailInfo>> call, Throwable t) {
            }
        });
    }

}

/*
 * Shows a travel history where each date's entries are preceded by a day header row, using
 * separate binders for headers and log rows. setLogs builds a flat list in which the first entry
 * of each new date appears twice. getEnumFromPosition treats a position whose entry equals the
 * next entry as a header.
 */
package com.belleno.walkup.adapter;

import android.content.Context;

import com.belleno.walkup.adapters.RegisterDayAdapter;
import com.belleno.walkup.adapters.TravelLogAdapter;
import com.belleno.walkup.beans.TravelLogInfo;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行履历列表
 */
public class TravelogAdapter extends EnumMapBindAdapter<TravelogAdapter.ViewType> {

    enum ViewType {
        DAY,
        LOG;
    }

    /**
     * Each adapter position maps to one slot here; a date's first entry occupies two adjacent
     * slots, header then row.
     */
    private List<TravelLogInfo> logs = new ArrayList<TravelLogInfo>();
    private List<TravelLogInfo> dayItems = new ArrayList<TravelLogInfo>();

    public TravelogAdapter(Context context) {
        putBinder(ViewType.DAY, new RegisterDayAdapter(this, context));
        putBinder(ViewType.LOG, new TravelLogAdapter(this, context));
    }

    public void setLogs(List<TravelLogInfo> items) {
        String previousDate = null;
        // Only dayItems is cleared here; logs keeps whatever it already holds.
        dayItems.clear();
        for (int i = 0; i < items.size(); i++) {
            TravelLogInfo item = items.get(i);
            String date = item.getCreateDate();
            // Entries with a null date are left out of both logs and dayItems.
            if (date != null) {
                // Example: dates A, A, B give logs [a1, a1, a2, b1, b1] and dayItems [a1, b1].
                if (!date.equals(previousDate)) {
                    dayItems.add(item);
                    logs.add(item);
                    logs.add(item);
                } else {
                    logs.add(item);
                }
                previousDate = date;
            }
        }
        RegisterDayAdapter dayAdapter = (RegisterDayAdapter) getDataBinder(ViewType.DAY);
        dayAdapter.addItems(dayItems);
        TravelLogAdapter logAdapter = (TravelLogAdapter) getDataBinder(ViewType.LOG);
        logAdapter.addItems(items);
    }

    @Override
    public ViewType getEnumFromOrdinal(int position) {
        // View type integers are enum ordinals: 0 is DAY, 1 is LOG.
        return ViewType.values()[position];
    }

    @Override
    public ViewType getEnumFromPosition(int position) {
        if (position == 0) {
            return ViewType.DAY;
        }
        // For the example logs [a1, a1, a2, b1, b1] this yields DAY, LOG, LOG, DAY, LOG. The last
        // position never has a next entry, so it is always LOG.
        if (position + 1 < logs.size()) {
            if (logs.get(position).equals(logs.get(position + 1))) {
                return ViewType.DAY;
            }
        }
        return ViewType.LOG;
    }
}

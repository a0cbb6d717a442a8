package com.belleno.walkup.map;

import com.belleno.walkup.base.bean.MarkerInfo;

/**
 * Marker click with the marker's index and map position (old StepMapActivity); DragImageView
 * reports the marker, its id is the index and left/top the position.
 */
public interface OnMarkerItemClickListener extends DragImageView.OnMarkerItemClickListener {

    void markerClick(MarkerInfo info, int index, float x, float y);

    @Override
    default void onMarkerItemClick(MarkerInfo m) {
        markerClick(m, m.id, m.left, m.top);
    }
}

/*
 * An expandable list whose groups are the strings of brands, in array order, and whose optional
 * child is the drawable id that icons maps to each string. A group has one child when the map
 * holds its exact string and none otherwise. Group and child views are built in code, not
 * inflated, and reused through convertView. setData swaps both sources together and asks the list
 * to redraw.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

/**
 * The background-running guide of one phone brand: each step text is a group, and its child is
 * the screenshot that goes with it.
 */
public class UserAuthAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Keyed by the exact group text; each value is a drawable resource id. getChildrenCount reads
     * it for every group, so it must not be null.
     */
    private Map<String, Integer> icons;
    private String[] brands;

    public UserAuthAdapter(Context context, Map<String, Integer> icons, String[] brands) {
        this.context = context;
        this.icons = icons;
        this.brands = brands;
    }

    public void setData(Map<String, Integer> icons, String[] brands) {
        this.icons = icons;
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null array gives an empty list instead of failing.
        return brands == null ? 0 : brands.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A text with no entry in the map yields zero children, so expanding that group shows
        // nothing.
        return icons.get(brands[groupPosition]) != null ? 1 : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return brands[groupPosition];
    }

    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        return icons.get(brands[groupPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 15dp of padding converted to pixels; at density 2.0 this gives 30 px on each side.
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.DKGRAY);
        }
        // Numbering starts at 1, so group 0 with text "Open settings" shows "1. Open settings".
        textView.setText((groupPosition + 1) + ". " + getGroup(groupPosition));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // The parameters are AbsListView.LayoutParams because the view sits inside the list.
            // Full width with wrap_content height, together with adjustViewBounds, keeps the
            // image's aspect ratio.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
        }
        // The list asks for a child only where getChildrenCount returned 1, so the Integer unboxed
        // here comes from an existing map entry.
        imageView.setImageResource(getChild(groupPosition, childPosition));
        return imageView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are for display only and cannot be selected.
        return false;
    }
}

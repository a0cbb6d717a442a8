package com.belleno.walkup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child view given in the layout is one tab. A tapped tab is selected and
 * reported to the listener; the selected tab is shown selected and fully opaque, the others
 * faded.
 */
public class TabView extends LinearLayout implements View.OnClickListener {

    private OnTabListener listener;
    private int currentTab;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        selectTab(currentTab);
    }

    public void setOnTabListener(OnTabListener listener) {
        this.listener = listener;
    }

    /**
     * Shows position as the selected tab without telling the listener.
     */
    public void selectTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        selectTab(position);
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public interface OnTabListener {
        void onTabSelected(int position);
    }
}

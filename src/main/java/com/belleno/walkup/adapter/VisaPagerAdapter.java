/*
 * Pages are caller-built views passed in through setPages; nothing is inflated here, and each view
 * serves as its own key object. instantiateItem attaches the view if needed. When a page holds
 * both answer views, it gives them one shared click listener that disables both before telling the
 * listener which one was tapped.
 */
package com.belleno.walkup.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.walkup.R;

import java.util.List;

/**
 * Pager over ready-made page views. A page holding the two answer views (tv_visa_answer1,
 * tv_visa_answer2) reports a tap on either to the listener; each page takes one answer.
 */
public class VisaPagerAdapter extends PagerAdapter {

    private List<View> pages;
    private AnswerClickListener listener;

    public interface AnswerClickListener {
        void onAnswer1Click(TextView answer);

        void onAnswer2Click(TextView answer);
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void setListener(AnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent is not added again, since adding a view that already has
        // a parent throws IllegalStateException.
        View page = pages.get(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        final TextView answer1 = (TextView) page.findViewById(R.id.tv_visa_answer1);
        final TextView answer2 = (TextView) page.findViewById(R.id.tv_visa_answer2);
        // Pages without both answer views get no click handling.
        if (answer1 != null && answer2 != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read at tap time, so one set after the pages appear still gets
                    // the taps. With no listener, the views stay enabled.
                    if (listener == null) {
                        return;
                    }
                    // Both are disabled before the callback, so the listener sees them already
                    // disabled and could turn them back on.
                    answer1.setEnabled(false);
                    answer2.setEnabled(false);
                    if (v == answer1) {
                        listener.onAnswer1Click(answer1);
                    } else {
                        listener.onAnswer2Click(answer2);
                    }
                }
            };
            answer1.setOnClickListener(clickListener);
            answer2.setOnClickListener(clickListener);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in pages, so instantiateItem can attach the same
        // view again.
        container.removeView((View) object);
    }
}

/*
 * Feeds a prebuilt list of views to a ViewPager for the first-use guide. The "open" text view on
 * the last page plays a click sound and calls the optional NewHandOpenListener.
 */
package com.belleno.walkup.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

/**
 * 新手引导的适配器
 */
public class NewHandPagerAdapter extends PagerAdapter {

    /**
     * Pages are owned by the caller; position indexes this list directly.
     */
    private List<View> views;
    private NewHandOpenListener listener;

    public interface NewHandOpenListener {
        void onOpen();
    }

    public NewHandPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view at this position rather than the passed object; both are the same view
        // because instantiateItem returns it.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Only the view identical to the list's last entry gets the open handler, and the handler
        // is attached again each time that page is instantiated.
        if (views.get(position) == views.get(views.size() - 1)) {
            ((TextView)views.get(position).findViewById(R.id.tv_newhand_open)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    // A missing listener makes the click play only the sound.
                    if (listener != null) {
                        listener.onOpen();
                    }
                }
            });
        }
        return views.get(position);
    }

    public void setListener(NewHandOpenListener listener) {
        this.listener = listener;
    }
}

/*
 * Full-screen popup listing map tasks in a ListView under a header that shows the task title,
 * description and icon. setData gives the adapter the chapter cities and spot cities from index 1
 * on. It also passes the adapter's task clicks, with the clicked order, on to the listener set
 * through setListener. While the user scrolls, the close button hides once the header has scrolled
 * off and shows again when the list is back at the top.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PortalTaskAdapter;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class TaskPopup extends PopupWindow {

    private Context context;

    private ListView taskList;
    private ImageView headerIcon;
    private TextView titleText;
    private TextView descText;
    private ImageView closeButton;
    private PortalTaskAdapter adapter;
    /**
     * True only during a touch scroll or fling, so onScroll changes the close button only for user
     * scrolling and not for scroll callbacks raised by layout.
     */
    private boolean scrolling = false;
    OnTaskClickListener listener;

    public TaskPopup(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        View content = LayoutInflater.from(context).inflate(R.layout.portal_task_pop, null);
        taskList = (ListView) content.findViewById(R.id.lv_portal_task);
        closeButton = (ImageView) content.findViewById(R.id.iv_portal_task_close);

        // The header comes from its own layout, so bindViews looks up the header fields there and
        // not in the content view.
        View header = LayoutInflater.from(context).inflate(R.layout.header_collect_award, null);
        bindViews(header);
        titleText.setText(context.getString(R.string.portal_map_task));
        descText.setText(context.getString(R.string.portal_task_desc));
        headerIcon.setImageResource(R.drawable.ic_portal_task);

        // addHeaderView is called before setAdapter, which ListView required before API 19; the
        // header takes position 0 in the list.
        taskList.addHeaderView(header);
        adapter = new PortalTaskAdapter(context);
        taskList.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭音效
                SoundManager.playSound(1);
                dismiss();
            }
        });

        taskList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrolling = true;
                } else {
                    scrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(scrolling){
                    // Position 0 is the header, so firstVisibleItem 1 or more means the header is
                    // off screen and the close button hides.
                    if(firstVisibleItem>0){
                        closeButton.setVisibility(View.GONE);
                    } else if(firstVisibleItem<=0){
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(content);
    }

    public interface OnTaskClickListener {
        public void onTaskClick(int order);
    }

    public void setData(List<ChapterCityInfo> chapters, List<SpotCityInfo> spots){
        List<ChapterCityInfo> allCities = new ArrayList<>();
        // Starts at 1, so the first chapter is left out; a list with zero or one element gives an
        // empty city list. chapters must not be null.
        for(int i = 1; i< chapters.size(); i++){
            allCities.add(chapters.get(i));
        }
        List<SpotCityInfo> allSpots = new ArrayList<>();
        // Spots are also copied from index 1 on; null or a list with at most one entry gives an
        // empty spot list.
        if(spots!=null && spots.size()>1){
            for(int i = 1; i< spots.size(); i++){
                allSpots.add(spots.get(i));
            }
        }
        adapter.setData(allCities, allSpots);
        // The adapter listener reads the field at click time, so setListener works before or after
        // setData, and clicks do nothing while the field is null.
        adapter.setListener(new PortalTaskAdapter.TaskListener() {
            @Override
            public void onTaskClick(int order) {
                if(listener!=null)
                    listener.onTaskClick(order);
            }
        });
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    private void bindViews(View v){
        headerIcon = (ImageView) v.findViewById(R.id.iv_portal_header_icon);
        titleText = (TextView) v.findViewById(R.id.tv_portal_header_title);
        descText = (TextView) v.findViewById(R.id.tv_portal_header_desc);
    }
}

/*
 * A ListView adapter that shows one task row per chapter city. Each row pairs the chapter at a
 * position with the spot at the same index in a second list, and the spot's four flags decide the
 * state text and style. setData replaces both lists together and redraws. Only a row showing the
 * claimable text gets a click handler, which reports that spot's city id through TaskListener.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.SpotCityInfo;

import java.util.List;

public class PortalTaskAdapter extends BaseAdapter {

    private Context context;
    /**
     * Paired with spots by index, and it alone sets the row count.
     */
    private List<ChapterCityInfo> chapters;
    /**
     * May be shorter than chapters or null. Rows without a matching spot skip the state logic.
     */
    private List<SpotCityInfo> spots;
    TaskListener listener;

    public PortalTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists should be given in the same order, since getView matches them up by position.
     */
    public void setData(List<ChapterCityInfo> chapters,List<SpotCityInfo> spots){

        this.chapters = chapters;
        this.spots = spots;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters != null ? chapters.size():0;
    }

    @Override
    public Object getItem(int i) {
        return chapters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final TaskHolder holder;

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_portal_task, null);
            holder = new TaskHolder(view);
            view.setTag(holder);
        }else {
            holder = (TaskHolder)view.getTag();
        }

        ChapterCityInfo info = chapters.get(position);
        // The row text is the chapter city name followed by the localized three-stars suffix.
        holder.descView.setText(info.chapterCityName+context.getString(R.string.portal_three_stars));

        // When there is no spot for this position, the state view keeps whatever text and style
        // the recycled view already had.
        if (spots!=null&&spots.size()>0&&position<spots.size()) {
            SpotCityInfo spot = spots.get(position);

            // Claimable means arrived, answered and collected with the task reward not yet taken
            // ("0").
            if (TextUtils.equals(spot.getArriveFlag(), "1") &&
                    TextUtils.equals(spot.getAnswerFlag(), "1") &&
                    TextUtils.equals(spot.getCollectionFlag(), "1") &&
                    TextUtils.equals(spot.getTaskFlag(), "0")) {

                holder.stateView.setBackgroundResource(R.drawable.ic_portal_yellow);
                holder.stateView.setText(context.getString(R.string.portal_get));
                holder.stateView.setTextColor(Color.WHITE);

            } else if (TextUtils.equals(spot.getArriveFlag(), "1") &&
                    TextUtils.equals(spot.getAnswerFlag(), "1") &&
                    TextUtils.equals(spot.getCollectionFlag(), "1") &&
                    TextUtils.equals(spot.getTaskFlag(), "1")) {
                // Arrived, answered and collected, with the task flag "1", shows the claimed
                // style.
                holder.stateView.setBackgroundColor(Color.TRANSPARENT);
                holder.stateView.setText(context.getString(R.string.portal_already_get));
                holder.stateView.setTextColor(context.getResources().getColor(R.color.white50));
            } else if (TextUtils.equals(spot.getArriveFlag(), "1") &&
                    (TextUtils.equals(spot.getAnswerFlag(), "0") ||
                            TextUtils.equals(spot.getCollectionFlag(), "0"))) {
                // Arrived, but the answer or the collection is still "0", shows in-progress. An
                // arrive flag other than "1" matches no branch, and the view is left unchanged.
                holder.stateView.setBackgroundColor(Color.TRANSPARENT);
                holder.stateView.setText(context.getString(R.string.portal_doing));
                holder.stateView.setTextColor(context.getResources().getColor(R.color.ffcb3b));
            }
        }

        // Whether the row is clickable is decided by comparing the text now shown with the
        // claimable string, so it follows whichever branch above set the text.
        if (spots != null && position < spots.size()
                && TextUtils.equals(holder.stateView.getText(),context.getString(R.string.portal_get))) {
            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the city id from the spot list, not from the chapter, at the
                        // position captured for this row.
                        listener.onTaskClick(spots.get(position).getCityId());
                    }
                }
            });
        } else {
            // Clearing the handler stops a recycled view from keeping another row's claim action.
            holder.stateView.setOnClickListener(null);
        }

        return view;
    }

    class TaskHolder {

        protected TextView descView;
        protected TextView stateView;
        TaskHolder(View view) {
            bindViews(view);
        }
        private void bindViews(View view) {
            descView = (TextView)view.findViewById(R.id.tv_portal_task_desc);
            stateView = (TextView)view.findViewById(R.id.tv_portal_task_state);
        }
    }
    /**
     * Called with a spot's city id when a claimable state view is tapped and a listener is set.
     */
    public interface TaskListener {
        public void onTaskClick(int cityId);
    }
    public void setListener(TaskListener listener){
        this.listener = listener;
    }
}

/*
 * Binds the finished section of the limited-time task list, using the same item layout as
 * TaskLimitedDoingAdapter. As with in-progress rows, each row shows name, title, icon and reward
 * text. An optional label image turns the panel red. Unlike those rows, the first row's header
 * gets the finished status text, and every row shows the end status in place of a read count, with
 * no time check. Tapping a row plays a sound and opens the task detail through the fragment.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.RespTaskLimitedListResult;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.List;

public class TaskLimitedDoneAdapter extends DataBinder {

    private Context context;
    private Fragment fragment;
    private EnumMapBindAdapter multiAdapter;
    /**
     * The caller's list, held by reference; positions index straight into it.
     */
    private List<RespTaskLimitedListResult.ActiveInfo> doneList;
    private int textColor;

    private PreferenceStore userManager;
    private ImageLoader imageLoader;
    private ApiClient dataManager;

    public TaskLimitedDoneAdapter(Fragment fragment, EnumMapBindAdapter adapter, List<RespTaskLimitedListResult.ActiveInfo> doneList) {
        super(adapter);
        this.fragment = fragment;
        // getActivity returns null while the fragment is not attached, so the constructor must run
        // after attachment or the color lookup below throws.
        this.context = fragment.getActivity();
        multiAdapter = adapter;
        this.doneList = doneList;

        userManager = PreferenceStore.getInstance();
        imageLoader = new ImageLoader(context);
        dataManager = ApiClient.getInstance(context);
        // Resolved once here and set on numText for every bound row.
        textColor = context.getResources().getColor(R.color.task_limited_num_finish_text_color);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        TaskLimitedDoneHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskLimitedDoneHolder innerHolder = (TaskLimitedDoneHolder) holder;

        bindHolder(innerHolder, position);
    }

    public TaskLimitedDoneHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_task_limited_list_item, parent, false);
        TaskLimitedDoneHolder holder = new TaskLimitedDoneHolder(rootView);

        return holder;
    }

    public void bindHolder(TaskLimitedDoneHolder holder, int position) {
        final RespTaskLimitedListResult.ActiveInfo item = doneList.get(position);

        // Setting the header text here matters: TaskLimitedDoingAdapter inflates the same layout
        // and leaves the layout's own text in place.
        holder.statusText.setText(R.string.task_limited_status_finish);
        // 第一条显示已经完成 tab
        int exploreVisible = position == 0 ? View.VISIBLE : View.GONE;
        holder.statusText.setVisibility(exploreVisible);

        holder.titleText.setText(item.name);
        holder.subTitleText.setText(item.title);
        imageLoader.loadAvatarFit(item.iconImgUrl, holder.taskIcon);
        holder.taskCover.setImageResource(R.drawable.task_limited_item_status_unfinish);

        holder.numText.setTextColor(textColor);
        // A rewardDesc of X shows as -X-; String.format turns a null one into -null-.
        holder.rewardText.setText(String.format("-%s-", item.rewardDesc));
        // isEmpty is true for null or empty; both branches set visibility and background, so a
        // reused holder takes on this row's look.
        if (!TextUtils.isEmpty(item.labelImgUrl)) {
            holder.flagIcon.setVisibility(View.VISIBLE);
            imageLoader.loadAvatar(item.labelImgUrl, holder.flagIcon);
            holder.panel.setBackgroundResource(R.drawable.task_limited_item_bg_red);
        } else {
            holder.flagIcon.setVisibility(View.GONE);
            holder.panel.setBackgroundResource(R.drawable.task_limited_item_bg_white);
        }

        // Done rows always show the end label and hide the count, whatever the task's start and
        // end times are.
        holder.noNumText.setVisibility(View.VISIBLE);
        holder.noNumText.setText(context.getString(R.string.btn_status_end));
        holder.numText.setVisibility(View.GONE);

        // Set on each bind so the listener opens the item now shown in this row.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                ActivityNavigator.openTaskDetailFromFragment(fragment, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return doneList != null ? doneList.size() : 0;
    }

    public static class TaskLimitedDoneHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView statusText;
        public TextView titleText;
        public TextView subTitleText;
        public TextView rewardText;
        public ImageView flagIcon;
        public ImageView taskCover;
        public ImageView taskIcon;
        public TextView numText;
        public TextView noNumText;
        public LinearLayout panel;

        public TaskLimitedDoneHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            statusText = (TextView) rootView.findViewById(R.id.tv_status);
            rewardText = (TextView) rootView.findViewById(R.id.tv_reward);
            taskIcon = (ImageView) rootView.findViewById(R.id.iv_task);
            taskCover = (ImageView) rootView.findViewById(R.id.iv_task_cover);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            flagIcon = (ImageView) rootView.findViewById(R.id.iv_flag);
            subTitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
            numText = (TextView) rootView.findViewById(R.id.tv_num);
            noNumText = (TextView) rootView.findViewById(R.id.tv_no_num);
            panel = (LinearLayout) rootView.findViewById(R.id.ll_panel);
        }

    }

}

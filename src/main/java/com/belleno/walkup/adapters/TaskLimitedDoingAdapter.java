/*
 * Binds the in-progress section of the limited-time task list inside an EnumMapBindAdapter. Each
 * row shows name, title, an icon loaded from a URL, an unfinished cover and the reward text. It
 * also shows an optional label image, which turns the panel red. The row shows either the read
 * count or a no-count view, depending on whether the current time falls between the task's start
 * and end times. Tapping a row plays a sound and opens the task detail through the fragment.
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
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.List;

public class TaskLimitedDoingAdapter extends DataBinder {

    private Context context;
    /**
     * Kept so the detail screen is opened from the fragment rather than from the context.
     */
    private Fragment fragment;
    private EnumMapBindAdapter multiAdapter;
    /**
     * The caller's list, held by reference; row positions index straight into it.
     */
    private List<RespTaskLimitedListResult.ActiveInfo> activeList;
    /**
     * Color for the read count, resolved once in the constructor and set on every bound row.
     */
    private int textColor;

    private PreferenceStore userManager;
    private ImageLoader imageLoader;
    private ApiClient dataManager;

    public TaskLimitedDoingAdapter(Fragment fragment, EnumMapBindAdapter adapter, List<RespTaskLimitedListResult.ActiveInfo> activeList) {
        super(adapter);
        this.fragment = fragment;
        // getActivity returns null while the fragment is not attached, so the constructor must run
        // after attachment or the resource lookup below throws.
        this.context = fragment.getActivity();
        multiAdapter = adapter;
        this.activeList = activeList;

        userManager = PreferenceStore.getInstance();
        imageLoader = new ImageLoader(context);
        dataManager = ApiClient.getInstance(context);
        textColor = context.getResources().getColor(R.color.task_limited_num_doing_text_color);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        TaskLimitedDoingHolder holder = createHolder(parent);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskLimitedDoingHolder innerHolder = (TaskLimitedDoingHolder) holder;

        bindHolder(innerHolder, position);
    }

    public TaskLimitedDoingHolder createHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_task_limited_list_item, parent, false);
        TaskLimitedDoingHolder holder = new TaskLimitedDoingHolder(rootView);

        return holder;
    }

    public void bindHolder(TaskLimitedDoingHolder holder, int position) {
        // position must be below activeList's size; getItemCount keeps the two in step.
        final RespTaskLimitedListResult.ActiveInfo item = activeList.get(position);

        // 第一条显示进行中 tab
        int exploreVisible = position == 0 ? View.VISIBLE : View.GONE;
        holder.statusText.setVisibility(exploreVisible);

        holder.titleText.setText(item.name);
        holder.subTitleText.setText(item.title);
        imageLoader.loadAvatarFit(item.iconImgUrl, holder.taskIcon);
        // The cover is set to the unfinished image on every bind.
        holder.taskCover.setImageResource(R.drawable.task_limited_item_status_unfinish);

        holder.numText.setTextColor(textColor);
        // A rewardDesc of X shows as -X-; a null one shows as -null-.
        holder.rewardText.setText("-" + item.rewardDesc + "-");
        // isEmpty is true for null or empty; both branches set visibility and background, so a
        // reused holder never keeps another row's look.
        if (!TextUtils.isEmpty(item.labelImgUrl)) {
            holder.flagIcon.setVisibility(View.VISIBLE);
            holder.panel.setBackgroundResource(R.drawable.task_limited_item_bg_red);
            imageLoader.loadAvatar(item.labelImgUrl, holder.flagIcon);
        } else {
            holder.flagIcon.setVisibility(View.GONE);
            holder.panel.setBackgroundResource(R.drawable.task_limited_item_bg_white);
        }

        // Start and end times are parsed with this pattern; inside the range the read count shows,
        // and outside it the no-count view does.
        boolean inTimeRange = DateUtils.isInTimeRange("yyyy-MM-dd HH:mm:ss", item.startTime,
                item.endTime);
        if (inTimeRange) {
            holder.noNumText.setVisibility(View.GONE);
            holder.numText.setVisibility(View.VISIBLE);

            holder.numText.setText(String.valueOf(item.readNum));
        } else {
            holder.noNumText.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so it opens the item now shown in this row.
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
        return activeList != null ? activeList.size() : 0;
    }

    public static class TaskLimitedDoingHolder extends RecyclerView.ViewHolder {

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

        public TaskLimitedDoingHolder(View rootView) {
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

/*
 * Feeds an expandable list in which each group row is a chapter of a portal and each group has
 * exactly one child row holding that chapter's progress ring and two action texts. setData stores
 * the chapter list, a parallel list of collector groups read at the same position, and the portal
 * id, then asks the list to rebuild. Group rows show a lock or shape, the title, the completion
 * text and collector icons in two lines. Child rows animate the ring on a background thread and
 * send taps to ChapterClickListener or to the friend supply screen. A completion of -1 is shown as
 * 0% everywhere.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.GroupCollector;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.RoundProgressBar;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Read by position together with groupCollectors: the chapter at position n pairs with
     * groupCollectors entry n, so that list needs at least as many entries as this one.
     */
    private List<ChapterInfo> chapters;
    private List<GroupCollector> groupCollectors;
    /**
     * Portal id handed to the friend supply screen when a child row's supply text is tapped.
     */
    private int portalId;
    /**
     * Public and also set through setListener; while it is null, tapping enter still plays the
     * sound but calls nothing.
     */
    public ChapterClickListener listener;

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given lists as they are, so later changes to them show at the next bind;
     * notifyDataSetChanged then makes the list redraw its rows against the new data.
     */
    public void setData(List<ChapterInfo> chapters, List<GroupCollector> groupCollectors, int portalId) {
        this.groupCollectors = groupCollectors;
        this.chapters = chapters;
        this.portalId = portalId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null or empty list both give 0 groups, so no row is bound before setData supplies
        // chapters.
        return (chapters != null && chapters.size() > 0) ? chapters.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every chapter has one child: the row with its progress ring, enter text and supply text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored as its tag.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.portal_detail_group, null);

            viewHolder.shapeImage = (ImageView) convertView.findViewById(R.id.iv_portal_detail_group_shape);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_portal_detail_group_title);
            viewHolder.completenessText = (TextView) convertView.findViewById(R.id.tv_portal_detail_group_completeness);
            viewHolder.collectLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_portal_detail_group_collect1);
            viewHolder.collectLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_portal_detail_group_collect2);
            viewHolder.alphaLayout = (RelativeLayout) convertView.findViewById(R.id.rl_portal_detail_group_alpha);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // A recycled row still holds the icons added on its last bind, so both icon lines are
        // emptied before this group's icons go in.
        viewHolder.clearViews();

        // A chapter other than the first with completion -1 is locked when the chapter before it
        // is not at 100. With completions 100, -1, -1, position 1 shows the normal shape at full
        // alpha, while position 2 sees -1 before it and shows the lock at half alpha.
        if (chapters.get(groupPosition).getCompletion() == -1 && groupPosition != 0) {
            if (chapters.get(groupPosition-1).getCompletion() != 100) {
                viewHolder.alphaLayout.setAlpha(0.5f);
                viewHolder.shapeImage.setImageResource(R.drawable.portal_detail_lock);
            } else {
                // The previous chapter is finished, so this unstarted chapter is open and uses the
                // expanded or collapsed shape like any other.
                viewHolder.alphaLayout.setAlpha(1f);
                if (isExpanded) {
                    viewHolder.shapeImage.setImageResource(R.drawable.ic_portal_shape2);
                } else {
                    viewHolder.shapeImage.setImageResource(R.drawable.ic_portal_shape1);
                }
            }
        } else {
            viewHolder.alphaLayout.setAlpha(1f);
            if (isExpanded) {
                viewHolder.shapeImage.setImageResource(R.drawable.ic_portal_shape2);
            } else {
                viewHolder.shapeImage.setImageResource(R.drawable.ic_portal_shape1);
            }
        }

        // The Chinese locale uses the index name and name fields, and any other locale the En
        // fields, each pair joined by a colon.
        if (LocaleUtils.isCurrencyChinese()) {
            viewHolder.titleText.setText(chapters.get(groupPosition).getChapterIndexName() + ":" + chapters.get(groupPosition).getChapterName());
        } else {
            viewHolder.titleText.setText(chapters.get(groupPosition).getChapterIndexNameEn() + ":" + chapters.get(groupPosition).getChapterNameEn());
        }
        // -1 is shown as 0% rather than -1%.
        if (chapters.get(groupPosition).getCompletion() == -1) {
            viewHolder.completenessText.setText(context.getString(R.string.portal_detail_route_compleness) + "0%");
        } else {
            viewHolder.completenessText.setText(context.getString(R.string.portal_detail_route_compleness) + chapters.get(groupPosition).getCompletion() + "%");
        }

        // Same split as the collector list: up to three icons in the first line, and the rest from
        // index 3 in the second line.
        if (groupCollectors.get(groupPosition).getCollectorInfoList().size() > 0) {
            // With 5 collectors this loop adds indexes 0 to 2 and the next one adds 3 and 4; with
            // none, both loops are skipped.
            for (int i = 0; i < Math.min(3, groupCollectors.get(groupPosition).getCollectorInfoList().size()); i++) {
                CollectorInfo collector = (CollectorInfo) groupCollectors.get(groupPosition).getCollectorInfoList().get(i);
                viewHolder.collectLayout1.addView(createCollectorIcon(collector));
            }
        }
        // size - 3 is zero or less for three or fewer collectors, so the second line then stays
        // empty.
        if (groupCollectors.get(groupPosition).getCollectorInfoList().size() - 3 > 0) {
            for (int i = 0; i < groupCollectors.get(groupPosition).getCollectorInfoList().size() - 3; i++) {
                CollectorInfo collector = (CollectorInfo) groupCollectors.get(groupPosition).getCollectorInfoList().get(i + 3);
                viewHolder.collectLayout2.addView(createCollectorIcon(collector));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.portal_detail_child, null);

            viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.rpb_detail_child);
            viewHolder.enterText = (TextView) convertView.findViewById(R.id.tv_detail_child_enter);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_detail_child_progress);
            viewHolder.supplyText = (TextView) convertView.findViewById(R.id.tv_detail_child_supply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // -1 and 0 both give an empty ring and 0% text; any other value is used directly as the
        // ring's progress.
        if (chapters.get(groupPosition).getCompletion() == -1 || chapters.get(groupPosition).getCompletion() == 0) {
            viewHolder.progressText.setText("0%");
            viewHolder.progressBar.setProgress(0);
        } else {
            viewHolder.progressText.setText(chapters.get(groupPosition).getCompletion() + "%");
            viewHolder.progressBar.setProgress(chapters.get(groupPosition).getCompletion());
        }

        if (!LocaleUtils.isCurrencyChinese()) {
            // Outside the Chinese locale the enter text gets 12 dp of top padding and the supply
            // text a 30 dp right margin.
            viewHolder.enterText.setPadding(0, DeviceInfo.dpToPx(context, 12), 0, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.supplyText.getLayoutParams();
            params.setMargins(0, 0, DeviceInfo.dpToPx(context, 30), 0);
            viewHolder.supplyText.setLayoutParams(params);
        }

        // The listener is set again on each bind, so the captured groupPosition matches the row's
        // current chapter; the chapter itself is read from the list at click time.
        viewHolder.enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(2);
                if (listener != null) {
                    listener.onChapterClick(chapters.get(groupPosition), groupPosition);
                }
            }
        });
        // Each bind stores a fresh token in the holder. A thread from an earlier bind of the same
        // recycled row then sees a different token, leaves its loop, and its posted updates are
        // dropped, so only the latest chapter's animation draws. The field is volatile so the
        // background thread sees the new token.
        final ChildViewHolder holder = viewHolder;
        final Object token = new Object();
        holder.animationToken = token;
        final int completion = chapters.get(groupPosition).getCompletion();
        // Animates the ring upward in steps of 20 every 100 ms. Completion 70 sets 20, 40, 60 and
        // then 70, as the last step is capped at completion. For -1 or 0 the loop does
        // not run. A new thread starts on every bind of the child row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                while (progress < completion && holder.animationToken == token) {
                    progress += 20;
                    final int value = Math.min(progress, completion);
                    // Views are changed on the UI thread, so each step is posted to the bar rather
                    // than set here; the token is checked again because the row may be rebound
                    // between posting and running.
                    holder.progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.animationToken == token) {
                                holder.progressBar.setProgress(value);
                            }
                        }
                    });
                    // An InterruptedException is only printed, and the loop goes on to its next
                    // step.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Opens the friend supply screen for the portal given to setData, not for this particular
        // chapter.
        viewHolder.supplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                ActivityNavigator.openPortalFriendSupply(context, portalId);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds one 24 dp square icon with a 5 dp left margin and 5 dp padding on every side. A
     * collected item shows the drawable whose name is collectorIcon, looked up at run time; an
     * uncollected one shows the default icon.
     */
    private View createCollectorIcon(CollectorInfo collectorInfo) {
        int imgWidth = DeviceInfo.dpToPx(context, 24);

        ImageView collectImage = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        params.leftMargin = DeviceInfo.dpToPx(context, 5);
        collectImage.setLayoutParams(params);
        collectImage.setPadding(DeviceInfo.dpToPx(context, 5), DeviceInfo.dpToPx(context, 5),
                DeviceInfo.dpToPx(context, 5), DeviceInfo.dpToPx(context, 5));
        collectImage.setBackgroundResource(R.drawable.black50_2_shape);
        collectImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (collectorInfo.is_get) {
            // getIdentifier returns 0 when no drawable has that name.
            int resid = context.getResources().getIdentifier(collectorInfo.collectorIcon, "drawable", context.getPackageName());
            collectImage.setImageResource(resid);
        } else {
            collectImage.setImageResource(R.drawable.ic_collect_default);
        }
        return collectImage;
    }

    public void setListener(ChapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called when a child row's enter text is tapped, with that chapter and its group position.
     */
    public interface ChapterClickListener {
        void onChapterClick(ChapterInfo chapterInfo, int groupPosition);
    }

    class GroupViewHolder {

        private ImageView shapeImage;
        private TextView titleText;
        private TextView completenessText;
        private LinearLayout collectLayout1;
        private LinearLayout collectLayout2;
        private RelativeLayout alphaLayout;

        /**
         * Only the two icon lines need emptying, because alpha, shape and texts are overwritten on
         * every bind.
         */
        void clearViews() {
            collectLayout1.removeAllViews();
            collectLayout2.removeAllViews();
        }
    }

    class ChildViewHolder {

        private RoundProgressBar progressBar;
        private TextView enterText;
        private TextView supplyText;
        private TextView progressText;
        private volatile Object animationToken;
    }
}

/*
 * Shows one group per chapter with its collected count, and a single child row listing that
 * chapter's collectors in two lines: indexes 0 to 2, then 3 onward. Tapping a collected item in
 * the child row shows its description under the matching line with one of three pointer icons
 * above it, and tapping it again hides it. selectedGroup and selectedChild hold the current choice
 * across all rows. When a tap moves the choice to another group, the adapter first clears it and
 * tells CollectorSelectionListener. The groups list is held as given and has no setter.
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
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.GroupCollector;
import com.belleno.walkup.utils.DeviceInfo;

import java.util.List;

/**
 * Function: com.belleno.walkup.adapter.GroupCollectAdapter,展开列表的Adapter
 */
public class GroupCollectAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<GroupCollector> groups;
    /**
     * Holds the item view just built; getChildView adds it to a line right after createChildView
     * returns, and each call overwrites it.
     */
    private View childView;

    /**
     * -1 means nothing is chosen. selectedGroup is a group position and selectedChild the
     * collector's index within that group, as stored in the item layout's tag.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    /**
     * Public and also set via setListener; it is told to clear its own selection when a tap moves
     * to another group, and it may be left null.
     */
    public CollectorSelectionListener listener;

    public GroupCollectAdapter(Context context, List<GroupCollector> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group has a single child row that holds all of its collectors.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        // With one child per group, i2 is 0 here, so this returns the group's first collector.
        return groups.get(i).getCollectorInfoList().get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.portal_group_collect, null);
            groupViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            groupViewHolder.groupNum = (TextView) convertView.findViewById(R.id.tv_group_num);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The header title joins index name and name with a colon, with no language switch.
        groupViewHolder.groupTitle.setText(groups.get(i).getChapterIndexName() + ":" + groups.get(i).getChapterName());
        // Counts collected items for the "collected/total" text, so 5 collectors with 2 collected
        // show 2/5, and an empty list shows 0/0.
        int num = 0;
        for (int j=0; j<groups.get(i).getCollectorInfoList().size(); j++) {
            if (((CollectorInfo) groups.get(i).getCollectorInfoList().get(j)).is_get) {
                num++;
            }
        }
        groupViewHolder.groupNum.setText(num + "/" + groups.get(i).getCollectorInfoList().size());

        return convertView;
    }

    @Override
    public View getChildView(final int i, int i2, boolean b, View convertView, ViewGroup viewGroup) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.portal_child_collect, null);
            childViewHolder.collectLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_child_collect1);
            childViewHolder.topIcon1 = (ImageView) convertView.findViewById(R.id.iv_child_top1);
            childViewHolder.topIcon2 = (ImageView) convertView.findViewById(R.id.iv_child_top2);
            childViewHolder.topIcon3 = (ImageView) convertView.findViewById(R.id.iv_child_top3);
            childViewHolder.descText1 = (TextView) convertView.findViewById(R.id.tv_child1_desc);
            childViewHolder.collectLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_child_collect2);
            childViewHolder.topIcon4 = (ImageView) convertView.findViewById(R.id.iv_child_top4);
            childViewHolder.topIcon5 = (ImageView) convertView.findViewById(R.id.iv_child_top5);
            childViewHolder.topIcon6 = (ImageView) convertView.findViewById(R.id.iv_child_top6);
            childViewHolder.descText2 = (TextView) convertView.findViewById(R.id.tv_child2_desc);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A recycled row may still show a description opened for another group, so when this group
        // is not the chosen one every description and pointer icon is hidden. When it is the
        // chosen one they are left as they are.
        if ((childViewHolder.descText1.getVisibility()==View.VISIBLE ||
                childViewHolder.descText2.getVisibility()==View.VISIBLE) && selectedGroup!=i) {
            childViewHolder.descText1.setVisibility(View.GONE);
            childViewHolder.topIcon1.setVisibility(View.GONE);
            childViewHolder.topIcon2.setVisibility(View.GONE);
            childViewHolder.topIcon3.setVisibility(View.GONE);
            childViewHolder.descText2.setVisibility(View.GONE);
            childViewHolder.topIcon4.setVisibility(View.GONE);
            childViewHolder.topIcon5.setVisibility(View.GONE);
            childViewHolder.topIcon6.setVisibility(View.GONE);
        }

        // Both lines are cleared so a reused row is refilled for this group. The first line holds
        // up to three collectors whenever the group has any.
        childViewHolder.collectLayout1.removeAllViews();
        childViewHolder.collectLayout2.removeAllViews();
        if (childViewHolder.collectLayout1.getChildCount() == 0 && groups.get(i).getCollectorInfoList().size()>0) {
            // With 4 collectors, indexes 0 to 2 go here with descText1 and topIcon1 to topIcon3,
            // and index 3 goes below with descText2 and topIcon4 to topIcon6; flag false marks the
            // first line.
            for (int k=0; k<Math.min(3, groups.get(i).getCollectorInfoList().size()); k++) {
                childView = createChildView(i, k, childViewHolder, childViewHolder.descText1, childViewHolder.topIcon1, childViewHolder.topIcon2, childViewHolder.topIcon3, false);
                childViewHolder.collectLayout1.addView(childView);
            }
        }
        // Runs only when the group has more than three collectors; flag true tells the click
        // handler and showCollector that these items belong to the second line.
        if (childViewHolder.collectLayout2.getChildCount() == 0 && groups.get(i).getCollectorInfoList().size()-3>0) {
            for (int j=0; j<groups.get(i).getCollectorInfoList().size()-3; j++) {
                childView = createChildView(i, j+3, childViewHolder, childViewHolder.descText2, childViewHolder.topIcon4, childViewHolder.topIcon5, childViewHolder.topIcon6, true);
                childViewHolder.collectLayout2.addView(childView);
            }
        }
        return convertView;
    }

    /**
     * Inflates one collector item for group i at index j and wires its tap. descText and the three
     * icons are those of the line the item goes into, and flag says which line that is.
     */
    private View createChildView(final int i, final int j, final ChildViewHolder childViewHolder, final TextView descText, final ImageView topIcon1, final ImageView topIcon2, final ImageView topIcon3, final boolean flag) {
        int width = DeviceInfo.getScreenWidth(context);
        childView = LayoutInflater.from(context).inflate(R.layout.collect_child_view, null);
        final ImageView imageView = (ImageView) childView.findViewById(R.id.iv_collect_img);
        final TextView textView = (TextView) childView.findViewById(R.id.tv_collect_name);
        final RelativeLayout layout = (RelativeLayout) childView.findViewById(R.id.rl_child_view);

        // Name and image are set only when i is a valid group position; the item is still sized
        // and made clickable either way.
        if (groups.size() > i) {
            textView.setText(((CollectorInfo) groups.get(i).getCollectorInfoList().get(j)).collectorName);
            if (((CollectorInfo) groups.get(i).getCollectorInfoList().get(j)).is_get) {
                String iconName = ((CollectorInfo) groups.get(i).getCollectorInfoList().get(j)).collectorIcon;
                // A collected item shows the drawable whose name is collectorIcon, found at run
                // time, and getIdentifier gives 0 if no such drawable exists. An uncollected item
                // shows the default icon but still shows its name.
                imageView.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
            } else {
                imageView.setImageResource(R.drawable.ic_collect_default);
            }
        }
        // The right margin is half of the screen width left after two 31 dp side spaces and three
        // 85 dp items. If dpToPx gives 93 and 255 px, a 1080 px screen leaves 1080 - 186 - 765 =
        // 129, which integer division halves to 64 px.
        int itemWidth = (width - 2 * DeviceInfo.dpToPx(context, 31) - 3 * DeviceInfo.dpToPx(context, 85)) / 2;
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) layout.getLayoutParams();
        linearParam.setMargins(0, 0, itemWidth, 0);
        layout.setLayoutParams(linearParam);
        // The tag keeps the collector's index in its group, 0 to 2 in the first line and 3 onward
        // in the second, for the click handler and showCollector.
        layout.setTag(j);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap in a different group from the chosen one resets the choice, tells the
                // listener and shows this item, without the hide toggle.
                if (selectedGroup != -1 && selectedGroup != i) {
                    selectedGroup = -1;
                    selectedChild = -1;
                    if (listener != null) {
                        listener.clearSelection();
                    }
                    showCollector(i, childViewHolder, layout, flag);
                } else {
                    // Tapping the item whose description is already open in this line hides that
                    // description and the line's icons, while selectedGroup and selectedChild keep
                    // their values. Any other tap shows this item.
                    if (descText.getVisibility() == View.VISIBLE && selectedChild == (int) layout.getTag()) {
                        descText.setVisibility(View.GONE);
                        topIcon1.setVisibility(View.GONE);
                        topIcon2.setVisibility(View.GONE);
                        topIcon3.setVisibility(View.GONE);
                    } else {
                        showCollector(i, childViewHolder, layout, flag);
                    }
                }
            }
        });
        return childView;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // The child row itself is not selectable; taps are handled by each item's own listener.
        return false;
    }

    class GroupViewHolder  {
       private TextView groupTitle;
       private TextView groupNum;
    }

    class ChildViewHolder {
       private LinearLayout collectLayout1;
       private ImageView topIcon1;
       private ImageView topIcon2;
       private ImageView topIcon3;
       private TextView descText1;
       private LinearLayout collectLayout2;
       private ImageView topIcon4;
       private ImageView topIcon5;
       private ImageView topIcon6;
       private TextView descText2;
    }


    /**
     * Lets the host clear whatever selection it keeps when the chosen group changes here.
     */
    public interface CollectorSelectionListener {
        void clearSelection();
    }

    public void setListener(CollectorSelectionListener listener) {
        this.listener = listener;
    }

    /**
     *TODO 这个方法太长，需重新整理一下
     */
    public void showCollector(int i, ChildViewHolder childViewHolder, RelativeLayout layout, boolean flag) {
        selectedGroup = i;
        selectedChild = (int) layout.getTag();
        // For the first line, its description gets the text, the second line's description and
        // icons are hidden, and the tag 0, 1 or 2 picks which of topIcon1 to topIcon3 stays
        // visible.
        if (!flag) {
            CollectorInfo collector = (CollectorInfo) groups.get(i).getCollectorInfoList().get((int) layout.getTag());
            if (collector.is_get) {
                childViewHolder.descText1.setVisibility(View.VISIBLE);
                childViewHolder.descText1.setText(collector.collectorDesc);
                childViewHolder.descText2.setVisibility(View.GONE);
                childViewHolder.topIcon4.setVisibility(View.GONE);
                childViewHolder.topIcon5.setVisibility(View.GONE);
                childViewHolder.topIcon6.setVisibility(View.GONE);
                // The pointer icon sits above the tapped position, so tag 1, for instance, leaves
                // only topIcon2 visible.
                switch ((int) layout.getTag()) {
                    case 0:
                        childViewHolder.topIcon1.setVisibility(View.VISIBLE);
                        childViewHolder.topIcon2.setVisibility(View.GONE);
                        childViewHolder.topIcon3.setVisibility(View.GONE);
                        break;
                    case 1:
                        childViewHolder.topIcon1.setVisibility(View.GONE);
                        childViewHolder.topIcon2.setVisibility(View.VISIBLE);
                        childViewHolder.topIcon3.setVisibility(View.GONE);
                        break;
                    case 2:
                        childViewHolder.topIcon1.setVisibility(View.GONE);
                        childViewHolder.topIcon2.setVisibility(View.GONE);
                        childViewHolder.topIcon3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // The second line mirrors the first: the first line's description and icons hide, and
            // tags 3, 4 and 5 pick topIcon4, topIcon5 or topIcon6. A group with more than six
            // collectors gives tags from 6 up, which reach the default case, so the description
            // shows with no pointer icon.
            CollectorInfo collector = (CollectorInfo) groups.get(i).getCollectorInfoList().get((int) layout.getTag());
            if (collector.is_get) {
                childViewHolder.descText2.setVisibility(View.VISIBLE);
                childViewHolder.descText1.setVisibility(View.GONE);
                childViewHolder.topIcon1.setVisibility(View.GONE);
                childViewHolder.topIcon2.setVisibility(View.GONE);
                childViewHolder.topIcon3.setVisibility(View.GONE);
                childViewHolder.descText2.setText(collector.collectorDesc);
                switch ((int) layout.getTag()) {
                    case 3:
                        childViewHolder.topIcon4.setVisibility(View.VISIBLE);
                        childViewHolder.topIcon5.setVisibility(View.GONE);
                        childViewHolder.topIcon6.setVisibility(View.GONE);
                        break;
                    case 4:
                        childViewHolder.topIcon4.setVisibility(View.GONE);
                        childViewHolder.topIcon5.setVisibility(View.VISIBLE);
                        childViewHolder.topIcon6.setVisibility(View.GONE);
                        break;
                    case 5:
                        childViewHolder.topIcon4.setVisibility(View.GONE);
                        childViewHolder.topIcon5.setVisibility(View.GONE);
                        childViewHolder.topIcon6.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}

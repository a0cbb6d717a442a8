/*
 * Renders the shop as an expandable list: each ShopGroup is a header showing its store type, with
 * exactly one child row holding three horizontal rows of goods tiles for props 0–2, 3–5 and 6
 * onward. createGoodsView inflates each tile, picks the name by locale and the icon and price text
 * by prop and currency type, and spaces tiles evenly across the screen width. Tapping a tile plays
 * a sound and then either opens the invite screen for the free diamond entry, refuses energy when
 * the container is full, or shows ShopDialog, whose confirm button reports the purchase to
 * ShopBuyListener and closes the dialog.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ShopGroup;
import com.belleno.walkup.beans.StoreProp;
import com.belleno.walkup.dialog.ShopDialog;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class ShopExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<ShopGroup> groups;

    /**
     * Overwritten for every tile createGoodsView builds; the tile click handlers capture the prop
     * list and index, not these fields.
     */
    private TextView goodsNameView, addText, expandText;

    private ImageView buyTypeIcon, goodsImage, expandIcon;

    private RelativeLayout goodsLayout;

    private PreferenceStore dataManager;

    /**
     * One dialog instance is reused for every tile's purchase prompt.
     */
    private ShopDialog purchaser;

    private ImageLoader imageLoader;

    ShopBuyListener listener;

    public ShopExpandableAdapter(Context context, List<ShopGroup> groups) {
        this.context = context;
        this.groups = groups;

        imageLoader = new ImageLoader(context);
        purchaser = new ShopDialog(context);
        dataManager = PreferenceStore.getInstance();
    }

    /**
     * Replaces the groups and redraws the list with the new data.
     */
    public void setGroups(List<ShopGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {

        // Each group has exactly one child row, which lays out all of that group's goods.
        return 1;
    }

    @Override
    public Object getGroup(int i) {

        return groups.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; getChildView reads the group's prop list directly.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are their positions and the single child's id is 0, so ids are stable only
        // while the group order does not change.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        if (convertView == null) {

            holder = new GroupViewHolder();
            // Inflated without a parent, so the layout's root layout params are not applied from
            // XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_group, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_shop_label);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The label is cleared before the new text is set so a recycled header never briefly keeps
        // an old value.
        holder.clear();
        holder.labelView.setText(groups.get(groupPosition).getStoreType());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;

        if (convertView == null) {

            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_child, null);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_shop_desc);
            holder.childLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_shop_child1);
            holder.childLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_shop_child2);
            holder.childLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_shop_child3);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Clearing removes every tile from all three rows and resets the params of rows 2 and 3.
        // Without it, the child-count checks below would find old tiles on a recycled view and
        // skip refilling.
        holder.clear();
        // With a description, row 1 gets a 20dp bottom margin and rows 2 and 3 keep the plain
        // params set by clear(). Without one, the description is hidden, row 1 gets a 20dp top
        // margin, row 2 gets 10dp top, and row 3 gets 10dp top and 20dp bottom.
        if (groups.get(groupPosition).getStoreDesc() != null && !TextUtils.equals(groups.get(groupPosition).getStoreDesc(), "")) {
            holder.descView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, DeviceInfo.dpToPx(context, 20));
            holder.childLayout1.setLayoutParams(params1);

            holder.descView.setText("- " + groups.get(groupPosition).getStoreDesc() + " -");
        } else {
            holder.descView.setVisibility(View.GONE);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, DeviceInfo.dpToPx(context, 20), 0, 0);
            holder.childLayout1.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, DeviceInfo.dpToPx(context, (float) 10), 0, 0);
            holder.childLayout2.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, DeviceInfo.dpToPx(context, (float) 10), 0, DeviceInfo.dpToPx(context, 20));
            holder.childLayout3.setLayoutParams(params3);
        }

        final List<StoreProp> propList = groups.get(groupPosition).getPropList();

        if (propList != null && propList.size() > 0) {
            // Row 1 takes up to the first three props; for example, 8 props fill row 1 with
            // indexes 0–2, row 2 with 3–5 and row 3 with 6–7.
            if (holder.childLayout1.getChildCount() == 0) {
                if (propList.size() < 3) {
                    for (int i = 0; i < propList.size(); i++) {
                        View itemView = createGoodsView(propList, i);
                        holder.childLayout1.addView(itemView);
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        View itemView = createGoodsView(propList, i);
                        holder.childLayout1.addView(itemView);
                    }
                }
            }
        }

        // Math.min caps row 2 at three tiles; 4 props put only index 3 here.
        if (propList != null && holder.childLayout2.getChildCount() == 0 && propList.size() - 3 > 0) {
            for (int i = 0; i < Math.min(3, propList.size() - 3); i++) {
                View itemView = createGoodsView(propList, i + 3);
                holder.childLayout2.addView(itemView);
            }
        }

        if (propList != null && holder.childLayout3.getChildCount() == 0 && propList.size() - 6 > 0) {
            // Row 3 has no cap and takes every prop from index 6 on, so 10 props give it four
            // tiles.
            for (int i = 0; i < propList.size() - 6; i++) {
                View itemView = createGoodsView(propList, i + 6);
                holder.childLayout3.addView(itemView);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {


        return true;
    }

    /**
     * Builds one tile for props[position]; position is the index in the group's list and decides
     * the special free-diamond case.
     */
    private View createGoodsView(final List<StoreProp> props, final int position){

        View goodsView = LayoutInflater.from(this.context).inflate(R.layout.item_shop_goods, null);
        goodsNameView = (TextView) goodsView.findViewById(R.id.tv_goods_name);
        buyTypeIcon = (ImageView) goodsView.findViewById(R.id.iv_goods_buytype);
        addText = (TextView) goodsView.findViewById(R.id.tv_goods_add);
        goodsImage = (ImageView) goodsView.findViewById(R.id.iv_goods);
        expandText = (TextView) goodsView.findViewById(R.id.tv_goods_expand);
        expandIcon = (ImageView) goodsView.findViewById(R.id.iv_goods_expandtype);
        goodsLayout = (RelativeLayout) goodsView.findViewById(R.id.rl_shop_goods);

        DisplayMetrics dm;
        int width;
        int space;

        dm = DeviceInfo.getDisplayMetrics2(context);

        width = dm.widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)goodsLayout.getLayoutParams();
        // Three 105dp tiles leave the rest of the width split into four equal gaps, and each tile
        // gets one gap as its left margin. For example, 1080px wide with 105dp equal to 315px
        // gives (1080 - 945) / 4 = 33px.
        space = (width - DeviceInfo.dpToPx(context, (float) 105) * 3)/4;
        params.setMargins(space, 0, 0, 0);
        goodsLayout.setLayoutParams(params);

        // A Chinese currency setting shows the prop's name, and any other setting shows its
        // English name.
        if (LocaleUtils.isCurrencyChinese()){
            goodsNameView.setText(props.get(position).getName());
        }else {
            goodsNameView.setText(props.get(position).getNameEn());
        }

        // A diamond prop at index 0 is the free entry: it uses a local image, the "5-100" label,
        // and a tap opens the invite screen instead of the purchase dialog.
        if (TextUtils.equals(props.get(position).getPropType(), "diamond") && position == 0){
            goodsImage.setImageResource(R.drawable.shop_free);
        }else {
            imageLoader.loadAvatar(props.get(position).getImgurl(), goodsImage);
        }

        // Switching on a String requires getPropType to be non-null, because a null value throws a
        // NullPointerException.
        switch (props.get(position).getPropType()){
            case "diamond":
                buyTypeIcon.setVisibility(View.VISIBLE);
                buyTypeIcon.setImageResource(R.drawable.shop_little_diamonds);
                if (position == 0){
                    addText.setText("5-100");
                }else {
                    addText.setText("+" + props.get(position).getPropNum());
                }

                break;
            case "money":
                buyTypeIcon.setVisibility(View.VISIBLE);
                buyTypeIcon.setImageResource(R.drawable.shop_expand_gold);
                addText.setText("+" + props.get(position).getPropNum());
                break;
            case "energy":
                buyTypeIcon.setVisibility(View.VISIBLE);
                buyTypeIcon.setImageResource(R.drawable.map_energy);
                addText.setText("+" + props.get(position).getPropNum());
                break;
            // Petfood, supply and unknown types leave the type icon and amount text as inflated.
            case "petfood":

                break;
            case "supply":

                break;
            default:
                break;
        }

        // Money and diamond prices show the number with a matching icon; "rmb" hides the icon and
        // formats, for example, 12 as "CNY 12.00"; any other currency leaves the price views as
        // inflated.
        switch (props.get(position).getCurrencyType()){
            case "money":
                expandIcon.setVisibility(View.VISIBLE);
                expandText.setText("" + props.get(position).getCurrencyNum());
                expandIcon.setImageResource(R.drawable.homepage_gold);
                break;
            case "diamond":
                expandIcon.setVisibility(View.VISIBLE);
                expandText.setText("" + props.get(position).getCurrencyNum());
                expandIcon.setImageResource(R.drawable.shop_sold_diamond);
                break;
            case "rmb":
                expandText.setText("CNY " + props.get(position).getCurrencyNum() + ".00");
                expandIcon.setVisibility(View.GONE);
                break;
        }

        goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundManager.playSound(1);

                if (TextUtils.equals(props.get(position).getPropType(), "diamond") && position == 0){
                    ActivityNavigator.openInviteFriends(context);
                }else if (TextUtils.equals(props.get(position).getPropType(), "energy")
                        && dataManager.getInt("container", 0) == new LocalStore(context).readCounter()){
                    ToastUtils.showToast(context, context.getString(R.string.container_max));
                } else {
                    // The dialog shows the prop image and price. Its confirm button reports the
                    // prop id, currency type, clicked view and index to the listener, then always
                    // dismisses the dialog, even when no listener is set.
                    purchaser.show(props.get(position).getImgurl(), props.get(position).getCurrencyNum(), props.get(position).getCurrencyType(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onBuyClick(props.get(position).getId(), props.get(position).getCurrencyType(), v, position);
                                    }
                                    purchaser.dismiss();
                                }
                            });
                }
            }
        });


        return goodsView;
    }

    public void setListener(ShopBuyListener listener) {
        this.listener = listener;
    }

    public interface ShopBuyListener{
        void onBuyClick(int id, String currencyType, View v, int position);
    }

    class GroupViewHolder{
        TextView labelView;

        void clear(){
            labelView.setText(null);
        }
    }

    class ChildViewHolder{
        TextView descView;
        LinearLayout childLayout1, childLayout2, childLayout3;

        void clear(){

            childLayout1.removeAllViews();
            childLayout2.removeAllViews();
            childLayout3.removeAllViews();

            // Rows 2 and 3 go back to default params so margins from a group without a description
            // do not carry over; getChildView always reassigns row 1's params.
            childLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            childLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            descView.setText(null);
        }
    }
}

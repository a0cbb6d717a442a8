/*
 * Feeds a ListView with reward entries. setRewardList swaps in a new list and triggers a redraw.
 * getView inflates a row or reuses one through a cached holder, shows each entry's nickname, and
 * shows a point icon on every row except the last.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ResRealReward;

import java.util.List;

public class GetRewardListAdapter extends BaseAdapter {
    List<ResRealReward.RealReward> rewardList;
    Context context;


    public GetRewardListAdapter(Context context) {
        this.context = context;
    }

    public void setRewardList(List<ResRealReward.RealReward> rewardList) {
        this.rewardList = rewardList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is only reached once a non-empty list
        // has been set.
        return rewardList != null&&rewardList.size() > 0 ? rewardList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return rewardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GetRewardViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_reward_list, null);
            holder = new GetRewardViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GetRewardViewHolder) convertView.getTag();
        }
        holder.nameText.setText(rewardList.get(position).getNickName());

        // Compares object identity with the last element, so with three entries rows 0 and 1 show
        // the icon and row 2 hides it. Visibility is set both ways because recycled rows keep
        // their old state.
        if (rewardList.get(position) == rewardList.get(rewardList.size()-1)){
            holder.pointIcon.setVisibility(View.GONE);
        }else {
            holder.pointIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class GetRewardViewHolder {
        TextView nameText;
        ImageView pointIcon;
        GetRewardViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_reward_name);
            pointIcon = (ImageView) view.findViewById(R.id.iv_reward_point);

        }
    }
}

/*
 * Binds a list of daily step counts to rows, each with an arc whose maximum is 10000 steps, the
 * count as text, and a rating title chosen by step range. setSteps replaces the list and redraws,
 * and a null list gives no rows.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.shinelw.library.ColorArcProgressBar;
import com.belleno.walkup.R;
import com.belleno.walkup.beans.DayStepInfo;

import java.util.List;

public class HealthStepAdapter extends BaseListAdapter {

    private Context context;
    private List<DayStepInfo> steps;

    public HealthStepAdapter(Context context) {
        this.context = context;
    }

    public void setSteps(List<DayStepInfo> steps) {
        this.steps = steps;
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        HealthViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new HealthViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_passport_health, parent, false);

            viewHolder.progressBar = (ColorArcProgressBar) convertView.findViewById(R.id.cpb_step);
            viewHolder.stepNumText = (TextView) convertView.findViewById(R.id.tv_health_step_num);
            viewHolder.titleText= (TextView) convertView.findViewById(R.id.tv_health_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HealthViewHolder) convertView.getTag();
        }

        // A recycled row is set back to 0 and no title before this position's values go in.
        viewHolder.reset();

        int stepNum = steps.get(position).getStepNum();
        // The maximum stays at 10000 while counts can be higher, as the ranges below go well past
        // it.
        viewHolder.progressBar.setMaxValues(10000.0F);
        viewHolder.progressBar.setCurrentValues(stepNum);
        viewHolder.stepNumText.setText(String.valueOf(stepNum));
        int title;
        // Upper bounds are inclusive: 500 gives sucks and 501 justsoso, 12000 gives great and
        // 12001 perfect. A negative count falls in the first range, and only counts above 100000
        // reach the warning title.
        if (stepNum <= 500) {
            title = R.string.step_title_sucks;
        } else if (500 < stepNum && stepNum <= 3000) {
            title = R.string.step_title_justsoso;
        } else if (3000 < stepNum && stepNum <= 6000) {
            title = R.string.step_title_notbad;
        } else if (6000 < stepNum && stepNum <= 12000) {
            title = R.string.step_title_great;
        } else if (12000 < stepNum && stepNum <= 20000) {
            title = R.string.step_title_perfect;
        } else if (20000 < stepNum && stepNum <= 100000) {
            title = R.string.step_title_master;
        } else {
            title = R.string.step_title_warning;
        }
        viewHolder.titleText.setText(title);

        return convertView;
    }

    @Override
    public int getCount() {
        return steps != null ? steps.size() : 0;
    }

    static class HealthViewHolder {

        ColorArcProgressBar progressBar;
        TextView stepNumText;
        TextView titleText;

        void reset() {
            progressBar.a();
            stepNumText.setText("0");
            titleText.setText(null);
        }
    }
}

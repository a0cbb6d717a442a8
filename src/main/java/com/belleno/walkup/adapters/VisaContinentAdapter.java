/*
 * Lists continents with their visa country counts, one row per entry, showing the continent name
 * and a count string that ContinentCodeHelper builds from the name and the size of the entry's
 * country list. The count string is coloured from its start through the first path separator. Rows
 * are inflated and bound on request from the parent DataBindAdapter, and addItems appends entries
 * and notifies that parent.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.VisaContinentCountryInfo;
import com.belleno.walkup.utils.ContinentCodeHelper;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VisaContinentAdapter extends DataBinder {
    private List<VisaContinentCountryInfo> logs = new ArrayList<>();
    private Context context;
    private ContinentCodeHelper formatter;
    /**
     * A single span object is created once and attached to every bound row's fresh
     * SpannableString.
     */
    private ForegroundColorSpan highlightSpan;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContinentHolder((VisaContinentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public VisaContinentAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        formatter = new ContinentCodeHelper(context);
        // The highlight colour is resolved from resources once, at construction.
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.a92a4b1));
    }

    public VisaContinentHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_passport_visa_country, parent, false);
        return new VisaContinentHolder(v);
    }

    public void bindContinentHolder(VisaContinentHolder holder, int position) {
        String continentName = logs.get(position).getContinentName();
        // The count is the number of countries in this continent's list, so an empty list gives 0.
        int size = logs.get(position).getList().size();
        String continentText = formatter.getCacheKeyByName(continentName, size);
        SpannableString string = new SpannableString(continentText);
        // highlight the text up to and including the separator
        string.setSpan(highlightSpan, 0, continentText.indexOf(File.separator) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.continentName.setText(continentName);
        holder.countryCount.setText(string);
    }

    public void addItems(List<VisaContinentCountryInfo> items) {
        logs.addAll(items);
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class VisaContinentHolder extends RecyclerView.ViewHolder {
        private TextView continentName;
        private TextView countryCount;

        public VisaContinentHolder(View itemView) {
            super(itemView);
            continentName = (TextView) itemView.findViewById(R.id.tv_visa_continent_name);
            countryCount = (TextView) itemView.findViewById(R.id.tv_visa_continent_country_num);
        }
    }

}

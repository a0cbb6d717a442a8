/*
 * Shows one row per country entry, each with a circular flag image loaded from the entry's URL, a
 * formatted date and the country name. The parent DataBindAdapter inflates rows through
 * newViewHolder and fills them through bindViewHolder, while addItems appends countries and
 * notifies that parent.
 */
package com.belleno.walkup.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.VisaContinentCountryInfo;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.image.ImageLoader;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class VisaCountryAdapter extends DataBinder {
    private List<VisaContinentCountryInfo.VisaCountry> countries = new ArrayList<>();
    private Context context;
    /**
     * One loader is created per adapter and reused for every row's flag.
     */
    private ImageLoader imageLoader;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountryHolder((VisaCountryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public VisaCountryAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    public VisaCountryHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_passport_visa_national_flag, parent, false);
        return new VisaCountryHolder(v);
    }

    public void bindCountryHolder(VisaCountryHolder holder, int position) {
        VisaContinentCountryInfo.VisaCountry country = countries.get(position);
        // ImageLoader loads the flag into the recycled ImageView, with the default flag drawable
        // passed as the fallback image.
        imageLoader.loadCircleWithFallback(country.getCountryImgUrl(), holder.flag, R.drawable.ic_national_flag_default);
        // DateUtils.formatDate turns the entry's timestamp into display text.
        holder.date.setText(DateUtils.formatDate(country.getTimstamp()));
        holder.name.setText(country.getCountryName());
    }

    public void addItems(List<VisaContinentCountryInfo.VisaCountry> items) {
        // Items are appended and never replaced, so calling addItems again with the same list
        // shows each country twice.
        countries.addAll(items);
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return countries.size();
    }

    static class VisaCountryHolder extends RecyclerView.ViewHolder {
        private ImageView flag;
        private TextView date;
        private TextView name;

        public VisaCountryHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.iv_visa_national_flag);
            date = (TextView) itemView.findViewById(R.id.tv_visa_date);
            name = (TextView) itemView.findViewById(R.id.tv_country_name);
        }
    }

}

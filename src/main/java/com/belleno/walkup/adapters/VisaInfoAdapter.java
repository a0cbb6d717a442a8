/*
 * Fills a single summary row: a title giving the stored city and country counts with both numbers
 * coloured, and seven per-continent texts that ContinentCodeHelper builds from the continent data
 * passed to setInfo. The city and country counts come from preferences, while the continent counts
 * come from the VisaContinentInfo object, so setInfo must be called before the row binds. The
 * parent DataBindAdapter inflates the row through newViewHolder and fills it through
 * bindViewHolder.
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
import com.belleno.walkup.beans.VisaContinentInfo;
import com.belleno.walkup.utils.ContinentCodeHelper;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

public class VisaInfoAdapter extends DataBinder {
    /**
     * This stays null until setInfo runs, yet getItemCount reports one row from the start and
     * binding dereferences it.
     */
    private VisaContinentInfo info;
    private Context context;
    private PreferenceStore prefs;
    private ContinentCodeHelper formatter;
    private ForegroundColorSpan highlightSpan;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInfoHolder((VisaInfoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public VisaInfoAdapter(DataBindAdapter adapter, Context context) {
        super(adapter);
        this.context = context;
        prefs = PreferenceStore.getInstance();
        formatter = new ContinentCodeHelper(this.context);
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
    }

    public VisaInfoHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_passport_visa_continent_info, parent, false);
        return new VisaInfoHolder(v);
    }

    public void bindInfoHolder(VisaInfoHolder holder, int position) {
        // A second span with the same colour is needed because attaching one span object twice to
        // a Spannable moves it instead of adding another.
        ForegroundColorSpan countrySpan = new ForegroundColorSpan(highlightSpan.getForegroundColor());
        // Both counts default to 0 when not stored.
        String cityNum = String.valueOf(prefs.getInt("cityNum", 0));
        String countryNum = String.valueOf(prefs.getInt("countryNum", 0));

        String countPhrase = context.getString(R.string.passport_visa_count_info, cityNum, countryNum);
        SpannableString string = new SpannableString(countPhrase);

        // fixed positions of the two numbers inside the localized template
        if (LocaleUtils.isCurrencyChinese()) {
            // For Chinese, the city number starts at offset 6 and the country number starts 6
            // characters after the city number ends; with cityNum 3 and countryNum 12 the spans
            // run from 6 to 7 and from 13 to 15.
            string.setSpan(highlightSpan, 6, cityNum.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(countrySpan, cityNum.length() + 12, cityNum.length() + 12 + countryNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Otherwise the city number starts at 17 and the country number starts 12 characters
            // after the city number ends; with cityNum 3 and countryNum 12 the spans run from 17
            // to 18 and from 30 to 32. The template must keep these prefix lengths for the colours
            // to land on the numbers.
            string.setSpan(highlightSpan, 17, cityNum.length() + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(countrySpan, cityNum.length() + 29, cityNum.length() + 29 + countryNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.title.setText(string);

        // Each continent's count is passed to getCacheKeyById with a numeric id, and each id must
        // stay paired with its matching getter and TextView.
        holder.asiaText.setText(formatter.getCacheKeyById(1, info.getAsia()));
        holder.oceaniaText.setText(formatter.getCacheKeyById(6, info.getOceania()));
        holder.northAmericaText.setText(formatter.getCacheKeyById(4, info.getNorthAmerica()));
        holder.europeText.setText(formatter.getCacheKeyById(2, info.getEurope()));
        holder.antarcticaText.setText(formatter.getCacheKeyById(7, info.getAntarctica()));
        holder.southAmericaText.setText(formatter.getCacheKeyById(5, info.getSouthAmerica()));
        holder.africaText.setText(formatter.getCacheKeyById(3, info.getAfrica()));

    }

    public void setInfo(VisaContinentInfo src) {
        info = src;
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whether or not data has been set.
        return 1;
    }

    static class VisaInfoHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView asiaText;
        private TextView oceaniaText;
        private TextView northAmericaText;
        private TextView europeText;
        private TextView antarcticaText;
        private TextView southAmericaText;
        private TextView africaText;

        public VisaInfoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_user_visainfo);

            asiaText = (TextView) itemView.findViewById(R.id.tv_visa_asia);
            oceaniaText = (TextView) itemView.findViewById(R.id.tv_visa_oceania);
            northAmericaText = (TextView) itemView.findViewById(R.id.tv_visa_northamerica);
            europeText = (TextView) itemView.findViewById(R.id.tv_visa_europe);
            antarcticaText = (TextView) itemView.findViewById(R.id.tv_visa_antarctica);
            southAmericaText = (TextView) itemView.findViewById(R.id.tv_visa_southamerica);
            africaText = (TextView) itemView.findViewById(R.id.tv_visa_africa);
        }
    }

}

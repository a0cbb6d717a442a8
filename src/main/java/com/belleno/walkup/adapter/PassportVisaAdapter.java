/*
 * Lays out a visa list for a multi-view-type RecyclerView adapter. Position 0 is a summary row,
 * then each continent gets a category row followed by one row per country. loadInfo fills a
 * position-to-view-type map and passes the summary count, the continent list and a flattened
 * country list to three binders. The base adapter resolves each position through
 * getEnumFromPosition. For example, continents A with two countries and B with one give INFO at 0,
 * CATEGORY at 1, COUNTRY at 2 and 3, CATEGORY at 4 and COUNTRY at 5.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.belleno.walkup.beans.PassportVisaInfo;
import com.belleno.walkup.beans.VisaContinentCountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 护照:签证
 */
public class PassportVisaAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter {

    /**
     * The declaration order sets the ordinals stored in viewTypes (INFO 0, CATEGORY 1, COUNTRY 2),
     * so reordering these constants changes the meaning of every stored value.
     */
    enum ViewType {
        CONTINENT_INFO, CONTINENT_CATEGORY, CONTINENT_COUNTRY
    }

    /**
     * Position to ViewType ordinal, rebuilt on each loadInfo call.
     */
    private SparseIntArray viewTypes;

    /**
     * Each binder is registered under its enum constant and fetched again in loadInfo to receive
     * its data.
     */
    public PassportVisaAdapter(final Context context) {
        putBinder(ViewType.CONTINENT_INFO, new com.belleno.walkup.adapters.VisaInfoAdapter(this, context));
        putBinder(ViewType.CONTINENT_CATEGORY, new com.belleno.walkup.adapters.VisaContinentAdapter(this, context));
        putBinder(ViewType.CONTINENT_COUNTRY, new com.belleno.walkup.adapters.VisaCountryAdapter(this, context));
        viewTypes = new SparseIntArray();
    }

    /**
     * info.getList() and each continent's getList() must be non-null, since both are iterated
     * without checks.
     */
    public void loadInfo(PassportVisaInfo info) {

        // Clearing first drops positions left from an earlier, longer load.
        viewTypes.clear();

        int index = 0;
        List<VisaContinentCountryInfo.VisaCountry> countries = new ArrayList<VisaContinentCountryInfo.VisaCountry>();

        List<VisaContinentCountryInfo> continents = info.getList();

        // The summary row always takes position 0, even when there are no continents.
        viewTypes.put(index, ViewType.CONTINENT_INFO.ordinal());

        for (int l = 0;l<continents.size();l++){
            // index is incremented before each put, so rows pack right after the summary at
            // position 1 with no gaps.
            index++;
            viewTypes.put(index, ViewType.CONTINENT_CATEGORY.ordinal());

            for (VisaContinentCountryInfo.VisaCountry country : continents.get(l).getList()) {
                index++;
                viewTypes.put(index, ViewType.CONTINENT_COUNTRY.ordinal());
                // Countries from every continent go into one list in display order, which is the
                // order the country binder receives them.
                countries.add(country);
            }
        }

        ((com.belleno.walkup.adapters.VisaInfoAdapter) getDataBinder(ViewType.CONTINENT_INFO))
                .setInfo(info.getMyContinentsCityNum());
        ((com.belleno.walkup.adapters.VisaContinentAdapter) getDataBinder(ViewType.CONTINENT_CATEGORY)).
                addItems(info.getList());
        ((com.belleno.walkup.adapters.VisaCountryAdapter) getDataBinder(ViewType.CONTINENT_COUNTRY))
                .addItems(countries);
    }

    @Override
    public Enum getEnumFromOrdinal(int viewType) {
        return viewTypeAt(viewType);
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        return getViewType(position);
    }

    public ViewType getViewType(int position) {
        // SparseIntArray.get returns 0 for an unset position, which is CONTINENT_INFO's ordinal,
        // so positions past the end resolve to the summary type.
        int type = viewTypes.get(position);
        if (ViewType.CONTINENT_INFO.ordinal() == type) {
            return ViewType.CONTINENT_INFO;
        } else if (ViewType.CONTINENT_CATEGORY.ordinal() == type) {
            return ViewType.CONTINENT_CATEGORY;
        } else if (ViewType.CONTINENT_COUNTRY.ordinal() == type) {
            return ViewType.CONTINENT_COUNTRY;
        }
        // Any stored value other than the three ordinals falls through to the country type.
        return ViewType.CONTINENT_COUNTRY;
    }

    public ViewType viewTypeAt(int viewType) {
        // Throws ArrayIndexOutOfBoundsException for any value outside 0 to 2.
        return ViewType.values()[viewType];
    }
}

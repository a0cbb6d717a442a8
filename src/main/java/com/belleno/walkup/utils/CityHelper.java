/*
 * Resolves cities of the continent the stored user is currently on. The constructor reads the user
 * from PreferenceStore and loads that continent's JSON resource once. Both lookups then scan the
 * cached city list in its stored order.
 */
package com.belleno.walkup.utils;

import android.content.Context;

import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.ContinentInfo;
import com.belleno.walkup.beans.UserInfo;

import java.util.List;

public class CityHelper {
    private Context context;
    private PreferenceStore userSession;
    private UserInfo userInfo;
    private ContinentInfo continentInfo;
    private List<CityInfo> cityList;

    public CityHelper(Context context) {
        this.context = context;

        userSession = PreferenceStore.getInstance();
        userInfo = userSession.getUserInfo();
        continentInfo = JsonResourceLoader.loadContinentInfo(context, WorldMap.mapRawResIds.get(userInfo.getNowContinents()));
        cityList = continentInfo.getCityInfoList();
    }

    /**
     * Linear scan that returns the first city with a matching id, or null when none matches.
     */
    public CityInfo findCityById(int cityId) {
        CityInfo cInfo = null;
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getCityId() == cityId) {
                cInfo = cityList.get(i);
                break;
            }
        }
        return cInfo;
    }

    public boolean isLastCity(int cityId) {
        boolean isLastCity = false;
        // Compares against the last entry by list position, so the list must be non-empty and
        // ordered with the final city last.
        if (cityId == cityList.get(cityList.size() - 1).getCityId()) {
            isLastCity = true;
        }

        return isLastCity;
    }
}

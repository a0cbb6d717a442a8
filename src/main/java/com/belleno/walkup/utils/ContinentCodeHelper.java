/*
 * Builds cache keys of the form "zoomLevel/code" for continent map data. The code comes either
 * from a numeric continent id or from a continent name matched against localized string resources.
 * The two lookups use different code tables, so the same continent can give different keys
 * depending on which method is called. Unknown input maps to code 0.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.util.SparseArray;

import com.belleno.walkup.R;

import java.io.File;

public class ContinentCodeHelper {
	private SparseArray<String> cache;

	private Context context;

	/**
	 * 大洲id对应的编码
	 * @param cid 大洲id
	 * @return
	 */
	private int toContinentSizeCode(int cid) {
		// Ids 1 and 5 share code 20, and any id outside 1–7 falls through to 0.
		int code = 0;
		switch (cid) {
		case 1: // 亚洲
		case 5: // 南美
			code = 20;
			break;
		case 2: // 欧洲
			code = 42;
			break;
		case 3: // 非洲
			code = 14;
			break;
		case 4: // 北美洲
			code = 43;
			break;
		case 6: // 大洋洲
			code = 17;
			break;
		case 7: // 南极洲
			code = 15;
			break;
		default:
			break;
		}
		return code;
	}

	/**
	 * 大洲名字对应的编码
	 * @param name 大洲名
	 * @return
	 */
	private int nameToContinentCode(String name) {
		int code = 0;
		if (name != null) {
			// Matching is exact against the current locale's strings, so a name in another
			// language or with extra spaces yields 0.
			if (name.equals(context.getString(R.string.continent_asia))) {
				code = 20;
			} else if (name.equals(context.getString(R.string.continent_europe))) {
				code = 33;
			} else if (name.equals(context.getString(R.string.continent_africa))) {
				code = 13;
			} else if (name.equals(context.getString(R.string.continent_north_america))) {
				code = 8;
			} else if (name.equals(context.getString(R.string.continent_south_america))) {
				code = 12;
			} else if (name.equals(context.getString(R.string.continent_oceania))) {
				code = 6;
			} else if (name.equals(context.getString(R.string.continent_antarctica))) {
				code = 1;
			}
		}
		return code;
	}

	public ContinentCodeHelper(Context context) {
		this.context = context;
		cache = new SparseArray<String>();
	}

	public String getCacheKeyByName(String name, int zoomLevel) {
		int code = this.nameToContinentCode(name);
		// Example: zoom 3 and the Asia name give "3/20" where File.separator is "/".
		String key = zoomLevel + File.separator + code;
		return key;
	}

	public String getCacheKeyById(int cid, int zoomLevel) {
		int code = this.toContinentSizeCode(cid);
		// Example: id 2 at zoom 5 gives "5/42".
		String key = zoomLevel + File.separator + code;
		return key;
	}
}

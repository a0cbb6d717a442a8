/*
 * Builds continent outlines for a world map and hit-tests points against them. Seven point lists
 * from string-array resources are scaled, turned into closed Paths, and converted to Regions.
 * getContinentAt maps a point to a continent id from 1 to 7, or 0 for none. The static tables and
 * getContinentName use the same ids. The constructor does all parsing, so an instance is ready for
 * drawing and hit testing once built.
 */
package com.belleno.walkup.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.belleno.walkup.R;

import java.util.ArrayList;
import java.util.List;

public class WorldMap {

	/**
	 * Ids 5, 6 and 7 are added once when the class loads; the list is public and mutable.
	 */
	public static List<Integer> extraRegionIds = new ArrayList<Integer>();

	/**
	 * Only ids 1–4 and 7 have entries, so get returns null for 5 and 6.
	 */
	public static SparseArray<String> mapAssetPaths;

	/**
	 * SparseIntArray.get returns 0 for ids with no entry, such as 5 and 6.
	 */
	public static SparseIntArray mapRawResIds;

	/**
	 * Only ids 1–3 have icons.
	 */
	public static SparseIntArray iconResIds;

	private Context context;
	/**
	 * Overwritten by the constructor; a value of 0 or less leaves coordinates unscaled in
	 * buildPath.
	 */
	private float scale = 1f;

	private String[] asiaPoints, europePoints, africaPoints,
			northAmericaPoints, southAmericaPoints, oceaniaPoints,
			antarcticaPoints;

	private Path asiaPath, europePath, africaPath, northAmericaPath,
			southAmericaPath, oceaniaPath, antarcticaPath;

	private Region asiaRegion, europeRegion, africaRegion, northAmericaRegion,
			southAmericaRegion, oceaniaRegion, antarcticaRegion;

	static {
		extraRegionIds.add(5);
		extraRegionIds.add(6);
		extraRegionIds.add(7);

		mapAssetPaths = new SparseArray<String>();
		mapAssetPaths.put(1, "map/map_aisa.png");
		mapAssetPaths.put(2, "map/map_europe.png");
		mapAssetPaths.put(3, "map/map_africa.png");
		mapAssetPaths.put(4, "map/map_north_america.png");
		mapAssetPaths.put(7, "map/map_antarctica.png");

		mapRawResIds = new SparseIntArray();
		mapRawResIds.put(1, R.raw.city_list_asia);
		mapRawResIds.put(2, R.raw.city_list_europe);
		mapRawResIds.put(3, R.raw.city_list_africa);
		mapRawResIds.put(4, R.raw.city_list_north_america);
		mapRawResIds.put(7, R.raw.city_list_africa);

		iconResIds = new SparseIntArray();
		iconResIds.put(1, R.drawable.achievement_icon_asia);
		iconResIds.put(2, R.drawable.achievement_icon_europe);
		iconResIds.put(3, R.drawable.achievement_icon_africa);
	}

	public WorldMap(Context context, float scale) {
		super();
		this.context = context;
		this.scale = scale;

		Resources res = this.context.getResources();
		asiaPoints = res.getStringArray(R.array.asia_points);
		europePoints = res.getStringArray(R.array.europe_points);
		africaPoints = res.getStringArray(R.array.africa_points);
		northAmericaPoints = res.getStringArray(R.array.north_america_points);
		southAmericaPoints = res.getStringArray(R.array.south_america_points);
		oceaniaPoints = res.getStringArray(R.array.oceania_points);
		antarcticaPoints = res.getStringArray(R.array.antarctica_points);

		// Must run after all point arrays are loaded, since buildPath reads them.
		this.initRegions();
	}

	private void initRegions() {
		asiaPath = buildPath(asiaPoints);
		europePath = buildPath(europePoints);
		africaPath = buildPath(africaPoints);
		northAmericaPath = buildPath(northAmericaPoints);
		southAmericaPath = buildPath(southAmericaPoints);
		oceaniaPath = buildPath(oceaniaPoints);
		antarcticaPath = buildPath(antarcticaPoints);

		asiaRegion = new Region();
		europeRegion = new Region();
		africaRegion = new Region();
		northAmericaRegion = new Region();
		southAmericaRegion = new Region();
		oceaniaRegion = new Region();
		antarcticaRegion = new Region();

		// setPath keeps the part of the path inside the clip region, and the clip is the path's
		// own bounds. Those bounds are cast to int, so fractional right and bottom edges may lose
		// up to a pixel.
		asiaRegion.setPath(asiaPath, toRegion(asiaPath));
		europeRegion.setPath(europePath, toRegion(europePath));
		africaRegion.setPath(africaPath, toRegion(africaPath));
		northAmericaRegion
				.setPath(northAmericaPath, toRegion(northAmericaPath));
		southAmericaRegion
				.setPath(southAmericaPath, toRegion(southAmericaPath));
		oceaniaRegion.setPath(oceaniaPath, toRegion(oceaniaPath));
		antarcticaRegion.setPath(antarcticaPath, toRegion(antarcticaPath));
	}

	/**
	 * Continents are tested in id order, so a point inside two overlapping outlines gets the lower
	 * id. Coordinates must be in the same scaled space as the paths.
	 */
	public int getContinentAt(int x, int y) {
		int cid = 0;
		if (asiaRegion.contains(x, y)) {
			cid = 1;
		} else if (europeRegion.contains(x, y)) {
			cid = 2;
		} else if (africaRegion.contains(x, y)) {
			cid = 3;
		} else if (northAmericaRegion.contains(x, y)) {
			cid = 4;
		} else if (southAmericaRegion.contains(x, y)) {
			cid = 5;
		} else if (oceaniaRegion.contains(x, y)) {
			cid = 6;
		} else if (antarcticaRegion.contains(x, y)) {
			cid = 7;
		}
		return cid;
	}

	public static String getContinentName(Context context, int cid) {
		// Unknown ids give an empty string.
		String str = "";
		switch (cid) {
		case 1:
			str = context.getString(R.string.choose_continent_asia);
			break;
		case 2:
			str = context.getString(R.string.choose_continent_europe);
			break;
		case 3:
			str = context.getString(R.string.choose_continent_africa);
			break;
		case 4:
			str = context.getString(R.string.choose_continent_north_america);
			break;
		case 5:
			str = context.getString(R.string.choose_continent_south_america);
			break;
		case 6:
			str = context.getString(R.string.choose_continent_oceania);
			break;
		case 7:
			str = context.getString(R.string.choose_continent_antarctica);
			break;
		default:
			break;
		}
		return str;
	}

	private Region toRegion(Path path) {
		RectF rf = new RectF();
		path.computeBounds(rf, true);

		Region region = new Region();
		region.set((int) rf.left, (int) rf.top, (int) rf.right, (int) rf.bottom);

		return region;
	}

	private Path buildPath(String[] ss) {
		Path path = new Path();
		for (int i = 0; i < ss.length; i++) {

			// Each entry is "x|y", with the pipe escaped because split takes a regex. With scale
			// 2, "10.5|20" becomes the point (21, 40). A missing field throws
			// ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
			String[] pairs = ss[i].split("\\|");

			float x = Float.parseFloat(pairs[0]), y = Float.parseFloat(pairs[1]);

			if (scale > 0) {
				x *= scale;
				y *= scale;
			}

			// The first point starts the outline and later points are joined by straight lines.
			// close() then joins the last point to the first, and an empty array gives an empty
			// path.
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();

		return path;
	}

	/**
	 * Returns the internal Path itself, so caller edits change what is drawn later but not the
	 * Regions already built for hit testing.
	 */
	public Path getAsiaPath() {
		return asiaPath;
	}

	public Path getEuropePath() {
		return europePath;
	}

	public Path getAfricaPath() {
		return africaPath;
	}

	public Path getNorthAmericaPath() {
		return northAmericaPath;
	}

	public Path getSouthAmericaPath() {
		return southAmericaPath;
	}

	public Path getOceaniaPath() {
		return oceaniaPath;
	}

	public Path getAntarcticaPath() {
		return antarcticaPath;
	}

}

/*
 * Reads JSON files bundled as raw resources and turns them into the app's bean objects. It does
 * this either whole, through Gson in parseJson, or field by field with org.json for the city and
 * collector dictionaries. Each loader reads the full resource into a String using the platform
 * default charset and then parses it. Read and parse failures are printed and swallowed, so
 * callers get null, a partly filled list or an empty list rather than an exception.
 */
package com.belleno.walkup.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.ChapterCityPoints;
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.ContinentInfo;
import com.belleno.walkup.beans.PathPoints;
import com.belleno.walkup.beans.PortalAllInfo;
import com.belleno.walkup.beans.TotalAchievementInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResourceLoader {

	public static <T> T parseJson(String strJson, Class<T> dataClasz) {
		Gson mGson = new Gson();
		T data = null;
		try{
			// A new Gson is created for each call. Any parse exception is caught and null is
			// returned, so callers must null-check the result.
			data = mGson.fromJson(strJson, dataClasz);
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 *  载入副本所有数据
	 * @param context
	 * @return
	 */
	public static PortalAllInfo loadPortalAllInfo(Context context) {
		String data = "";
		try {
			InputStream in = context.getResources().openRawResource(R.raw.portallist);
			// available() is taken as the full length of the resource, and the bytes are read in
			// one call. If any step fails, data keeps its initial value and is still handed to
			// parseJson.
			int len = in.available();
			byte b[] = new byte[len];
			in.read(b);
			data = new String(b);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseJson(data, PortalAllInfo.class);
	}

	/**
	 * 根据城市id，从ChapterCityDic加载对应的城市信息
	 * @param context
	 * @param cityInfos
	 * @param toLoadCityIds
	 * @return
     */
	public static List<ChapterCityInfo> loadChapterCities(Context context, List<ChapterCityInfo> cityInfos, List<String> toLoadCityIds) {
		try {

			InputStream in = context.getResources().openRawResource(R.raw.chaptercitydic);
			int len = in.available();
			byte b[] = new byte[len];
			in.read(b);
			String data = new String(b);
			in.close();
			// The caller's list is cleared and refilled in place, and that same list is returned.
			// Entries follow the order of toLoadCityIds.
			cityInfos.clear();
			// A null or empty id list leaves the list cleared and empty.
			if(toLoadCityIds!=null&&toLoadCityIds.size()>0)
			{
				for (int i=0;i<toLoadCityIds.size();i++)
				{
					// The whole dictionary is parsed again for each id. An id missing from the
					// file gives null here, so the next getString throws, and the outer catch ends
					// the loop while keeping the cities already added.
					JSONObject jsonObject = (new JSONObject(data)).optJSONObject(toLoadCityIds.get(i));
					ChapterCityInfo info = new ChapterCityInfo();
					info.chapterNPCWord = new ArrayList<>();
					info.chapterNPCWordEn = new ArrayList<>();
					info.chapterCityPoint = new ChapterCityPoints();
					info.chapterCityPoint.pathPoint = new ArrayList<>();
					info.chapterCityIntroduction = jsonObject.getString("chapterCityIntroduction");
					info.chapterCityIntroductionEn = jsonObject.getString("chapterCityIntroductionEn");
					info.chapterCityLocal = jsonObject.getString("chapterCityLocal");
					info.chapterCityLocalEn = jsonObject.getString("chapterCityLocalEn");
					info.chapterCitySample = jsonObject.getString("chapterCitySample");
					info.chapterCityName = jsonObject.getString("chapterCityName");
					info.chapterCityNameEn = jsonObject.getString("chapterCityNameEn");
					JSONArray inputStrArray = jsonObject.getJSONArray("chapterNPCWord");
					for (int start = 0; start < inputStrArray.length(); start++) {
						String walkInput = inputStrArray.getString(start);
						info.chapterNPCWord.add(walkInput);
					}
					JSONArray inputStrArrayEn = jsonObject.getJSONArray("chapterNPCWordEn");
					for (int start = 0; start < inputStrArrayEn.length(); start++) {
						String walkInput = inputStrArrayEn.getString(start);
						info.chapterNPCWordEn.add(walkInput);
					}
					// Ids must be decimal integer strings. A non-numeric id throws
					// NumberFormatException, which also ends the loop.
					info.ChapterCityId = Integer.parseInt(toLoadCityIds.get(i));
					info.chapterNPCIcon = jsonObject.getString("chapterNPCIcon");
					info.chapterNPCName = jsonObject.getString("chapterNPCName");
					info.chapterNPCNameEn = jsonObject.getString("chapterNPCNameEn");
					JSONObject pointObject = jsonObject.getJSONObject("chapterCityPoint");
					// Coordinates are kept as strings and are not parsed into numbers.
					info.chapterCityPoint.x = pointObject.getString("x");
					info.chapterCityPoint.y = pointObject.getString("y");
					JSONArray pathArray = pointObject.getJSONArray("pathPoint");

					// Path points are appended in the order they appear in the file.
					for (int pathIndex = 0; pathIndex < pathArray.length(); pathIndex++) {
						PathPoints point =new PathPoints();
						point.x= pathArray.getJSONObject(pathIndex).getString("x");
						point.y= pathArray.getJSONObject(pathIndex).getString("y");
						info.chapterCityPoint.pathPoint.add(point);
					}
					cityInfos.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityInfos;
	}

	/**
	 * 根据收藏家的id, 在CollectorDic中找到对应的收藏家信息
	 * @param context
	 * @param idList
     * @return
     */
	public static List<CollectorInfo> loadCollectors(Context context, List<String> idList){
		// The list is created before the try and returned even after an error, so this method
		// never returns null.
		List<CollectorInfo> collectorInfoList = new ArrayList<CollectorInfo>();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.collectordic);
			int len = in.available();
			byte b[] = new byte[len];
			in.read(b);
			String data = new String(b);
			in.close();
			if(idList!=null&&idList.size()>0)
			{
				for (int i=0;i<idList.size();i++)
				{
					// As in the city loader, a missing id makes jsonObject null; the resulting
					// exception ends the loop and the collectors found so far are returned. Ids
					// must parse as integers.
					JSONObject jsonObject = (new JSONObject(data)).optJSONObject(idList.get(i));
					CollectorInfo info = new CollectorInfo();
					info.collectorName = jsonObject.getString("collectorName");
					info.collectorNameEn = jsonObject.getString("collectorNameEn");
					info.collectorDesc = jsonObject.getString("collectorDesc");
					info.collectorDescEn = jsonObject.getString("collectorDescEn");
					info.collectorIcon = jsonObject.getString("collectorIcon");
					info.collectorId = Integer.parseInt(idList.get(i));
					collectorInfoList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return collectorInfoList;
	}

	public static ContinentInfo loadContinentInfo(Context context, int id) {
		String data = "";
		try {
			// Unlike the other loaders, the raw resource id comes from the caller, so any raw file
			// with the ContinentInfo shape can be loaded.
			InputStream in = context.getResources().openRawResource(id);
			int len = in.available();
			byte b[] = new byte[len];
			in.read(b);
			data = new String(b);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseJson(data, ContinentInfo.class);
	}

	public static TotalAchievementInfo loadTotalAchievement(Context context) {
		String data = "";
		try {
			// Reads the bundled achievement file and maps it whole onto TotalAchievementInfo. It
			// returns null if parsing fails.
			InputStream in = context.getResources().openRawResource(R.raw.achievement);
			int len = in.available();
			byte b[] = new byte[len];
			in.read(b);
			data = new String(b);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseJson(data, TotalAchievementInfo.class);
	}

}

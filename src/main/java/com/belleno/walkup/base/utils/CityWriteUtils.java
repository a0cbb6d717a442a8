package com.belleno.walkup.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.MarkerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * City helpers of the old world map. City ids run "city0010" … "city0620"; id / 10 is the
 * city's place on the route: 1-21 Asia ("map_card_aisa"), 22-62 Europe ("map_card_europe").
 */
public class CityWriteUtils {

    private static final String[] CITY_NAMES = {
            "北京", "天津", "济南", "南京", "上海", "杭州", "厦门", "香港", "台北", "首尔",
            "东京", "大阪", "马尼拉", "河内", "曼谷", "吉隆坡", "新加坡", "雅加达", "加尔各答", "新德里",
            "迪拜",
            "伊斯坦布尔", "雅典", "索非亚", "布加勒斯特", "贝尔格莱德", "萨格勒布", "布达佩斯", "维也纳", "布拉格", "华沙",
            "维尔纽斯", "里加", "塔林", "赫尔辛基", "斯德哥尔摩", "奥斯陆", "哥本哈根", "汉堡", "柏林", "慕尼黑",
            "苏黎世", "米兰", "威尼斯", "佛罗伦萨", "罗马", "那不勒斯", "尼斯", "巴塞罗那", "马德里", "里斯本",
            "波尔多", "巴黎", "布鲁塞尔", "阿姆斯特丹", "卢森堡", "伦敦", "爱丁堡", "都柏林", "雷克雅未克", "莫斯科",
            "圣彼得堡"};

    private static final int ASIA_LAST = 21;

    /**
     * Markers of the map now shown, in route order; filled where the map's marker list is built.
     */
    public static List<MarkerInfo> markers = new ArrayList<>();

    /** City id → the city's place in the route list of the cityinfo resource. */
    public static HashMap<String, Integer> vip = new HashMap<String, Integer>();

    static {
        for (int i = 1; i <= CITY_NAMES.length; i++) {
            vip.put(getCityId(i), i);
        }
    }

    /** Set on small screens (narrower than 900 or shorter than 1400 px): markers are drawn smaller. */
    private static boolean smallDensity;
    /** Last distance worked out by getDestance, in km. */
    public static double destance;

    private static String getCityId(int index) {
        return String.format("city%04d", index * 10);
    }

    /**
     * Decodes a drawable or mipmap resource as a bitmap.
     */
    public static Bitmap ReadBitmapById(Activity activity, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream is = activity.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** Place of the city on the route; 0 for an unknown id. */
    public static int getIndexNum(String cityId) {
        if (cityId == null || !cityId.startsWith("city")) {
            return 0;
        }
        try {
            return Integer.parseInt(cityId.substring(4)) / 10;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getCurrentLand(String cityId) {
        return getIndexNum(cityId) > ASIA_LAST ? "map_card_europe" : "map_card_aisa";
    }

    public static String getCityName(String cityId) {
        int index = getIndexNum(cityId);
        if (index < 1 || index > CITY_NAMES.length) {
            return "";
        }
        return CITY_NAMES[index - 1];
    }

    public static int getCityImageResource(String cityId) {
        return getIndexNum(cityId) > ASIA_LAST ? R.drawable.map_card_europe : R.mipmap.world;
    }

    /** Visa fee: the city's place on the route × 10. */
    public static String getCityVisaMoney(String cityId) {
        return String.valueOf(getIndexNum(cityId) * 10);
    }

    /** Whether the city is at or past the given place on the route. */
    public static boolean getCityIndexEnable(String cityId, int index) {
        return getIndexNum(cityId) >= index;
    }

    public static void staticsetDestncy(boolean small) {
        smallDensity = small;
    }

    /**
     * Great-circle distance of two points (longitude, latitude) in km, kept in destance.
     */
    public static void getDestance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        destance = s * 6378.137;
    }

    /**
     * Markers of all cities of the land, laid out along the route over the map (twice the screen,
     * the map's coordinate space); the current city has bmpLevel 1. They are kept in markers.
     */
    public static List<MarkerInfo> getMarkerListInMap(Activity activity, String cityId, String land) {
        int mapWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 2;
        int mapHeight = activity.getWindowManager().getDefaultDisplay().getHeight() * 2;
        Bitmap dot = ReadBitmapById(activity, R.mipmap.map_location_dot);
        if (dot != null && smallDensity) {
            dot = Bitmap.createScaledBitmap(dot, Math.max(1, dot.getWidth() / 2), Math.max(1, dot.getHeight() / 2), true);
        }
        boolean europe = "map_card_europe".equals(land);
        int first = europe ? ASIA_LAST + 1 : 1;
        int last = europe ? CITY_NAMES.length : ASIA_LAST;
        int current = getIndexNum(cityId);
        List<MarkerInfo> list = new ArrayList<MarkerInfo>();
        for (int i = first; i <= last; i++) {
            MarkerInfo m = new MarkerInfo();
            int step = i - first;
            m.id = step;
            m.citycode = getCityId(i);
            m.f_cityid = m.citycode;
            m.f_markername = getCityName(m.citycode);
            // name,english name,url,text
            m.f_describe = m.f_markername + "," + m.f_markername + ", , ";
            m.left = mapWidth / 10 + mapWidth * 8 / 10 * step / (last - first);
            m.top = mapHeight * (step % 2 == 0 ? 4 : 6) / 10;
            m.lan = "0";
            m.lat = "0";
            m.bitmap = dot;
            m.bottomBmp = dot;
            m.bmpLevel = i == current ? 1 : 0;
            list.add(m);
        }
        markers = list;
        return list;
    }

    /**
     * The marker of cityId and, when there is one, the marker after it on the route; empty when
     * the city has no marker on the map.
     */
    public static List<MarkerInfo> getCurrentAndNextMarker(String cityId) {
        List<MarkerInfo> result = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            if (cityId != null && cityId.equals(markers.get(i).citycode)) {
                result.add(markers.get(i));
                if (i + 1 < markers.size()) {
                    result.add(markers.get(i + 1));
                }
                break;
            }
        }
        return result;
    }
}

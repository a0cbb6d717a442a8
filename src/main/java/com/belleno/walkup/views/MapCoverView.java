/*
 * Draws the city markers of one continent and a floating marker with the user's head picture over
 * a map, and turns taps on them into opening a city, downloading its data or showing a toast. The
 * constructor loads the icon bitmaps and the continent's city list, then picks one of three
 * layouts: the user's current continent, another continent listed in the saved continents string,
 * or a locked continent. Each layout walks the city list in order and, on reaching the current
 * city, calls addCurrentCityMarker. That method loads the head image asynchronously and only then
 * creates myLocationMarker and places it with updateMyLocation. A tap on a green city with no
 * local data requests its resource record, downloads the zip, checks its MD5 and unpacks it before
 * the city opens, while the host feeds taps in through checkClickAt and zoom through setScale.
 */
package com.belleno.walkup.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.ContinentInfo;
import com.belleno.walkup.beans.ResFileList;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dao.FileInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CoreApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.FileHelper;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WorldMap;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.marker.MapFloatMarker;
import com.belleno.walkup.views.marker.MapIconMarker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * currentCity and nextCity are the pair the head marker travels between, and markers is drawn and
 * hit-tested in the order cities were added.
 */
public class MapCoverView extends View {
    private Bitmap headBgBitmap;
    private Bitmap headBottomBitmap;
    private Bitmap headBottomBlurBitmap;
    private Bitmap lockBitmap;
    private Bitmap lockDevelopedBitmap;
    private Bitmap greenBitmap;
    private Bitmap startPointBitmap;
    /**
     * City markers in insertion order; onDraw and checkClickAt both follow this order, so an
     * earlier marker wins a tap that also lands on a later one.
     */
    private ArrayList<MapIconMarker> markers;
    /**
     * Map zoom factor given to each marker when it is created and pushed to all of them again by
     * setScale.
     */
    private float scale;
    /**
     * Null until the head image has been delivered in addCurrentCityMarker, so the methods that
     * use it without a null check must not run before then.
     */
    private MapFloatMarker myLocationMarker;
    private boolean isShowGuide;
    private HomepageActivity activity;
    /**
     * City the head marker starts from; nextCity is the one after it in list order, or null when
     * this city is last in the list.
     */
    private CityInfo currentCity;
    private CityInfo nextCity;
    private Paint paint;
    private ApiClient apiClient = ApiClient.getInstance(getContext());
    private DbManager fileInfoDao = DbManager.getInstance(getContext());
    private PreferenceStore userManager;
    private ContinentInfo continentInfo;
    /**
     * City id given at construction; updateMarkers takes its own id and leaves this field
     * unchanged.
     */
    private int cityId;
    private int continentId = 0;
    /**
     * Current continent from the saved user info; it is compared with continentId to choose the
     * marker layout.
     */
    private int nowContinentId = 0;
    private ImageLoader headImageLoader;

    /**
     * continentId selects the continent's raw JSON resource through WorldMap.mapRawResIds, and
     * cityId marks which city becomes currentCity.
     */
    public MapCoverView(HomepageActivity activity, float scale, int continentId, int cityId) {
        super(activity);
        this.activity = activity;
        this.scale = scale;
        this.cityId = cityId;
        this.continentId = continentId;
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        headImageLoader = new ImageLoader(activity);
        userManager = PreferenceStore.getInstance();
        apiClient = ApiClient.getInstance(getContext());
        fileInfoDao = DbManager.getInstance(getContext());
        // Read before the layout choice below, which depends on it.
        nowContinentId = userManager.getUserInfo().getNowContinents();
        try {
            // try-with-resources closes the asset stream as soon as the bitmap is decoded.
            try (InputStream headBgStream = getContext().getAssets().open("map_marker_head_bg.png")) {
                headBgBitmap = BitmapFactory.decodeStream(headBgStream);
            }
            headBottomBlurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_head_bottom_blur);
            headBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_head_bottom);
            lockDevelopedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_lock_developed);
            lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_lock_developed);
            greenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_green);
            startPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_start_point);
            int resId = WorldMap.mapRawResIds.get(continentId);
            continentInfo = JsonResourceLoader.loadContinentInfo(getContext(), resId);
            markers = new ArrayList<>();
            // The saved continents string defaults to null, which isContinentUnlocked treats as no
            // unlocked continents.
            boolean isUnlocked = isContinentUnlocked(userManager.getString("continents", (String) null));
            // Example: continentId 2 with nowContinentId 0 and a saved string "0,2" takes the
            // online layout; with a saved string "0" it takes the locked default layout.
            if (continentId == nowContinentId)
                addCityMarkers();
            else if (isUnlocked)
                addOnlineMarkers();
            else
                addDefaultMarkers();
        } catch (IOException e) {
            // Only an asset or JSON read can raise this, and both come before markers is assigned,
            // so after a failure markers stays null.
            e.printStackTrace();
            LogUtils.logError(e);
        }
    }


    /**
     * Layout for the user's current continent. Index 0 gets the start icon and no listener, any
     * index at or past getDevelopCityNum the undeveloped icon, cities up to and including the one
     * whose id equals cityId the green icon, and later cities the lock icon. Example: six cities,
     * develop count 4, current city at index 2 gives index 0 start, 1 and 2 green, 3 locked, 4 and
     * 5 undeveloped.
     */
    public void addCityMarkers() {
        List<CityInfo> cityInfoList = continentInfo.getCityInfoList();
        boolean hasOpened = false;
        int size = cityInfoList.size();
        for (int i = 0; i < size; i++) {
            CityInfo cityInfo = cityInfoList.get(i);
            List<String> locPoint = cityInfo.getPoint();
            MapIconMarker marker;
            if (i == 0) {
                marker = createMarker(startPointBitmap, locPoint);
            } else if (i >= continentInfo.getDevelopCityNum()) {
                marker = createMarker(lockDevelopedBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_undevelope));
                    }
                });
            } else if (!hasOpened) {
                // hasOpened is still false here, so this city lies before the current city or is
                // the current city itself.
                marker = createMarker(greenBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        // Opens the city when either FileUtils check finds data for its skeleton
                        // name; otherwise the data is fetched first and the city opens after a
                        // verified download.
                        if (FileUtils.hasAssetCityData(getContext(), data.getSkeletonName()) || FileUtils.hasCityData(activity, data.getSkeletonName())) {
                            SoundManager.playSound(1);
                            ActivityNavigator.openCity(getContext(), data);
                        } else {
                            // 检测到当前文件夹中没有城市资源，需要下载后方可打开
                            downloadCityResource(data);
                        }
                    }
                });
            } else {
                marker = createMarker(lockBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_unlock));
                    }
                });
            }
            // This index's marker is already chosen, so setting hasOpened here only locks the
            // cities after it. addCurrentCityMarker adds its own marker before this city's regular
            // one, so the current-city marker is tested first on a tap.
            if (cityInfo.getCityId() == cityId) {
                currentCity = cityInfo;
                nextCity = i < size - 1 ? cityInfoList.get(i + 1) : null;
                hasOpened = true;
                addCurrentCityMarker();
            }
            if (marker != null) {
                marker.data = cityInfo;
                markers.add(marker);
            }
        }
    }

    /**
     * Rebuilds the current-continent layout for a new current city with the same icon choices as
     * addCityMarkers, except that a green city opens straight away without checking for local
     * data. The argument shadows the cityId field, which keeps its old value. addCurrentCityMarker
     * runs again for the matching city, so a new head marker replaces myLocationMarker once its
     * image arrives.
     */
    public void updateMarkers(int cityId) {
        if (markers != null)
            markers = new ArrayList<>();
        List<CityInfo> cityInfoList = continentInfo.getCityInfoList();
        boolean hasOpened = false;
        int size = cityInfoList.size();
        for (int i = 0; i < size; i++) {
            CityInfo cityInfo = cityInfoList.get(i);
            List<String> locPoint = cityInfo.getPoint();
            MapIconMarker marker;
            if (i == 0) {
                marker = createMarker(startPointBitmap, locPoint);
            } else if (i >= continentInfo.getDevelopCityNum()) {
                marker = createMarker(lockDevelopedBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_undevelope));
                    }
                });
            } else if (!hasOpened) {
                marker = createMarker(greenBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ActivityNavigator.openCity(getContext(), data);
                    }
                });
            } else {
                marker = createMarker(lockBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_unlock));
                    }
                });
            }
            if (cityInfo.getCityId() == cityId) {
                currentCity = cityInfo;
                nextCity = i < size - 1 ? cityInfoList.get(i + 1) : null;
                hasOpened = true;
                addCurrentCityMarker();
            }
            if (marker != null) {
                marker.data = cityInfo;
                markers.add(marker);
            }
        }
    }

    /**
     * 未解锁洲
     */
    private void addDefaultMarkers() {
        // Every city past the start is either undeveloped or locked, and none of them opens. The
        // city whose id is 0, if there is one, becomes currentCity; addCurrentCityMarker gives id
        // 0 no icon and no listener, so only the head marker shows there.
        List<CityInfo> cityInfoList = continentInfo.getCityInfoList();
        int size = cityInfoList.size();
        for (int i = 0; i < size; i++) {
            CityInfo cityInfo = cityInfoList.get(i);
            List<String> locPoint = cityInfo.getPoint();
            MapIconMarker marker;
            if (i == 0) {
                marker = createMarker(startPointBitmap, locPoint);
            } else if (i >= continentInfo.getDevelopCityNum()) {
                marker = createMarker(lockDevelopedBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_undevelope));
                    }
                });
            } else {
                marker = createMarker(lockBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_unlock));
                    }
                });
            }
            // Matches id 0 rather than the cityId field, so in a locked continent the head marker
            // stands on that city.
            if (cityInfo.getCityId() == 0) {
                currentCity = cityInfo;
                nextCity = i < size - 1 ? cityInfoList.get(i + 1) : null;
                addCurrentCityMarker();
            }
            if (marker != null) {
                marker.data = cityInfo;
                markers.add(marker);
            }
        }
    }

    /**
     * 已解锁的非当前洲
     */
    private void addOnlineMarkers() {
        // Unlocked continent other than the current one: every developed city past the start is
        // green and opens or downloads, with no locking after the current city. The sound plays
        // before the local-data check, whereas addCityMarkers plays it only when the city opens.
        List<CityInfo> cityInfoList = continentInfo.getCityInfoList();
        int size = cityInfoList.size();
        for (int i = 0; i < size; i++) {
            CityInfo cityInfo = cityInfoList.get(i);
            List<String> locPoint = cityInfo.getPoint();
            MapIconMarker marker;
            if (i == 0) {
                marker = createMarker(startPointBitmap, locPoint);
            } else if (i >= continentInfo.getDevelopCityNum()) {
                marker = createMarker(lockDevelopedBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        ToastUtils.showToast(getContext(), activity.getString(R.string.city_undevelope));
                    }
                });
            } else {
                marker = createMarker(greenBitmap, locPoint);
                marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        if (FileUtils.hasAssetCityData(getContext(), data.getSkeletonName()) || FileUtils.hasCityData(activity, data.getSkeletonName())) {
                            ActivityNavigator.openCity(getContext(), data);
                        } else {
                            // 检测到当前文件夹中没有城市资源，需要下载后方可打开
                            downloadCityResource(data);
                        }
                    }
                });
            }
            // currentCity is set only when a city id equals the cityId field; no hasOpened flag is
            // used in this layout.
            if (cityInfo.getCityId() == cityId) {
                currentCity = cityInfo;
                nextCity = i < size - 1 ? cityInfoList.get(i + 1) : null;
                addCurrentCityMarker();
            }
            if (marker != null) {
                marker.data = cityInfo;
                markers.add(marker);
            }
        }
    }

    /**
     * Asks CoreApi for the city's resource record, sending the user's id and token, the region,
     * the language and the platform name. On error code 4000 with status 1 and a non-null record,
     * the record is stored with isDownLoad false before the file download starts, so the stored
     * row shows an unfinished download until downloadCityFile marks it.
     */
    private void downloadCityResource(CityInfo cityInfo) {
        UserInfo userInfo = userManager.getUserInfo();
        Call<HttpResult<ResFileList>> call = apiClient.createService(CoreApi.class)
                .getCityResourceByCityId(
                        userInfo.getUserId(),
                        userInfo.getToken(),
                        cityInfo.getCityId(),
                        LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(),
                        "android"
                );
        apiClient.enqueueWithLoading(getContext(), call, new BaseCallback<HttpResult<ResFileList>>(getContext()) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFileList>> call, Response<HttpResult<ResFileList>> response) {
                HttpResult<ResFileList> httpResult = response.body();
                // Any other code or status only shows the failure toast and sends no error report.
                if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                    FileInfo cityFileResource = httpResult.getData().getCityFileResource();
                    if (cityFileResource != null) {
                        cityFileResource.setIsDownLoad(false);
                        fileInfoDao.saveFile(cityFileResource);
                        downloadCityFile(cityFileResource, cityInfo);
                    } else {
                        // A success response that carries no city file sends report code 1.
                        FileHelper.uploadErrorReport(getContext(), cityInfo.getCityId(), 1);
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.city_resource_failed));
                    }
                } else {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.city_resource_failed));
                }
            }

            // This override adds no handling of its own, so a failed request shows nothing from
            // this class.
            @Override
            protected void handleFailure(Call<HttpResult<ResFileList>> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the record's file URL as a raw body under the loading tag, saves it as the record's
     * city id plus ".zip" and marks the record downloaded. The file is then checked: only when
     * FileHelper.getFileMd5 equals getFileSign is the zip extracted and the city opened. Example:
     * a record for city 12 is saved as 12.zip, and a mismatched sign deletes that file and sends
     * report code 3.
     */
    private void downloadCityFile(FileInfo fileInfo, CityInfo cityInfo) {
        Call<ResponseBody> call = apiClient.createService(UserRegisterApi.class)
                .fetchUrl(fileInfo.getFileUrl());
        apiClient.enqueueWithLoadingTag(getContext(), getContext().getString(R.string.to_the_city), call, new BaseCallback<ResponseBody>(getContext()) {
            @Override
            protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // 保存文件
                    FileUtils.saveResponseBody(getContext(), response.body(), fileInfo.getCityId() + ".zip");
                    // The record is marked downloaded before the check; each failure branch below
                    // sets it back to false and updates it again.
                    fileInfo.setIsDownLoad(true);
                    fileInfoDao.updateFile(fileInfo);
                    try {
                        String md5ViaZip = FileHelper.getFileMd5(getContext(), fileInfo.getCityId() + ".zip");
                        // TextUtils.equals also accepts two nulls as equal, so a null sign passes
                        // only when the computed MD5 is null too.
                        if (TextUtils.equals(md5ViaZip, fileInfo.getFileSign())) {
                            FileUtils.extractZip(getContext(), fileInfo.getCityId() + ".zip");
                            ActivityNavigator.openCity(getContext(), cityInfo);
                        } else {
                            // The path is built from the external cache directory, while the
                            // report below uses the CityInfo id rather than the record's id.
                            File file = new File(getContext().getExternalCacheDir() + "/" + fileInfo.getCityId() + ".zip");
                            file.delete();
                            fileInfo.setIsDownLoad(false);
                            fileInfoDao.updateFile(fileInfo);
                            FileHelper.uploadErrorReport(getContext(), cityInfo.getCityId(), 3);
                            ToastUtils.showToast(getContext(), getContext().getString(R.string.city_download_failed));
                        }
                    } catch (IOException e) {
                        // On an IOException the record is set back to not downloaded, report code 4
                        // is sent and a toast is shown.
                        e.printStackTrace();
                        fileInfo.setIsDownLoad(false);
                        fileInfoDao.updateFile(fileInfo);
                        FileHelper.uploadErrorReport(getContext(), fileInfo.getCityId(), 4);
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.city_download_failed));
                    }
                } else {
                    // A response outside the 2xx range sends report code 2.
                    FileHelper.uploadErrorReport(getContext(), cityInfo.getCityId(), 2);
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.city_download_failed));
                }
            }

            @Override
            protected void handleFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows the toast and sends no report.
                ToastUtils.showToast(getContext(), getContext().getString(R.string.city_download_failed));
            }
        });
    }

    /**
     * The first two strings of locPoint are parsed as x and y; fewer than two entries throws
     * IndexOutOfBoundsException and a non-numeric entry throws NumberFormatException. A null
     * bitmap is passed on unchanged, which addCurrentCityMarker relies on for city id 0.
     */
    private MapIconMarker createMarker(Bitmap iconBitmap, List<String> locPoint) {
        float x = Float.parseFloat(locPoint.get(0));
        float y = Float.parseFloat(locPoint.get(1));
        return new MapIconMarker<CityInfo>(activity, scale, x, y,  iconBitmap);
    }

    /**
     * Places the head marker between currentCity and nextCity in proportion to the user's
     * kilometres, so currentCity must already be set. If the saved city id differs from
     * currentCity, the list is searched for it; when no city matches, currentCity and nextCity
     * keep their old values.
     */
    public void updateMyLocation() {
        // 更新我的位置标记
        List<String> locPoint;
        List<String> nextPoint = null;
        List<CityInfo> cityInfoList = continentInfo.getCityInfoList();
        UserInfo userInfo = userManager.getUserInfo();
        if (currentCity.getCityId() != userInfo.getNowCityId()) {
            for (int i = 0; i < cityInfoList.size(); i++) {
                if (cityInfoList.get(i).getCityId() == userInfo.getNowCityId()) {
                    currentCity = cityInfoList.get(i);
                    nextCity = i < cityInfoList.size() - 1 ? cityInfoList.get(i + 1) : null;
                    break;
                }
            }
            locPoint = currentCity.getPoint();
            if (nextCity != null)
                nextPoint = nextCity.getPoint();
        } else {
            locPoint = currentCity.getPoint();
            if (nextCity != null)
                nextPoint = nextCity.getPoint();
        }

        int nowKm = userInfo.getNowKm();
        int nextCityKm = userInfo.getNextCityKm();
        // The ratio is nowKm over nextCityKm, or 0 when nextCityKm is 0. Example: nowKm 30 and
        // nextCityKm 120 give 0.25, so moving from (100, 200) toward (300, 400) lands at (150,
        // 250).
        float percent = nextCityKm != 0 ? (float) nowKm / (float) nextCityKm : 0;
        float x = Float.parseFloat(locPoint.get(0));
        float y = Float.parseFloat(locPoint.get(1));
        // With a ratio of 0 or no next city the marker stays on the current city's point.
        if (percent != 0 && nextPoint != null) {
            float x2 = Float.parseFloat(nextPoint.get(0));
            float y2 = Float.parseFloat(nextPoint.get(1));
            // 显示在两个地点之间
            x += (x2 - x) * percent;
            y += (y2 - y) * percent;
        }
        // Before the head image arrives there is no marker yet, and the computed position is
        // simply not kept.
        if (myLocationMarker != null) {
            Bitmap headBitmap = myLocationMarker.headBitmap;
            // The default head drawable is decoded here only to measure its height.
            if (headBitmap == null)
                headBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.map_marker_head_bg);
            // The marker moves between two heights above the point: start lies a full head plus
            // bottom height up, stop half a bottom height lower. Example: y 250, head 80 and
            // bottom 20 give start 150 and stop 160.
            float startValue = y - headBitmap.getHeight() - headBottomBitmap.getHeight();
            float stopValue = y - headBitmap.getHeight() - headBottomBitmap.getHeight() / 2.0F;
            myLocationMarker.startValue = startValue;
            myLocationMarker.endValue = stopValue;
            myLocationMarker.x = x;
            myLocationMarker.y = y;
            myLocationMarker.setAnimationRange(startValue, stopValue);
            invalidate();
        }
    }

    /**
     * Adds a marker for currentCity, which must already be set, and then loads the user's head
     * image; the floating marker exists only after deliver has run.
     */
    private void addCurrentCityMarker() {
        List<String> points = currentCity.getPoint();
        UserInfo userInfo = userManager.getUserInfo();
        MapIconMarker marker;
        // City id 0 gets a null icon and, below, no click listener; any other id gets the green
        // icon and opens or downloads on a tap.
        marker = createMarker(currentCity.getCityId() != 0 ? greenBitmap : null, points);
        marker.data = currentCity;
        if (currentCity.getCityId() != 0) {
            marker.setClickListener(new MapIconMarker.IconMarkerListener<CityInfo>() {
                @Override
                public void onClick(CityInfo data) {
                    SoundManager.playSound(1);
                    if (FileUtils.hasAssetCityData(getContext(), data.getSkeletonName()) || FileUtils.hasCityData(activity, data.getSkeletonName())) {
                        ActivityNavigator.openCity(getContext(), data);
                    } else {
                        // 检测到当前文件夹中没有城市资源，需要下载后方可打开
                        downloadCityResource(data);
                    }
                }
            });
        }
        markers.add(marker);
        // 添加个人信息
        String headUrl = userInfo.getHeadImgurl();
        // process turns the loaded image into the marker icon, and deliver builds the floating
        // marker from that result.
        headImageLoader.loadBitmapAsync(headUrl, new ImageLoader.BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                return ImageLoader.composeMarkerIcon(getContext(), bitmap);
            }

            @Override
            public void deliver(Bitmap bitmap) {
                Bitmap head = bitmap;
                // A null result falls back to the default head drawable, so deliver creates the
                // marker in either case.
                if (head == null) head = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.map_marker_head_bg);
                // The coordinates passed here are overwritten by updateMyLocation two lines below,
                // which sets x, y and the animation range.
                myLocationMarker = new MapFloatMarker(activity, MapCoverView.this, scale, 1.684317E7F, 1.6843172E7F, headBottomBlurBitmap, head, 1.684317E7F, 1.6843172E7F, 2000L);
                myLocationMarker.data = currentCity;
                updateMyLocation();
                myLocationMarker.setClickListener(new MapFloatMarker.FloatMarkerListener<CityInfo>() {
                    @Override
                    public void onClick(CityInfo data) {
                        SoundManager.playSound(1);
                        // A tap on the head opens the user's own detail screen through the friend
                        // detail route.
                        ActivityNavigator.openFriendDetailFromHome(getContext(), userInfo.getUserId(), true);
                    }

                    @Override
                    public void onSelect(CityInfo data) {
                        // Selecting the head hides its next-station display and redraws.
                        myLocationMarker.setShowNextStation(false);
                        invalidate();
                    }
                });
                invalidate();
                // Starts the head animation, which onDetachedFromWindow stops.
                resetLocationMarker();
                // Centres the map on the city's own point, not on the head's interpolated
                // position.
                activity.centerOnPoint(new PointF(Float.parseFloat(points.get(0)), Float.parseFloat(points.get(1))));
            }
        });
    }

    /**
     * myLocationMarker is null until the head image has been delivered, so this must not be called
     * before then.
     */
    public void setLocationMarkerShown(boolean isShow) {
        myLocationMarker.setShowNextStation(isShow);
        invalidate();
    }

    /**
     * Returns null until the head image has been delivered.
     */
    public MapFloatMarker getmMyLocationMarker() {
        return myLocationMarker;
    }

    /**
     * Pushes the new zoom into every city marker and the head marker, so all of them use the same
     * factor on the next draw.
     */
    public void setScale(float scale) {
        this.scale = scale;
        for (MapIconMarker marker : markers) {
            marker.scale = scale;
        }
        if (myLocationMarker != null)
            myLocationMarker.scale = this.scale;
        invalidate();
    }

    /**
     * Draws city markers in list order, then the guide bubble, then the head marker, so the head
     * stays on top. The guide bubble belongs to the second marker, so showing the guide needs at
     * least two markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MapIconMarker marker : markers) {
            marker.drawIcon(canvas);
        }
        if (isShowGuide) {
            markers.get(1).drawGuideBubble(canvas);
        }
        if (myLocationMarker != null) {
            myLocationMarker.drawIcon(canvas);
        }
    }

    /**
     * Takes effect on the next draw, since no invalidate is issued here.
     */
    public void setIsShowGuide(boolean isShowGuide) {
        this.isShowGuide = isShowGuide;
    }

    /**
     * Every run of decimal digits in the string counts as one unlocked continent id. Example: "0,2"
     * gives 0 and 2. The current continent never counts as unlocked here.
     */
    private boolean isContinentUnlocked(String continentsInfo) {
        ArrayList<Integer> unlockedContinents = new ArrayList<>();
        if (continentsInfo != null && continentsInfo.length() > 0) {
            // A string that starts with a non-digit yields an empty first part, which is skipped;
            // a digit run too large for int throws NumberFormatException.
            for (String part : continentsInfo.split("\\D+")) {
                if (!part.isEmpty())
                    unlockedContinents.add(Integer.parseInt(part));
            }
        }
        return continentId != nowContinentId && unlockedContinents.contains(continentId);
    }

    /**
     * Tests city markers in list order and stops at the first one that reports a hit. Only when no
     * city marker hits does the head marker get the tap, and then both handleClick and isBubbleHit
     * are called.
     */
    public void checkClickAt(float oriX, float oriY) {
        // Each tap position is written through the error log.
        LogUtils.logError(String.format("checkClickListener:oriX=%s,oriY=%s", oriX, oriY));
        boolean isHit = false;
        if (markers != null) {
            for (MapIconMarker marker : markers) {
                isHit = marker.handleClick(oriX, oriY);
                if (isHit) break;
            }
        }
        if (myLocationMarker != null && !isHit) {
            myLocationMarker.handleClick(oriX, oriY);
            myLocationMarker.isBubbleHit(oriX, oriY);
        }
    }

    /**
     * Moves the head marker to the saved position. On a continent just entered there is no
     * current city yet; updateMarkers lays it out.
     */
    public void refresh() {
        if (currentCity != null) {
            updateMyLocation();
        }
    }

    /**
     * Needs myLocationMarker, which exists only after the head image has been delivered.
     */
    public void resetLocationMarker() {
        myLocationMarker.startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The head's animator repeats forever, so it stops with the view.
        if (myLocationMarker != null) myLocationMarker.stopAnimation();
    }
}

/*
 * Shows a draggable world map with city markers and a vertical energy bar, and turns stored step
 * energy into distance by sending it to the server. onCreate builds the views, loads the user's
 * data and the map, starts polling, and checks achievements. A tap on the walking animation posts
 * handler message 155, which calls commitEnergyToServer. Each reply in onMsgComplete is routed by
 * its request tag; a successful commit may chain exactly one follow-up request (arrive city, event
 * or visa question), and that reply opens a dialog. The user info, current energy, land id and
 * decoded map bitmap are shared by every step and are re-saved to preferences after each change.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.belleno.walkup.R;
import com.belleno.walkup.activities.HomepageActivity;
import com.belleno.walkup.activities.IndexActivity;
import com.belleno.walkup.base.bean.BaseResult;
import com.belleno.walkup.base.bean.CityInfo;
import com.belleno.walkup.base.bean.EventQuestionInfoResult;
import com.belleno.walkup.base.bean.MapCityDetailInfo;
import com.belleno.walkup.base.bean.MarkerInfo;
import com.belleno.walkup.base.bean.UnLockCityResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.bean.UserLocationInfo;
import com.belleno.walkup.base.bean.VisaQuestionInfoResult;
import com.belleno.walkup.base.bean.VisonInfoResult;
import com.belleno.walkup.base.inter.From;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.AlertDialogUtils;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.CityWriteUtils;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.Inject;
import com.belleno.walkup.base.utils.LogUtils;
import com.belleno.walkup.base.utils.PageCtrl;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.PhoneUtils;
import com.belleno.walkup.base.utils.StringUtils;
import com.belleno.walkup.base.view.CityDetailPopWindow;
import com.belleno.walkup.base.view.GifView;
import com.belleno.walkup.base.view.MapTopTitleView;
import com.belleno.walkup.base.view.VerticalProgressBar;
import com.belleno.walkup.map.DragImageView;
import com.belleno.walkup.map.MapBitmapUtils;
import com.belleno.walkup.map.OnMarkerItemClickListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class StepMapActivity extends BaseStepActivity implements HttpResponseInter{
    @From(R.id.div_main)
    public DragImageView dragImageView;
    @From(R.id.tv_energy_max)
    TextView maxEnergyTv;
    @From(R.id.m_map_title_view)
    MapTopTitleView m_map_title_view;
    @From(R.id.gf_walk)
    public GifView gf_walk;
    @From(R.id.tv_select_other_map)
    public ImageView tv_select_other_map;
    @From(R.id.m_vertical_progressbar)
    public VerticalProgressBar m_vertical_progressbar;
    private AlertDialogUtils mAlertDialogUtil;

    /**
     * Energy units; 50 units buy one km, so the value sent is currentEnergy / 50 and the tank cap
     * shown is f_container * 50.
     */
    int currentEnergy;
    int width;
    int height;
    private int window_width;
    private int window_height;

    UserInfo userInfo;
    Bitmap mapBitmap;
    String currentland;
    CityDetailPopWindow mCityDetailPopWindow;
    CityInfo cityInfo;
    MapCityDetailInfo mMapCityDetailInfo;
    AlertDialogUtils dialog;
    /**
     * Field rather than local because the marker-click listener assigns it in both the cache-hit
     * and loop branches before storing it.
     */
    int counter = 0;
    private ViewTreeObserver viewTreeObserver;
    int state_height;
    /**
     * Set on each commit and read once when the commit reply arrives, to decide whether to show
     * the Europe change dialog.
     */
    boolean isJoinNewMainLand;
    LinearLayout lin_student_full_screen;
    TextView tv_student_release_energy;
    /**
     * Read from the intent extra "isFromNewStudent" in initData; when true, doStudentInfo
     * overrides the energy values.
     */
    boolean isFromSutdent;
    Dialog stuDialog;
    /**
     * Maps the city index to one achievement id: exactly 5000 gives 23, 100 or more gives 22, 50
     * to 99 gives 21, 25 to 49 gives 20, 10 to 24 gives 19, 1 to 9 gives 18, and 0 or less gives
     * none. For example, 30 checks 20.
     */
    private void achieveCity() {
        int destancy = CityWriteUtils.getIndexNum(userInfo.f_now_city);
        if (destancy == 5000) {
            checkAchieveState(23);
        } else if (destancy > 99) {
            checkAchieveState(22);
        } else if (destancy > 49) {
            checkAchieveState(21);
        } else if (destancy > 24) {
            checkAchieveState(20);
        } else if (destancy > 9) {
            checkAchieveState(19);
        } else if (destancy > 0) {
            checkAchieveState(18);
        }
        // This is checked separately from the chain above. An index above 60 can therefore trigger
        // two checks; for example, 65 checks both 21 and 28.
        if (destancy > 60) {
            checkAchieveState(28);
        }
    }
    private void achieveLand() {
        // Checks 27 only when the land for the current city is exactly "map_card_europe"; an empty
        // or other land id checks nothing.
        String landId = CityWriteUtils.getCurrentLand(userInfo.f_now_city);
        if (!StringUtils.isEmpty(landId) && landId.equals("map_card_europe")) {
            checkAchieveState(27);
        }
    }
    /**
     * Forces energy to 2500 and the tank to 50, so the cap label reads 2500 and a commit sends
     * 2500 / 50 = 50 km. The value is written to the bar, the field, StepDetector and the base
     * class so they all agree.
     */
    private void doStudentInfo() {
        // Guards against being called before userInfo is loaded, because f_container is written
        // below.
        if(userInfo==null) userInfo = mSpUtil.getUserInfo();
        lin_student_full_screen = (LinearLayout) findViewById(R.id.lin_student_full_screen);
        tv_student_release_energy = (TextView) findViewById(R.id.tv_student_release_energy);
        lin_student_full_screen.setVisibility(View.VISIBLE);
        tv_student_release_energy.setVisibility(View.VISIBLE);
        m_vertical_progressbar.setCurrentEnergyAndTotalEnergy(2500, 50);
        currentEnergy = 2500;
        userInfo.f_container = 50;
        StepDetector.setEnergy(2500);
        super.resetEnergy(2500);
    }

    /**
     * Must run before initMap, which reads currentland and userInfo. The student override runs
     * before the bar update below, so the bar shows the forced 2500/50.
     */
    private void initData() {
        userInfo = mSpUtil.getUserInfo();
        currentEnergy = StepDetector.getEnergy();
        LogUtils.e("能量---StepMap---------" + currentEnergy);
        currentland = CityWriteUtils.getCurrentLand(userInfo.f_now_city);
        myBundle = getIntent().getExtras();
        if(myBundle!=null) {
            isFromSutdent = myBundle.getBoolean("isFromNewStudent",false);
        }
        if(isFromSutdent) {
            doStudentInfo();
        }
        m_vertical_progressbar.setCurrentEnergyAndTotalEnergy(currentEnergy, userInfo.f_container);
        // The cap is the container count times 50; for example, a container of 40 displays 2000.
        maxEnergyTv.setText(getString(R.string.energy_tank_cap, String.valueOf(userInfo.f_container * 50)));
    }

    /**
     * The window size sets the decode size of the background bitmap. With loadResource false, a
     * bitmap that is already cached is reused; on the first call none exists, so it is decoded
     * anyway.
     */
    final void initMap(boolean loadResource) {
        WindowManager manager = this.getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        setMapDrawableAndMarker(loadResource, getCurLandBackground(), currentland, userInfo.f_now_city);
    }
    /**
     * Taken from inside the title view rather than injected, so setListener must run after
     * initView.
     */
    public Button btn_back;
    private void initView() {
        btn_back = (Button) m_map_title_view.findViewById(R.id.btn_back);
        FontColor.textview_bold(maxEnergyTv, this);
        // 设置资源
        gf_walk.setMovieResource(R.raw.walk_map);
        // 设置显示时间
        gf_walk.setMovieTime(50);
        // Created once and reused for every marker tap; onBackPressed dismisses it first.
        mCityDetailPopWindow = new CityDetailPopWindow(this);
    }

    // 设置点击监听器
    private void setListener() {
        tv_select_other_map.setOnClickListener(new StepOnClickListener(this));
        gf_walk.setOnClickListener(new StepOnClickListener(this));
        btn_back.setOnClickListener(new StepOnClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back closes the city popup first, then an open event dialog, and only leaves the
        // activity when neither is showing.
        if (mCityDetailPopWindow != null && mCityDetailPopWindow.isShowing()) {
            mCityDetailPopWindow.dismiss();
            soundsUtils.startSounds(3);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dialogCancel();
            soundsUtils.startSounds(3);
        } else
            super.onBackPressed();
    }


    @Override
    protected void onStop() {
        // Stops the map's centering thread and pauses the GIF; onResume unpauses the GIF.
        super.onStop();
        dragImageView.clearCenterThread();
        gf_walk.setPaused(true);
    }

    /**
     * The zoom thread is stopped before submitting. It is restarted when the server replies or
     * the request fails.
     */
    public void commitEnergyToServer() {
        dragImageView.stopZoomThread();
        // The student hint is hidden as soon as energy is submitted.
        if(tv_student_release_energy!=null&&tv_student_release_energy.getVisibility()==View.VISIBLE) {
            tv_student_release_energy.setVisibility(View.GONE);
        }
        String urlString;
        // Special case: when the arrive city is that id and no km have been travelled yet, a fixed
        // km=50 is sent regardless of energy, and the flag is set so that the reply shows the
        // Europe dialog.
        if(TextUtils.equals(userInfo.f_arrive_city,"city0220")&&userInfo.f_now_km==0) {
            isJoinNewMainLand = true;
            // The random term appends a double in [0, 300), so each query string differs.
            urlString = "userid=" + userInfo.f_userid + "&km=50"
                    + "&toke=" + userInfo.f_toke + "&random=" + Math.random()*300;
        } else {
            isJoinNewMainLand = false;
            // Integer division drops the remainder: 275 energy sends km=5, and the 25 left over is
            // not sent.
            urlString = "userid=" + userInfo.f_userid + "&km="
                    + currentEnergy / 50 + "&toke=" + userInfo.f_toke+ "&random=" + Math.random()*300;
        }
        // The "commitEnergy" tag is what onMsgComplete matches to route this reply.
        httpRequest.request("commitEnergy", Api.commEnergy, false, urlString, this, null);
    }

    /**
     * Only sets CityWriteUtils.staticsetDestncy(true) when the screen is narrower than 900 or
     * shorter than 1400. For example, 720x1280 sets it, while 1080x1920 makes no call. It runs
     * before the markers are built in initMap.
     */
    public void demenDsity() {
        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        if (width < 900 || height < 1400) {
            CityWriteUtils.staticsetDestncy(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gf_walk.isPaused())
            gf_walk.setPaused(false);
        LogUtils.e("能量---stepmap----------" + currentEnergy);
    }
    boolean isStrudentClick;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // isStrudentClick is set only by a walk tap with enough energy. The next touch anywhere
        // while the student overlay is visible then leaves for HomepageActivity with "bool" true.
        // The event is consumed, and the flag is reset so this happens once.
        if(lin_student_full_screen!=null&&ev!=null&&lin_student_full_screen.getVisibility()==View.VISIBLE&&isStrudentClick) {
            isStrudentClick = false;
            finish();
            startActivity(new Intent(this, HomepageActivity.class).putExtra("bool", true));
            clearActivity();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    };
    @Override
    public void onError(HttpException error, String msg) {
        Toast.makeText(this, R.string.commit_energy_net_error, Toast.LENGTH_SHORT).show();
        mProgressDialogUtils.dismissDialog();
        dragImageView.startZoomThread();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_select_other_map:
                soundsUtils.startSounds(2);
                PageCtrl.startOtherMapForResult(this, currentland, userInfo);
                break;
            case R.id.gf_walk:
                // Negative energy is clamped to 0. Below 50, the km sent would be 0, so no request
                // is made.
                if(currentEnergy<0) currentEnergy=0;
                if (currentEnergy < 50) {
                    Toast.makeText(this, "能量多点再提交吧", Toast.LENGTH_SHORT).show();
                } else {
                    isStrudentClick = true;
                    // In that city, a walk tap requests version info instead of committing; the
                    // "version" reply shows an update dialog or a wait dialog.
                    if(userInfo.f_now_city.equals("city0590")) {
                        httpRequest.requestNoParams("version", Api.version, this);
                    } else {
                        soundsUtils.startSounds(10);
                        mProgressDialogUtils.showDialog(this, "正在提交能量");
                        // Message 155 goes through the handler to genCallback, which calls
                        // commitEnergyToServer after the progress dialog is shown.
                        Message msg = new Message();
                        msg.what = 155;
                        sendDelayHandlerMessageS(msg, 0);
                    }
                }
                break;
            case R.id.btn_back:
                soundsUtils.startSounds(3);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_map);
        Inject.inject(this);
        demenDsity();
        initView();
        initData();
        initMap(false);
        setListener();
        startTimerPoll(false, 1000L, 3000L);
        updateEXPMoneyLevel(null);
        getCityInfo();
        achieveCity();
        achieveLand();
    }

    /**
     * Loads the bundled cityinfo JSON only once. It reads available() bytes as the whole resource
     * and decodes them as UTF-8. The marker-click loop reads cityInfo.citylist from it.
     */
    public void getCityInfo() {
        if (cityInfo == null) {
            String cityJson = "";
            try {
                InputStream source = getResources().openRawResource(R.raw.cityinfo);
                byte[] b = new byte[source.available()];
                source.read(b);
                cityJson = EncodingUtils.getString(b, "utf-8");
                source.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cityInfo = ParseJson.getBean(cityJson, CityInfo.class);
        }
    }

    public int getCurLandBackground() {
        // Only the exact id "map_card_aisa" selects world; any other land id selects world_b.
        return currentland.equals("map_card_aisa") ? R.mipmap.world : R.mipmap.world_b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            String viewType = intent.getExtras().getString("viewType");
            if (viewType != null) {
                if (userInfo == null)
                    userInfo = mSpUtil.getUserInfo();
                if (viewType.equals("map_card_aisa")) {
                    setMapDrawableAndMarker(true, R.mipmap.world, viewType, userInfo.f_now_city);
                    dragImageView.setCanMoveToCenter(true);
                    m_map_title_view.updateView(userInfo, viewType);
                } else if (viewType.equals("map_card_europe")) {
                    setMapDrawableAndMarker(true, R.mipmap.world_b, viewType, userInfo.f_now_city);
                    dragImageView.setCanMoveToCenter(true);
                    m_map_title_view.updateView(userInfo, viewType);
                } else if (viewType.endsWith("map_card_europe_lock")) {
                }
            }
        }
    }

    @Override
    public void onMsgComplete(String url, ResponseInfo<String> responseInfo) {
        // For a commit reply: a null parse shows an error and restarts zoom. Status "1" applies
        // the new position, persists it and deducts energy. Status "0" restarts zoom and may
        // return to IndexActivity.
        if (TextUtils.equals(url, "commitEnergy")) {
            UserLocationInfo locationInfo = ParseJson.getBean(responseInfo.result, UserLocationInfo.class);
            if (locationInfo == null) {
                Toast.makeText(this, R.string.commit_energy_servrt_error, Toast.LENGTH_SHORT).show();
                mProgressDialogUtils.dismissDialog();
                dragImageView.startZoomThread();
            } else if (locationInfo.status.equals("1")) {
                userInfo.f_now_km = locationInfo.f_now_km;
                userInfo.f_next_ckm = locationInfo.f_next_ckm;
                userInfo.f_now_city = locationInfo.f_now_city;
                String cityid = locationInfo.need_visa;
                // The arrive city is taken from need_visa in this reply.
                userInfo.f_arrive_city = cityid;

                dragImageView.setUserInfo(userInfo);
                dragImageView.startZoomThread();
                // Each field is stored separately; rank, money and experience are unchanged by
                // this reply but are stored from the current userInfo.
                mSpUtil.putInt("f_now_km", userInfo.f_now_km);
                mSpUtil.putInt("f_next_ckm", userInfo.f_next_ckm);
                mSpUtil.putInt("f_rank", userInfo.f_rank);
                mSpUtil.putString("f_now_city", userInfo.f_now_city);
                mSpUtil.putString("f_arrive_city", userInfo.f_arrive_city);
                mSpUtil.putInt("f_money", userInfo.f_money);
                mSpUtil.putInt("f_now_exp", userInfo.f_now_exp);
                mSpUtil.putInt("f_next_exp", userInfo.f_next_exp);

                // Energy is reduced by consumekm * 50 and floored at 0. With 275 energy and
                // consumekm 5, 275 > 250 leaves 25; with consumekm 6, 275 > 300 is false, so
                // energy becomes 0.
                if (currentEnergy > locationInfo.consumekm * 50) {
                    currentEnergy = currentEnergy - locationInfo.consumekm * 50;
                } else {
                    currentEnergy = 0;
                }
                // The same value goes to the base class, StepDetector and the bar so the next poll
                // does not restore the old amount.
                resetEnergy(currentEnergy);
                StepDetector.setEnergy(currentEnergy);
                m_vertical_progressbar.setCurrentEnergyAndTotalEnergy(currentEnergy, userInfo.f_container);
                maxEnergyTv.setText(getString(R.string.energy_tank_cap, String.valueOf(userInfo
                        .f_container * 50)));
                // At most one follow-up is sent, in priority order: city unlock, then event, then
                // visa question, then the Europe dialog when the fixed km=50 branch was used.
                if (!locationInfo.unlockcity.equals("0")) {
                    String urlString = "userid=" + userInfo.f_userid + "&cityid=" + locationInfo.unlockcity
                            + "&toke=" + userInfo.f_toke;
                    httpRequest.request("arrivecity", Api.arrivecity, false, urlString, this, null);
                } else {
                    if (locationInfo.unlockevent != 0) {
                        String urlString = "userid=" + userInfo.f_userid + "&eventid=" + locationInfo.unlockevent
                                + "&toke=" + userInfo.f_toke;
                        httpRequest.request("getevent", Api.getevent, false, urlString, this, null);
                    } else {
                        if (!locationInfo.need_visa.equals("0")) {
                            String urlString = "userid=" + userInfo.f_userid + "&cityid=" + locationInfo.need_visa
                                    + "&toke=" + userInfo.f_toke;
                            httpRequest.request("getvisaquestion", Api.getvisaquestion, false, urlString, this, null);
                        }else if(isJoinNewMainLand) {
                            isJoinNewMainLand = false;
                            new AlertDialogUtils(this).createChangeEuropeDialog(new AlertDialogUtils.OnVoteListener()
                            {
                                @Override
                                public void voted(int choice)
                                {
                                }
                            });
                        }
                    }
                }
                // The progress dialog closes once the follow-up request is issued, not when its
                // reply arrives.
                mProgressDialogUtils.dismissDialog();
            } else if (locationInfo.status.equals("0")) {
                mProgressDialogUtils.dismissDialog();
                dragImageView.startZoomThread();
                // Error code "4109" sends the user to IndexActivity and clears the task; other
                // status "0" errors only close the dialog.
                if(locationInfo.errorcode.equals("4109")) {
                    Intent intent = new Intent(this, IndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        } else if (TextUtils.equals(url, "arrivecity")) {
            // For a city-unlock reply, a type 4 event dialog is opened first, then the user's
            // city, km, money and experience are updated.
            UnLockCityResult unLockCityResult = ParseJson.getBean(responseInfo.result, UnLockCityResult.class);
            if (unLockCityResult == null)
                Toast.makeText(this, R.string.commit_energy_servrt_error, Toast.LENGTH_SHORT).show();
            else if (unLockCityResult.status.equals("1")) {
                dialog = new AlertDialogUtils(this);
                dialog.createEventDialog(4, unLockCityResult, userInfo, null,
                        httpRequest);
                if (unLockCityResult.upgrade != null)
                LogUtils.e("用户升级-------等级=" + userInfo.f_rank + "--升级等级=" + unLockCityResult.upgrade.f_rank + "--当前经验=" +
                        userInfo.f_now_exp + "--升级后经验=" + unLockCityResult.upgrade.f_now_exp);
                // Captured before setUserInfo below replaces the view's copy, so that refresh can
                // restore it if the view's user info is null.
                final UserInfo user = dragImageView.getUserInfo();
                userInfo.f_now_city = unLockCityResult.f_cityid;
                userInfo.f_arrive_city = unLockCityResult.f_arrive_city;
                userInfo.f_now_km = unLockCityResult.f_now_km;
                userInfo.f_next_ckm = unLockCityResult.f_next_ckm;
                // Rewards are added, but when upgrade.f_istrue is "1" experience is replaced by
                // the upgrade value. For example, 80 + 30 becomes 110 and is then overwritten with
                // upgrade.f_now_exp.
                userInfo.f_money += unLockCityResult.f_reward_money;
                userInfo.f_now_exp += unLockCityResult.f_reward_exp;
                if (unLockCityResult.upgrade != null) {
                    if (unLockCityResult.upgrade.f_istrue.equals("1")) {
                        userInfo.f_rank = unLockCityResult.upgrade.f_rank;
                        userInfo.f_now_exp = unLockCityResult.upgrade.f_now_exp;
                        userInfo.f_next_exp = unLockCityResult.upgrade.f_next_exp;
                        userInfo.f_container = unLockCityResult.upgrade.f_container;
                    }
                }
                mSpUtil.putInt("f_now_km", userInfo.f_now_km);
                mSpUtil.putInt("f_next_ckm", userInfo.f_next_ckm);
                mSpUtil.putInt("f_rank", userInfo.f_rank);
                mSpUtil.putString("f_now_city", userInfo.f_now_city);
                mSpUtil.putString("f_arrive_city", userInfo.f_arrive_city);
                mSpUtil.putInt("f_money", userInfo.f_money);
                mSpUtil.putInt("f_now_exp", userInfo.f_now_exp);
                mSpUtil.putInt("f_next_exp", userInfo.f_next_exp);
                dragImageView.setUserInfo(userInfo);
                // Besides the single keys above, the whole object is saved here.
                mSpUtil.setUserInfo(userInfo);
                dragImageView.setOldscaleCenterPoint();
                // The land is recomputed from the new city and markers are rebuilt for it; the
                // background bitmap is only reset when the dialog calls refresh.
                currentland = CityWriteUtils.getCurrentLand(userInfo.f_now_city);
                setMarkerList(userInfo.f_now_city, currentland);
                if (dialog != null)
                    dialog.setOnRefreshListener(new AlertDialogUtils.OnAddSrugOverListener() {
                        @Override
                        public void refresh() {
                            if (dragImageView.getUserInfo() == null) {
                                dragImageView.setUserInfo(user);
                            }
                            dragImageView.setScaleImageBitmap(mapBitmap, dragImageView.getUserInfo().f_world_id);
                        }
                    });
            } else if(unLockCityResult.errorcode.equals("4211")) {
                Toast.makeText(this, "抵达城市不存在", Toast.LENGTH_LONG).show();
            } else {
                BaseResult baseResult = ParseJson.getBean(responseInfo.result, BaseResult.class);
                Toast.makeText(this, "" + baseResult.errmsg, Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.equals(url, "getevent")) {
            EventQuestionInfoResult eventInfoResult = ParseJson.getBean(responseInfo.result, EventQuestionInfoResult.class);
            if (eventInfoResult == null)
                Toast.makeText(this, R.string.commit_energy_servrt_error, Toast.LENGTH_SHORT).show();
            else if (eventInfoResult.status.equals("1")) {
                // Event replies open dialog type 1 and visa replies open type 2; both keep a
                // reference in dialog so that back can cancel it.
                dialog = new AlertDialogUtils(this);
                dialog.createEventDialog(1, eventInfoResult, userInfo, null,
                        httpRequest);
                if (dialog != null)
                    dialog.setOnRefreshListener(new AlertDialogUtils.OnAddSrugOverListener() {
                        @Override
                        public void refresh() {
                        }
                    });
            } else {
                BaseResult baseResult = ParseJson.getBean(responseInfo.result, BaseResult.class);
                Toast.makeText(this, "" + baseResult.errmsg, Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.equals(url, "getvisaquestion")) {
            VisaQuestionInfoResult vegit = ParseJson.getBean(responseInfo.result, VisaQuestionInfoResult.class);
            if (vegit == null)
                Toast.makeText(this, R.string.commit_energy_servrt_error, Toast.LENGTH_SHORT).show();
            else if (vegit.status.equals("1")) {
                dialog = new AlertDialogUtils(this);
                dialog.createEventDialog(2, vegit, userInfo, null, httpRequest);
                if (dialog != null)
                    dialog.setOnRefreshListener(new AlertDialogUtils.OnAddSrugOverListener() {
                        @Override
                        public void refresh() {
                        }
                    });
            } else {
                BaseResult baseResult = ParseJson.getBean(responseInfo.result, BaseResult.class);
                Toast.makeText(this, "" + baseResult.errmsg, Toast.LENGTH_LONG).show();
            }
        } else if(url.equals("version")) {
            VisonInfoResult vegit = ParseJson.getBean(responseInfo.result, VisonInfoResult.class);
            if(vegit!=null&&vegit.status!=null&&vegit.status.equals("1")) {
                // The installed version code is compared with the server number parsed as a
                // double. For example, 12 < 13.0 shows the update dialog; an equal or higher code
                // shows the wait dialog.
                if(PhoneUtils.getVersionCode(getBaseContext())<Double.parseDouble(""+vegit.version.f_now_version_num)) {
                    new AlertDialogUtils(this).createUpdateVersion(vegit.version.f_version_log,vegit.version.f_now_version,new AlertDialogUtils.OnVoteListener(){
                        @Override
                        public void voted(int choice)
                        {
                        }
                    });
                } else {
                    // The wait dialog helper is created once and reused on later version replies.
                    if(mAlertDialogUtil==null) {
                        mAlertDialogUtil = new AlertDialogUtils(this);
                    }
                    mAlertDialogUtil.createWaitUsDialog();
                }
            }
        } else {
            // Any reply tag not matched above returns to IndexActivity with a cleared task.
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void setMarkerList(String cityid, String currentland) {
        List<MarkerInfo> markerList = CityWriteUtils.getMarkerListInMap(this, cityid, currentland);
        dragImageView.setMarkerInfoList(markerList);
    }

    /**
     * Decodes only when there is no cached bitmap or loadResource is true. world_b is passed to
     * the view as world id 2 and any other background as 1. The marker click listener is replaced
     * on each call.
     */
    public void setMapDrawableAndMarker(boolean loadResource, int mapbackResource, String land, String cityid) {
        if (mapBitmap == null || loadResource) {
            mapBitmap = MapBitmapUtils.decodeBitmap(this, mapbackResource, window_width, window_height);
        }
        setMarkerList(cityid, land);
        dragImageView.setmActivity(this);
        if (mapbackResource == R.mipmap.world_b)
            dragImageView.setScaleImageBitmap(mapBitmap, 2);
        else
            dragImageView.setScaleImageBitmap(mapBitmap, 1);
        dragImageView.setUserInfo(userInfo);
        dragImageView.setCanMoveToCenter(true);
        dragImageView.setOldscaleCenterPoint();
        dragImageView.setOnMarkerItemClickListener(new OnMarkerItemClickListener() {
            @Override
            public void markerClick(final MarkerInfo info, final int index, final float x, final float y) {
                // A negative index is logged and the tap is ignored.
                if (index < 0) {
                    LogUtils.e("數組越界");
                    return;
                }
                // f_describe is tried as JSON first. If that fails or nameE is empty, it is split
                // on commas and needs at least four fields: name, English name, url, description.
                mMapCityDetailInfo = ParseJson.getBean(info.f_describe, MapCityDetailInfo.class);
                if (mMapCityDetailInfo == null || StringUtils.isEmpty(mMapCityDetailInfo.nameE)) {
                    mMapCityDetailInfo = new MapCityDetailInfo();
                    String[] describes = info.f_describe.split(",");
                    mMapCityDetailInfo.name = describes[0];
                    mMapCityDetailInfo.nameE = describes[1];
                    mMapCityDetailInfo.url = describes[2];
                    mMapCityDetailInfo.description = describes[3];
                }
                // The display name always comes from the marker, overriding any name parsed above.
                mMapCityDetailInfo.name = info.f_markername;
                mMapCityDetailInfo.cityId = info.f_cityid;
                HashMap<String, Integer> unLockCitymap = dragImageView.getmBlackWorldCityUnlock();

                // Each city's counter is cached in the drag view's map. On a miss, the loop
                // starts the counter field from 0. It stops at the vip value for the city and
                // then stores the result.
                if (unLockCitymap != null && unLockCitymap.containsKey(info.f_cityid)) {
                    counter = unLockCitymap.get(info.f_cityid);
                } else {
                    for (counter = 0;
                         counter < CityWriteUtils.vip.get(info.f_cityid);
                         counter++) {
                        // Coordinates are stored as strings and parsed to double here; info.lan is
                        // passed as the longitude.
                        CityInfo.City city = cityInfo.citylist.get(counter);
                        CityWriteUtils.getDestance(Double.parseDouble(city.log), Double.parseDouble(city.lat),
                                Double.parseDouble(info.lan), Double.parseDouble(info.lat));
                    }
                    unLockCitymap.put(info.f_cityid, counter);
                    dragImageView.setmBlackWorldCityUnlock(unLockCitymap);
                }

                // Auto-centering and zoom are stopped while the popup is shown.
                dragImageView.setCanMoveToCenter(false);
                int[] location = dragImageView.convertToInt();
                dragImageView.stopZoomThread();
                // The popup is placed from the view's integer location, the tap coordinates and
                // the marker drawable's intrinsic width.
                mCityDetailPopWindow.showLocation(mMapCityDetailInfo, location, index, x, y, info.getDrawableResuse().getIntrinsicWidth());
            }
        });
    }

    @Override
    public Handler.Callback genCallback(Message msg) {
        switch (msg.what) {
            case 0:
                m_map_title_view.updateView(userInfo, currentland);
                userInfo = mSpUtil.getUserInfo();
                if(userInfo!=null&&isFromSutdent) {
                }
                break;
            case 155:
                commitEnergyToServer();
                break;
            case 201:
                currentEnergy = getEnergy(userInfo);
                m_vertical_progressbar.setCurrentEnergyAndTotalEnergy(currentEnergy, userInfo.f_container);
                maxEnergyTv.setText(getString(R.string.energy_tank_cap, String.valueOf(userInfo.f_container * 50)));
                break;
        }
        return super.genCallback(msg);
    }

    // Posts message 0 so the title view is refreshed and the user info reloaded
    public void updateEXPMoneyLevel(BaseResult userinfo) {
        // Takes a pooled message and falls back to a new one if obtain returns null.
        Message message = Message.obtain();
        if (message == null) {
            message = new Message();
        }
        message.what = 0;
        sendHandlerMessageS(message);
    }

    /**
     * Adds a global layout listener to the map view; on each layout pass it stores the top of the
     * visible window frame, the status bar height, in state_height.
     */
    public void setTrewObsver() {
        viewTreeObserver = dragImageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                dragImageView.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                state_height = statusBarHeight;
            }
        });
    }
}

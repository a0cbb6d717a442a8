/*
 * Drives a first-use tutorial in a full-screen popup, with progress kept in guideStep, which only
 * moves forward through the values 1 to 7. Taps on the overlay, the menu icon and the finish panel
 * each act only at particular steps. Each tap on the energy icon sends an energy request, and its
 * reply can chain into an arrive-city request whose dialog, when finished, hands the new city to
 * the map cover. The host must call setMapCover before that dialog finishes and showGuide before
 * the menu steps, since this class calls neither.
 */
package com.belleno.walkup.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shinelw.library.ColorArcProgressBar;
import com.belleno.walkup.R;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.RespContinentCityResult;
import com.belleno.walkup.beans.RespEnergyResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dialog.ArriveCityDialog;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.CityApi;
import com.belleno.walkup.pedometer.StepListener;
import com.belleno.walkup.pedometer.StepReceiver;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.CityHelper;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Popup overlay that also receives step counts as a StepListener; guideStep is never reset, so one
 * instance runs the tutorial once.
 */
public class GuidePopupWindow extends PopupWindow implements StepListener {

    /**
     * Screen density, read in setupMenu and passed to MenuAnimator each time the menu opens or
     * folds.
     */
    private float density;
    /**
     * Colour span reused for the highlighted prefix of each guide text; it is recreated in
     * setupListeners, showGuide and setupMenu.
     */
    private ForegroundColorSpan highlightSpan;
    private TextView stepNumberText;
    private RelativeLayout finishLayout;
    private TextView stepDescText;
    private RelativeLayout stepLayout;
    private ImageView energyIcon;
    private ColorArcProgressBar energyProgress;
    private TextView desc2Text;
    private RelativeLayout energyLayout;
    private ImageView menuIcon;
    private ImageView settingIcon;
    private TextView desc3Text;
    private ImageView friendIcon;
    private ImageView rankIcon;
    private ImageView doorIcon;
    private TextView desc4Text;
    private TextView desc5Text;
    private RelativeLayout menuLayout;
    private RelativeLayout guideLayout;
    /**
     * Created lazily the first time an arrive-city dialog finishes.
     */
    private CityHelper cityInfoManager;
    private ApiClient apiManager;
    private Context context;
    private PreferenceStore userManager;
    private UserInfo userInfo;
    private ArriveCityDialog arriveDialog;
    /**
     * Looked up when the arrive-city dialog finishes and null until then; the step 3 overlay tap
     * passes it to the city screen.
     */
    private CityInfo currentCity;
    private MapCoverView mapCover;
    /**
     * Local copy of the energy sent to the server. It starts at the meter's full value of 1500,
     * and each applied energy reply lowers it, never below 0.
     */
    private int energy = 1500;
    /**
     * Tutorial stage: 1 step count, 2 energy, 3 after arrival, 4 and 5 menu, 6 tasks, 7 closing
     * panel. Overlay taps have no branch for 2, so step 2 advances only through the energy icon's
     * request chain.
     */
    private int guideStep = 1;
    /**
     * Buttons that MenuAnimator opens or folds, rebuilt by setupMenu: three of them, or four with
     * the door icon first when the Chinese locale check passes.
     */
    private List<ImageView> menuButtons;
    private boolean menuExpanded;
    private LinearLayout taskLayout;
    private StepReceiver stepReceiver;

    /**
     * Views and listeners are set up before the network client, preferences and user are fetched;
     * the listeners read those fields only on a tap. The step receiver is registered last, after
     * stepNumberText exists for onStepChanged.
     */
    public GuidePopupWindow(final Context context) {
        this.context = context;
        initView();
        apiManager = ApiClient.getInstance(this.context);
        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();
        arriveDialog = new ArriveCityDialog(this.context);
        registerStepReceiver();
    }

    private void registerStepReceiver() {
        stepReceiver = new StepReceiver(this);
        stepReceiver.register(context);
    }

    public void setMapCover(MapCoverView mapCover) {
        this.mapCover = mapCover;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.new_guide_pop, null);

        bindViews(popupView);
        setupListeners();

        // PopupWindow needs a background set for outside touches to dismiss it on older Android
        // versions, so an empty bitmap drawable is supplied.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // A value of -1 for both width and height is MATCH_PARENT, so the overlay covers the whole
        // window.
        this.setWindowLayoutMode(-1, -1);
        this.setContentView(popupView);
    }

    private void bindViews(View view) {
        stepNumberText = (TextView) view.findViewById(R.id.tv_new_guide_step);
        finishLayout = (RelativeLayout) view.findViewById(R.id.rl_new_guide_finish);
        stepDescText = (TextView) view.findViewById(R.id.tv_guide_step_desc);
        stepLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_step);
        energyIcon = (ImageView) view.findViewById(R.id.iv_guide_energy);
        energyProgress = (ColorArcProgressBar) view.findViewById(R.id.cpb_guide_energy);
        desc2Text = (TextView) view.findViewById(R.id.tv_guide_desc2);
        energyLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_energy);
        menuIcon = (ImageView) view.findViewById(R.id.iv_guide_menu);
        settingIcon = (ImageView) view.findViewById(R.id.iv_guide_setting);
        desc3Text = (TextView) view.findViewById(R.id.tv_guide_desc3);
        friendIcon = (ImageView) view.findViewById(R.id.iv_guide_friend);
        rankIcon = (ImageView) view.findViewById(R.id.iv_guide_rank);
        doorIcon = (ImageView) view.findViewById(R.id.iv_guide_door);
        desc4Text = (TextView) view.findViewById(R.id.tv_guide_desc4);
        desc5Text = (TextView) view.findViewById(R.id.tv_guide_desc5);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_guide_menu);
        guideLayout = (RelativeLayout) view.findViewById(R.id.rl_new_guide);
        taskLayout = (LinearLayout) view.findViewById(R.id.rl_guide_task);
        ((AnimationDrawable) energyIcon.getDrawable()).start();
        // The meter starts full at 1500 to match the initial energy field, and falls as energy
        // replies are applied.
        energyProgress.setMaxValues(1500);
        energyProgress.setCurrentValues(1500);
    }

    private void setupListeners() {
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        stepLayout.setVisibility(View.VISIBLE);

        // The highlight covers the first 4 characters in a Chinese currency locale and 14
        // otherwise. The string resource must be at least that long, or setSpan throws
        // IndexOutOfBoundsException. The other guide texts follow the same pattern with their own
        // lengths.
        SpannableString step1Desc = new SpannableString(context.getString(R.string.today_step1));
        if (LocaleUtils.isCurrencyChinese()) {
            step1Desc.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            step1Desc.setSpan(highlightSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stepDescText.setText(step1Desc);

        // Overlay taps advance the guide only at steps 1, 3 and 6; at any other step they only
        // play the sound.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                if (guideStep == 1) {
                    stepLayout.setVisibility(View.GONE);
                    energyLayout.setVisibility(View.VISIBLE);
                    SpannableString energyDesc = new SpannableString(context.getString(R.string.guide_1));
                    if (LocaleUtils.isCurrencyChinese()) {
                        energyDesc.setSpan(highlightSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        energyDesc.setSpan(highlightSpan, 0, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc2Text.setText(energyDesc);
                    // The old-guide flag is saved as soon as the energy stage is reached, not when
                    // the tutorial ends.
                    userManager.putBoolean("is_old_guide", true);
                    guideStep = 2;
                } else if (guideStep == 3) {
                    guideStep = 4;
                    userManager.putBoolean("is_finish_new_student", true);
                    mapCover.setIsShowGuide(false);
                    mapCover.invalidate();
                    ActivityNavigator.openCityForResult((Activity) context, currentCity, true, 8);
                    guideLayout.setBackgroundColor(context.getResources().getColor(R.color.black50));
                } else if (guideStep == 6) {
                    taskLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);
                    guideStep = 7;
                }
            }
        });

        // Not gated on guideStep. Every tap sends the current energy with the userInfo read at
        // construction, so repeated taps send repeated requests.
        energyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(10);
                Call<HttpResult<RespEnergyResult>> call = apiManager.createService(CityApi.class).putEnergy(
                        userInfo.getUserId(),
                        userInfo.getToken(),
                        energy,
                        LocaleUtils.getRegionCode(),
                        LocaleUtils.getCurrencyLanguage(),
                        "android"
                );
                apiManager.enqueueWithLoading(context, call,
                        new BaseCallback<HttpResult<RespEnergyResult>>(context) {
                            @Override
                            protected void handleSuccess(Call<HttpResult<RespEnergyResult>> call, Response<HttpResult<RespEnergyResult>> response) {
                                HttpResult<RespEnergyResult> result = response.body();
                                // Only status 1 with error code 4000 is applied; any other reply
                                // leaves energy and guideStep unchanged.
                                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                                    RespEnergyResult data = result.getData();
                                    // Subtracts the consumed amount, clamped at zero. With 1500
                                    // energy, 300 consumed leaves 1200, while 1500 or 2000
                                    // consumed gives 0.
                                    if (energy > data.getConsumeEnergy()) {
                                        energy = energy - data.getConsumeEnergy();
                                    } else {
                                        energy = 0;
                                    }
                                    energyProgress.setCurrentValues(energy);
                                    // A city trigger starts the arrive-city request, and a
                                    // continents trigger opens continent choice with request code
                                    // 6. Any other trigger ends the chain here.
                                    if ("city".equals(data.getTriggerType())) {
                                        requestArriveCity(data.getTriggerId());
                                    } else if ("continents".equals(data.getTriggerType())) {
                                        ActivityNavigator.openChooseContinentForResult((Activity) context, 6);
                                    }
                                }
                            }

                            // Failures are ignored, so the guide keeps its current step and the
                            // icon can be tapped again.
                            @Override
                            protected void handleFailure(Call<HttpResult<RespEnergyResult>> call, Throwable t) {
                            }
                        });
            }
        });
        // The finish panel closes the popup only at step 7, which the overlay tap at step 6 sets.
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideStep == 7) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Starts the menu stage: shows the menu panel and its text, then prepares the buttons and the
     * menu icon's tap handler. The menu icon acts only once guideStep is 4, so before the step 3
     * overlay tap the panel shows but does not respond.
     */
    public void showGuide() {
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        menuLayout.setVisibility(View.VISIBLE);
        SpannableString menuDesc = new SpannableString(context.getString(R.string.guide3));
        if (LocaleUtils.isCurrencyChinese()) {
            menuDesc.setSpan(highlightSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            menuDesc.setSpan(highlightSpan, 0, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        desc3Text.setText(menuDesc);
        setupMenu();
    }

    /**
     * Resets the menu to folded, hides every menu button, rebuilds the list MenuAnimator moves,
     * then wires the menu icon for steps 4 and 5.
     */
    private void setupMenu() {
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fe9753));
        menuExpanded = false;
        density = context.getResources().getDisplayMetrics().density;
        settingIcon.setVisibility(View.INVISIBLE);
        friendIcon.setVisibility(View.INVISIBLE);
        rankIcon.setVisibility(View.INVISIBLE);
        doorIcon.setVisibility(View.INVISIBLE);
        menuButtons = new ArrayList<ImageView>();
        if (LocaleUtils.isChineseLocale()) {
            menuButtons.add(doorIcon);
        }
        menuButtons.add(rankIcon);
        menuButtons.add(friendIcon);
        menuButtons.add(settingIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First menu tap: moves to step 5, swaps the intro text for the second menu text
                // and opens the menu.
                if (guideStep == 4) {
                    guideStep = 5;
                    desc3Text.setVisibility(View.GONE);
                    desc5Text.setVisibility(View.VISIBLE);
                    SpannableString menuDesc = new SpannableString(context.getString(R.string.guide5));
                    if (LocaleUtils.isCurrencyChinese()) {
                        menuDesc.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        menuDesc.setSpan(highlightSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc5Text.setText(menuDesc);
                    toggleMenu();
                } else if (guideStep == 5) {
                    toggleMenu();
                    desc5Text.setVisibility(View.GONE);
                    menuIcon.setAlpha(0.5f);
                    taskLayout.setVisibility(View.VISIBLE);
                    SpannableString taskDesc = new SpannableString(context.getString(R.string.guide4));
                    if (LocaleUtils.isCurrencyChinese()) {
                        taskDesc.setSpan(highlightSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        taskDesc.setSpan(highlightSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    desc4Text.setText(taskDesc);
                    guideStep = 6;
                }
            }
        });
    }

    /**
     * Opens or folds the buttons and swaps the icon image according to the state before the call,
     * then flips menuExpanded. The first call therefore opens the menu and the second folds it.
     */
    private void toggleMenu() {
        menuIcon.startAnimation(MenuAnimator.rotateAnimation(menuExpanded));
        if (menuExpanded) {
            menuIcon.setImageResource(R.drawable.map_button_and);
            MenuAnimator.collapse(context, menuButtons, density, menuExpanded);
        } else {
            menuIcon.setImageResource(R.drawable.map_button_more);
            MenuAnimator.expand(context, menuButtons, density, menuExpanded);
        }
        menuExpanded = !menuExpanded;
    }

    /**
     * Reports arrival at the given city, applies the reply to a freshly loaded UserInfo, saves it
     * and shows the arrive dialog. The local userInfo shadows the field, so the field used by
     * energy requests is not updated.
     */
    private void requestArriveCity(int cityId) {
        UserInfo userInfo = userManager.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult<RespContinentCityResult>> call = apiManager.createService(CityApi.class).arriveCity(
                userId,
                token,
                cityId,
                LocaleUtils.getRegionCode(),
                LocaleUtils.getCurrencyLanguage(),
                "android",
                DateUtils.getCurrentDateTime(),
                System.currentTimeMillis()
        );

        apiManager.enqueueWithLoading(context, call,
                new BaseCallback<HttpResult<RespContinentCityResult>>(context) {
                    @Override
                    protected void handleSuccess(Call<HttpResult<RespContinentCityResult>> call,
                                                 Response<HttpResult<RespContinentCityResult>> response) {
                        // Any 2xx reply is applied from its data; other replies are ignored, like
                        // failures.
                        if (response.isSuccessful()) {
                            final RespContinentCityResult data = response.body().getData();
                            userInfo.setNowKm(data.nowKm);
                            userInfo.setNextCityKm(data.nextCityKm);
                            userInfo.setNowCityId(data.nowCityId);
                            userInfo.setArriveCityId(data.arriveCityId);
                            userInfo.setNowCityName(data.cityName);
                            userInfo.setNowCountryName(data.countryName);
                            // Only money and diamond rewards add rewardNum to the stored balance;
                            // for example, money 100 with a reward of 50 becomes 150. Other reward
                            // types change nothing.
                            switch (data.getRewardType()) {
                                case "money":
                                    int money = userInfo.getMoney() + data.getRewardNum();
                                    userInfo.setMoney(money);
                                    break;
                                case "diamond":
                                    int diamond = userInfo.getDiamond() + data.getRewardNum();
                                    userInfo.setDiamond(diamond);
                                    break;
                            }
                            userManager.saveUserInfo(userInfo);
                            arriveDialog.show(data, true);
                            arriveDialog.setListener(new ArriveCityDialog.Listener() {
                                @Override
                                public void onSelectCity(CityInfo cityInfo) {

                                }

                                @Override
                                public void onFinish() {
                                    energyLayout.setVisibility(View.GONE);
                                    // Colour 0 is fully transparent, which clears the overlay so
                                    // the map cover guide shows through.
                                    guideLayout.setBackgroundColor(0);
                                    if (cityInfoManager == null) {
                                        cityInfoManager = new CityHelper(context);
                                    }
                                    currentCity = cityInfoManager.findCityById(data.nowCityId);
                                    mapCover.setIsShowGuide(true);
                                    mapCover.updateMarkers(data.nowCityId);
                                }
                            });
                            // guideStep becomes 3 right after the dialog is shown, while
                            // currentCity and the map cover change only when the dialog reports
                            // onFinish.
                            guideStep = 3;
                        }
                    }

                    @Override
                    protected void handleFailure(Call<HttpResult<RespContinentCityResult>> call, Throwable t) {
                    }
                }
        );
    }

    /**
     * Called through the StepReceiver registered in the constructor; shows the latest count on the
     * step 1 panel.
     */
    @Override
    public void onStepChanged(int steps) {
        stepNumberText.setText(String.valueOf(steps));
    }
}

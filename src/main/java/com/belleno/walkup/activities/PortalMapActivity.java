/*
 * Shows one chapter of a journey as a map of cities and runs the travel flow across it: pick a
 * transport to set off for the next city, count down the remaining time, pay supply to speed it
 * up, record arrival, then answer a questionnaire and draw from a chest to earn stars, money,
 * supply, energy or collectibles. Every server call is a Retrofit request through JourneyApi or
 * StoreApi, and a response counts as successful only when its status is 1 and its error code is
 * 4000. The user's balances live in userInfo, which is saved to mSPUtil and mirrored in the gold
 * and supply header texts after each change. The latest spot log is kept in currentSpot, the
 * chapter's logs in spotCityList, and the drawn markers in markerList. Startup runs initView,
 * setListener and processLogic in that order; loadSpotSchedule then fills the map asynchronously,
 * and the handler's message codes 0 to 3 sequence the countdown, NPC dialog, start guide and
 * quick-arrival animation.
 */
package com.belleno.walkup.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.ChapterCityPoints;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.ExplorRewardResult;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.MarkerInfo;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.PortalQuestionListResult;
import com.belleno.walkup.beans.PortalTransport;
import com.belleno.walkup.beans.QuestionNaireResult;
import com.belleno.walkup.beans.ReceiveSupply;
import com.belleno.walkup.beans.ResBuyProps;
import com.belleno.walkup.beans.RespOpenChest;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.beans.SpotCityInfoLogs;
import com.belleno.walkup.beans.StarMarker;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dialog.PortalHintDialog;
import com.belleno.walkup.dialog.PortalNpcDialog;
import com.belleno.walkup.dialog.QuickDialog;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.api.StoreApi;
import com.belleno.walkup.receiver.PortalAlarmReveiver;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.ExplorQuestionPopup;
import com.belleno.walkup.views.ExplorePopup;
import com.belleno.walkup.views.FinishPopup;
import com.belleno.walkup.views.NewGuidePopup;
import com.belleno.walkup.views.PortalArrivedPopup;
import com.belleno.walkup.views.PortalBuySupplyPopup;
import com.belleno.walkup.views.PortalDiagramView;
import com.belleno.walkup.views.PortalIntroducPopup;
import com.belleno.walkup.views.QuickerPopup;
import com.belleno.walkup.views.RewardPopup;
import com.belleno.walkup.views.TaskPopup;
import com.belleno.walkup.views.TransportPopup;
import com.belleno.walkup.views.YinziPopup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for every header control; all view clicks come back through onClick
 * below.
 */
public class PortalMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One marker per entry of cityList, rebuilt by buildMarkerList. Except for the first city,
     * each marker holds its stars in the order arrival (index 0), answer (index 1) and collection
     * (index 2), and the answer and chest callbacks rely on that order when they swap in a full
     * star.
     */
    private List<MarkerInfo> markerList;
    private JourneyApi journeyApi;
    /**
     * Comes from the launching intent and is updated in place as collectibles and log states are
     * earned. onBackPressed returns it to the caller.
     */
    private Journey journey;
    /**
     * The city the next questionnaire or chest request targets when skipMode is false. It is set
     * by marker taps, by the guides, and by arriveAtSpot, which moves it to the city after the one
     * just reached.
     */
    private ChapterCityInfo chapterCityInfo;
    private ChapterInfo chapterInfo;
    /**
     * City ids as strings, in chapter order. The last entry, parsed to an int, is compared with
     * spot city ids to detect the chapter's final city.
     */
    private List<String> chapterCityIds;
    /**
     * Chosen in initView from the journey id; it supplies the portal name, preface and transport
     * list.
     */
    private PortalInfo portalInfo;

    /**
     * Chapter cities loaded from local JSON. Code throughout indexes it by cityId minus the first
     * entry's ChapterCityId, so it expects ids to run consecutively from that first city.
     */
    private List<ChapterCityInfo> cityList;
    /**
     * Transport options offered in TransportPopup. A chosen option's position plus one is sent as
     * the walk type, and its energy string is parsed into transportEnergy.
     */
    private List<PortalTransport> transports;

    private PortalDiagramView portalDiagram;
    private ImageView collectIcon, supplyIcon, backIcon;
    private TextView taskText, quickText, goldText, supplyText,nameText,indexText;

    private YinziPopup yinziPopup;
    private TransportPopup transportPopup;
    private QuickerPopup quickerPopup;
    private PortalIntroducPopup introPopup;
    private ExplorQuestionPopup questionPopup;
    private TaskPopup taskPopup;
    private PortalBuySupplyPopup buySupplyPopup;
    private PortalArrivedPopup arrivedPopup;
    private ExplorePopup explorePopup;
    private FinishPopup  finishPopup;
    private UserInfo userInfo;
    private RelativeLayout rootLayout;
    /**
     * The most recent spot log. After each save it is read back through mSPUtil, so it always
     * matches the stored copy; its arrive flag and surplus seconds decide whether the quick button
     * means "go" or "speed up".
     */
    private SpotCityInfo currentSpot;

    private String portalName;
    /**
     * Drawable id of the most recently won collectible. If a prize id matches no collector, the
     * value from an earlier prize is kept.
     */
    private int collectIconRes;
    /**
     * Supply price for speeding up the current trip; computed in handleNextCity and sent by
     * quickenSpot.
     */
    private int quickCost;
    /**
     * Set by each handleNextCity call and read later by async callbacks. When true, questionnaire
     * and chest requests target the second city in cityList, and startSpot does not deduct energy.
     */
    private boolean skipMode;
    /**
     * Energy cost of the transport just chosen; checked against the local counter before starting
     * a trip and deducted after the server accepts it.
     */
    private int transportEnergy;
    /**
     * Decoded once in refreshMap and reused on every later refresh.
     */
    private Bitmap mapBitmap;
    /**
     * Spot logs for this chapter from the server. Several methods index it by cityId minus the
     * first log's cityId, so it is expected to start at the chapter's first city with one log per
     * consecutive city. It stays null until loadSpotSchedule succeeds.
     */
    private List<SpotCityInfo> spotCityList;

    @Override
    protected void initView() {
        // All view lookups must run before setListener and processLogic, which attach to and fill
        // these views.
        setContentView(R.layout.activity_portal_map);
        portalDiagram = (PortalDiagramView) findViewById(R.id.iv_portal_map);
        collectIcon = (ImageView) findViewById(R.id.iv_portal_map_collect);
        supplyIcon = (ImageView) findViewById(R.id.iv_portal_map_supply);
        taskText = (TextView) findViewById(R.id.tv_portal_map_task);
        quickText = (TextView) findViewById(R.id.tv_portal_map_quick);
        backIcon = (ImageView) findViewById(R.id.iv_portal_map_back);
        goldText = (TextView) findViewById(R.id.tv_portal_map_gold);
        supplyText = (TextView) findViewById(R.id.tv_portal_map_supply);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_portal_map);
        nameText = (TextView) findViewById(R.id.tv_portal_map_name);
        indexText = (TextView) findViewById(R.id.tv_portal_map_index);

        // journey is dereferenced below without a check, so the caller must always pass it.
        // userInfo and currentSpot are read from local storage, so the header can show values
        // before any request returns.
        chapterInfo = (ChapterInfo) getIntent().getSerializableExtra("chapterInfo");
        journey = (Journey) getIntent().getSerializableExtra("journey");
        userInfo = mSPUtil.getUserInfo();
        currentSpot = mSPUtil.getSpotCityInfo();
        // The single JourneyApi instance used by every journey request in this class.
        journeyApi = mHttpUtils.createService(JourneyApi.class);

        // Journey ids 1, 2 and 3 select portal list entries 2, 1 and 0 in that reversed order. For
        // any other id portalInfo stays null, and the later setup code reads it directly, so only
        // these three ids are expected here.
        if (journey.getId() == 1) {
            portalInfo = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList().get(2);
        } else if (journey.getId() == 2) {
            portalInfo = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList().get(1);
        } else if (journey.getId() == 3) {
            portalInfo = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList().get(0);
        }
    }

    @Override
    protected void setListener() {
        // All seven controls share this activity as their listener; onClick tells them apart by
        // view id.
        quickText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        taskText.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        supplyIcon.setOnClickListener(this);
        goldText.setOnClickListener(this);
        supplyText.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // setupChapterViews must run first: it fills cityList, transports and portalName, and
        // initPopups hands cityList to QuickerPopup.
        setupChapterViews();
        initPopups();

        // A tapped marker becomes the current chapterCityInfo before the popup opens, so its
        // questionnaire and explore buttons act on the tapped city. The view reports whether that
        // city has already been reached.
        portalDiagram.setOnMarkerItemClickListener(new PortalDiagramView.OnMarkerItemClickListener() {
            @Override
            public void onMarkerItemClick(boolean isArrived, ChapterCityInfo chapterCityInfo) {
                PortalMapActivity.this.chapterCityInfo = chapterCityInfo;
                SoundManager.playSound(1);
                showCityPopup(isArrived, chapterCityInfo, false);
            }
        });
        // The countdown bubble opens the speed-up popup with both flags false, so the popup shows
        // the diagram's live timer rather than the stored surplus time.
        portalDiagram.setOnTimerPopClickListener(new PortalDiagramView.OnTimerPopClickListener() {
            @Override
            public void onTimerPopClick(ChapterCityInfo chapterCityInfo) {
                SoundManager.playSound(1);
                showQuickerPopup(false, false);
            }
        });
    }

    private void setupChapterViews() {
        // loadChapterCities is given this fresh list together with the chapter's ids and returns
        // the list to use from then on.
        cityList = new ArrayList<>();
        chapterCityIds = chapterInfo.getChapterCityId();

        cityList = JsonResourceLoader.loadChapterCities(mContext, cityList, chapterCityIds);
        // The transport list is taken from portalInfo, so initView must already have chosen a
        // portal.
        transports = portalInfo.getPortalTransports();

        // The locale check picks either the Chinese or the English portal name and chapter titles;
        // portalName is stored for the finish popup.
        if (LocaleUtils.isCurrencyChinese()) {
            portalName = portalInfo.getPortalName();
            indexText.setText(chapterInfo.getChapterIndexName());
            nameText.setText(chapterInfo.getChapterName());
        } else {
            portalName = portalInfo.getPortalNameEn();
            indexText.setText(chapterInfo.getChapterIndexNameEn());
            nameText.setText(chapterInfo.getChapterNameEn());
        }

        // loadSpotSchedule only enqueues a request, so spotCityList and the markers are filled
        // later, inside its callback.
        if (chapterInfo != null) {
            loadSpotSchedule();
        }
        // Header balances come from the stored userInfo; each later request that changes them
        // writes both the stored copy and these texts.
        supplyText.setText(""+userInfo.getSupply());
        goldText.setText("" + userInfo.getMoney());
    }

    private void initPopups() {
        // The intro popup is built with the same locale choice as the header, using the chapter
        // titles and the portal preface.
        if (LocaleUtils.isCurrencyChinese()) {
            yinziPopup = new YinziPopup(mContext, chapterInfo.getChapterIndexName(), chapterInfo.getChapterName(), portalInfo.getPortalPreface());
        } else {
            yinziPopup = new YinziPopup(mContext, chapterInfo.getChapterIndexNameEn(), chapterInfo.getChapterNameEn(), portalInfo.getPortalPrefaceEn());
        }
        // Each of the other popups is created only once and then reused for the rest of the
        // activity's life.
        if (transportPopup == null) transportPopup = new TransportPopup(mContext);
        if (quickerPopup == null) quickerPopup = new QuickerPopup(mContext, cityList);
        if (introPopup == null) introPopup = new PortalIntroducPopup(mContext);
        if (taskPopup == null) taskPopup = new TaskPopup(mContext);
        if (buySupplyPopup == null) buySupplyPopup = new PortalBuySupplyPopup(mContext);
        if (arrivedPopup == null) arrivedPopup = new PortalArrivedPopup(mContext);
        if (finishPopup == null) finishPopup = new FinishPopup(mContext);
    }

    /**
     * Does nothing while the intro popup is already showing. The mode is 1 for an arrived city
     * opened from the guide, 3 for an arrived city tapped on the map, and 2 for a city not yet
     * reached; for example the step-2 guide passes true, true and gets mode 1.
     */
    private void showCityPopup(boolean isArrived, final ChapterCityInfo cityInfo, final boolean isFirst) {
        if (!introPopup.isShowing()) {
            introPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            int mode = 2;
            if (isArrived) {
                if (isFirst) {
                    mode = 1;
                } else {
                    mode = 3;
                }
            } else {
                mode = 2;
            }

            // The first listener loads the questionnaire. From the guide it always targets
            // cityList.get(1); otherwise it targets the popup's city. The second listener closes
            // the intro and opens the chest explorer.
            introPopup.applyCityState(mode, cityInfo, spotCityList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFirst) {
                        loadQuestionnaire(cityList.get(1).ChapterCityId, cityInfo);
                    } else {
                        loadQuestionnaire(cityInfo.ChapterCityId, cityInfo);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    introPopup.dismiss();
                    showExploreStart();
                }
            });
        }
    }

    /**
     * Fetches the questionnaire for a city. On success it swaps the intro popup for the question
     * popup; a rejected response shows the server message, and a network failure shows nothing.
     */
    private void loadQuestionnaire(int cityId, final ChapterCityInfo cityInfo) {
        Call<HttpResult<QuestionNaireResult>> call = journeyApi.getQuestionnaire(userInfo
                .getUserId(), userInfo.getToken(), cityId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        mHttpUtils.enqueue(call, new BaseCallback(mContext) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<QuestionNaireResult> result =
                        (HttpResult<QuestionNaireResult>) response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    QuestionNaireResult questionNaireResult = result.getData();
                    introPopup.dismiss();
                    showQuestionPopup(cityInfo, questionNaireResult.getQuestionnaire());
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Builds a new question popup on every call, titled with the chapter index name in the current
     * locale and tagged with the journey id.
     */
    private void showQuestionPopup(ChapterCityInfo cityInfo, QuestionNaireResult.QuestionNaire questionnaire) {
        String chapterName;
        if (LocaleUtils.isCurrencyChinese()) {
            chapterName = chapterInfo.getChapterIndexName();
        } else {
            chapterName = chapterInfo.getChapterIndexNameEn();
        }
        questionPopup = new ExplorQuestionPopup(mContext, cityInfo, chapterName, journey.getId());

        if (!questionPopup.isShowing()) {
            questionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
        questionPopup.showQuestion(questionnaire);
        // quickNum is the supply the popup needs to continue. It is compared with the stored
        // supply before any request: for example 5 needed against 3 held shows the not-enough
        // dialog, while 3 against 3 proceeds.
        questionPopup.setAnswerListener(new ExplorQuestionPopup.AnswerListener() {
            @Override
            public void onAnswer(TextView desc, int quickNum) {
                if (quickNum > userInfo.getSupply()) {
                    final PortalHintDialog hintDialog = new PortalHintDialog(mContext);
                    // Cancel only closes the dialog. Go-to-buy opens the supply shop popup, which
                    // loads its list and routes each purchase to buyProps.
                    hintDialog.show(getString(R.string.portal_supply_not_enough),
                            mContext.getString(R.string.portal_cancel),
                            getString(R.string.portal_goto_buy), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SoundManager.playSound(1);
                                    hintDialog.dismiss();
                                    if (!buySupplyPopup.isShowing()) {
                                        buySupplyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                                        buySupplyPopup.loadSupplyList();

                                        buySupplyPopup
                                                .setBuyListener(new PortalBuySupplyPopup.SupplyBuyListener() {
                                                    @Override
                                                    public void onBuy(int supplyId) {
                                                        buyProps(supplyId);
                                                    }
                                                });
                                    }
                                }
                            });
                } else {
                    // The answer button stays disabled while the request is pending, so it cannot
                    // be sent twice. loadQuestionList re-enables it when the server rejects the
                    // request or the request fails.
                    desc.setEnabled(false);
                    // The request targets the field chapterCityInfo, not the popup's cityInfo
                    // argument, unless skipMode sends it to the second city in the chapter.
                    if (skipMode) {
                        loadQuestionList(cityList.get(1).ChapterCityId, desc);
                    } else {
                        loadQuestionList(chapterCityInfo.ChapterCityId, desc);
                    }
                }
            }
        });
    }

    /**
     * Fetches the question set for a city and charges its supply cost. The returned city id is
     * carried into applySpotAnswer through the gold listener.
     */
    private void loadQuestionList(final int chapterCityId, final TextView desc) {
        // userInfo is reloaded first, so the deduction below starts from the stored balance.
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<PortalQuestionListResult>> call =
                journeyApi.getSingleQuestionList(
                        userInfo.getUserId(), userInfo.getToken(),
                        chapterCityId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        mHttpUtils.enqueue(call, new BaseCallback(mContext) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<PortalQuestionListResult> result = (HttpResult<PortalQuestionListResult>) response
                        .body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    PortalQuestionListResult questionList = result.getData();
                    int supplys = userInfo.getSupply();
                    // The charge is applied locally from consumeNum; for example supply 10 with
                    // consumeNum 3 leaves 7, which is saved and shown.
                    supplys = supplys - questionList.getConsumeNum();
                    userInfo.setSupply(supplys);
                    mSPUtil.saveUserInfo(userInfo);
                    supplyText.setText(""+supplys);
                    questionPopup.showQuestions(questionList.getList());

                    // When the user finishes answering, the popup reports the answer type and
                    // quick number, and those are sent for the reward.
                    questionPopup.setGoldListener(new ExplorQuestionPopup.GoldListener() {
                        @Override
                        public void onResult(int answerType, int quickNum) {
                            applySpotAnswer(chapterCityId, answerType, quickNum);
                        }
                    });
                } else {
                    desc.setEnabled(true);
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
                desc.setEnabled(true);
            }
        });
    }
    /**
     * Claims the questionnaire reward. Money is added for any answer type, but only answerType 1
     * marks the city as answered and can trigger the task badge or the reward popups.
     */
    private void applySpotAnswer(int cityId, final int answerType, int quickNum) {
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.getQuestionnaireReward(userInfo.getUserId(), userInfo.getToken(), cityId, answerType,quickNum,LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(call, new BaseCallback(PortalMapActivity.this){
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    int money = userInfo.getMoney();
                    // The reward is added to the cached money; for example 50 held plus rewardNum
                    // 20 gives 70.
                    int rewardNum = result.getData().getRewardNum() + money;
                    userInfo.setMoney(rewardNum);
                    mSPUtil.saveUserInfo(userInfo);
                    goldText.setText(""+rewardNum);
                    if(answerType==1){
                        SpotCityInfo spotCityInfo = result.getData().getSpotCityLogs();
                        // The city is found by offset from the first log. With logs starting at
                        // city 17, an answer for city 19 updates index 2, and the same offset
                        // picks the marker whose answer star (index 1) becomes full.
                        spotCityList.get(spotCityInfo.getCityId() - spotCityList.get(0).getCityId()).setAnswerFlag("1");
                        if (markerList != null) {
                            markerList.get(spotCityInfo.getCityId() - spotCityList.get(0).getCityId()).starMarkers.get(1).starBitmap = ImageLoader.decodeRawResource(mContext,
                                    R.drawable.instance_star_full);
                            portalDiagram.setMarkerInfoList(markerList);
                            portalDiagram.refresh(portalDiagram);
                        }
                        // The task badge turns red only when the returned log shows the answer and
                        // the collection done and the task still unclaimed.
                        if (TextUtils.equals(spotCityInfo.getAnswerFlag(), "1") && TextUtils.equals(spotCityInfo.getCollectionFlag(), "1") &&
                                TextUtils.equals(spotCityInfo.getTaskFlag(), "0")) {
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.portal_map_task_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            taskText.setCompoundDrawables(null, drawable, null, null);
                        }
                        JourneyLog journeyLog = journey.getJourneyLogs();
                        // A perfect state of 1 is recorded on the journey's log so the caller sees
                        // it through the result intent.
                        if (result.getData().getPerfectState() == 1) {
                            journeyLog.setPerfectState("1");
                        }
                        journey.setJourneyLogs(journeyLog);
                        // Passes perfect and collection states through; the third flag is always 0
                        // here.
                        showRewardPopups(result.getData().getPerfectState(),result.getData().getCollectionState(),0);
                    }
                }
            }
            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * A new ExplorePopup is created per call, so its listener is attached to that fresh instance.
     */
    private void showExploreStart() {
        explorePopup = new ExplorePopup(mContext, journey.getId());
        if (!explorePopup.isShowing()) {
            explorePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            explorePopup.setActionListener(new ExplorePopup.ExploreListener() {
                @Override
                public void onStart() {
                    SoundManager.playSound(1);
                    // In skipMode the chest is always opened for the chapter's second city;
                    // otherwise for chapterCityInfo.
                    if (skipMode) {
                        openChest(cityList.get(1).ChapterCityId);
                    } else {
                        openChest(chapterCityInfo.ChapterCityId);
                    }
                }

                @Override
                public void onSupplyShort() {
                    // Same not-enough-supply dialog as in the questionnaire flow, leading to the
                    // supply shop popup and buyProps.
                    final PortalHintDialog hintDialog = new PortalHintDialog(mContext);
                    hintDialog.show(getString(R.string.portal_supply_not_enough),
                            mContext.getString(R.string.portal_cancel),
                            getString(R.string.portal_goto_buy), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SoundManager.playSound(1);
                                    hintDialog.dismiss();
                                    if (!buySupplyPopup.isShowing()) {
                                        buySupplyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                                        buySupplyPopup.loadSupplyList();

                                        buySupplyPopup
                                                .setBuyListener(new PortalBuySupplyPopup.SupplyBuyListener() {
                                                    @Override
                                                    public void onBuy(int supplyId) {
                                                        buyProps(supplyId);
                                                    }
                                                });
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Opens a city's chest with a loading indicator. On success it charges the supply cost and
     * wires the popup's draw callback to explore with the same city id.
     */
    private void openChest(final int cityId) {
        Call<HttpResult<RespOpenChest>> call = journeyApi.openChest(
                userInfo.getUserId(),
                userInfo.getToken(), cityId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback(mContext) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<RespOpenChest> result = (HttpResult<RespOpenChest>) response
                        .body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    RespOpenChest openChest = result.getData();
                    int supply = userInfo.getSupply();
                    // For example supply 8 with consumeNum 2 leaves 6, which is saved and shown
                    // before the popup reveals the chest.
                    supply = supply - openChest.getConsumeNum();
                    userInfo.setSupply(supply);
                    mSPUtil.saveUserInfo(userInfo);
                    supplyText.setText("" + supply);
                    explorePopup.onChestOpened(true, openChest);
                    // Each draw reports the grid the user picked and its slot index. The slot
                    // index is passed through so explore can show the result in the same slot.
                    explorePopup.setCallback(new ExplorePopup.ExploreCallback() {
                        @Override
                        public void onDraw(final int drawIndex, int gridId) {
                            explore(cityId, gridId, drawIndex);
                        }
                    });
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Resolves one chest draw: it charges the draw's cost, applies the first prize and updates
     * stars, badges and journey collections. A non-success response changes nothing and shows
     * nothing.
     */
    private void explore(final int chapterCityId, int gridId, final int drawIndex) {
        // Reloads userInfo so the cost and prize apply to the stored balances.
        userInfo = mSPUtil.getUserInfo();
        Call<HttpResult<ExplorRewardResult>> call = journeyApi
                .drawChest(
                        userInfo.getUserId(),
                        userInfo.getToken(),
                        chapterCityId,
                        gridId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                        "android");
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback(mContext) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ExplorRewardResult> result = (HttpResult<ExplorRewardResult>) response
                        .body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ExplorRewardResult explorer = result.getData();
                    // A "supply" cost leaves the balances untouched here, and so does any type not
                    // listed. Money and diamond costs are subtracted; for example money 100 with
                    // consumeNum 30 becomes 70.
                    switch (explorer.getConsumeType()) {
                        case "supply":
                            break;
                        case "money":
                            int money = userInfo.getMoney();
                            money = money - explorer.getConsumeNum();
                            userInfo.setMoney(money);
                            goldText.setText(""+money);
                            break;
                        case "diamond":
                            int diamond = userInfo.getDiamond();
                            diamond = diamond - explorer.getConsumeNum();
                            userInfo.setDiamond(diamond);
                            break;
                    }
                    // Saving and reloading here means the prize below is added on top of the
                    // already charged balance.
                    mSPUtil.saveUserInfo(userInfo);
                    userInfo = mSPUtil.getUserInfo();
                    RespTakeRewardResult.RewardInfo rewardInfo = null;
                    if (explorer.getUserPrizeInfoList() != null) {
                        int type = -1;
                        // Only the first prize in the list is applied. An unknown rewardType
                        // leaves type at -1, which matches no case below, so no balance changes
                        // but the popup still shows rewardInfo.
                        if (explorer.getUserPrizeInfoList().size() != 0) {
                            rewardInfo = explorer.getUserPrizeInfoList().get(0);
                            switch (rewardInfo.rewardType) {
                                case "supply":
                                    type = 0;
                                    break;
                                case "money":
                                    type = 1;
                                    break;
                                case "diamond":
                                    type = 2;
                                    break;
                                case "energy":
                                    type = 3;
                                    break;
                                case "collection":
                                    type = 4;
                                    break;
                            }
                            switch (type) {
                                case 0:
                                    int supply = userInfo.getSupply() + rewardInfo.rewardNum;
                                    userInfo.setSupply(supply);
                                    supplyText.setText("" + supply);
                                    break;
                                case 1:
                                    int money = userInfo.getMoney() + rewardInfo.rewardNum;
                                    userInfo.setMoney(money);
                                    goldText.setText("" + money);
                                    break;
                                case 2:
                                    int diamond = userInfo.getDiamond() + rewardInfo.rewardNum;
                                    userInfo.setDiamond(diamond);
                                    break;
                                case 3:
                                    // Energy prizes go to the local counter for the user's
                                    // container instead of to userInfo.
                                    LocalStore localStore = new LocalStore(mContext);
                                    localStore.incrementCounter(rewardInfo.rewardNum, userInfo
                                            .getContainer());
                                    break;
                                case 4:
                                    // rewardTypeId is parsed as an int and matched against each
                                    // collector of the chapter. On a match, the collector's icon
                                    // name is resolved to a drawable id; the last matching
                                    // collector wins.
                                    List<CollectorInfo> collectorList = JsonResourceLoader.loadCollectors(mContext, chapterInfo.getChapterCollectorId());
                                    for (int i = 0; i < collectorList.size(); i++) {
                                        if (Integer.parseInt(rewardInfo.rewardTypeId) == collectorList.get(i).collectorId) {
                                            collectIconRes = mContext.getResources().getIdentifier(collectorList.get(i).collectorIcon, "drawable", mContext.getPackageName());
                                        }
                                    }
                                    // Collection progress is written against chapterCityInfo, not
                                    // the city id passed in. In skipMode the two can differ, since
                                    // the chest was opened for cityList.get(1).
                                    spotCityList.get(chapterCityInfo.ChapterCityId - spotCityList.get(0).getCityId()).setCollectionFlag("1");
                                    // The journey's collection list is created on first use; later
                                    // prizes are appended, so the same id can appear more than
                                    // once.
                                    if(journey.getCollectionList()==null){
                                        List<String> collectionIds = new ArrayList<>();
                                        collectionIds.add(rewardInfo.rewardTypeId);
                                        journey.setCollectionList(collectionIds);
                                    }else{
                                        journey.getCollectionList().add(rewardInfo.rewardTypeId);
                                    }
                                    if (markerList != null) {
                                        // The collection star is index 2 of the marker's stars.
                                        markerList.get(chapterCityInfo.ChapterCityId - spotCityList.get(0).getCityId()).starMarkers.get(2).starBitmap = ImageLoader.decodeRawResource(mContext,
                                                R.drawable.instance_star_full);
                                        portalDiagram.setMarkerInfoList(markerList);
                                        portalDiagram.refresh(portalDiagram);
                                    }
                                    // When answer and collection are both done and the task is
                                    // unclaimed, the task badge turns red and the journey's
                                    // collection state is set to "1". The collection state changes
                                    // only when this whole condition holds.
                                    if (TextUtils.equals(spotCityList.get(chapterCityInfo.ChapterCityId - spotCityList.get(0).getCityId()).getAnswerFlag(), "1") && TextUtils.equals(spotCityList.get(chapterCityInfo.ChapterCityId - spotCityList.get(0).getCityId()).getCollectionFlag(), "1") &&
                                            TextUtils.equals(spotCityList.get(chapterCityInfo.ChapterCityId - spotCityList.get(0).getCityId()).getTaskFlag(), "0")) {
                                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.portal_map_task_red);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        taskText.setCompoundDrawables(null, drawable, null, null);
                                        JourneyLog journeyLog = journey.getJourneyLogs();
                                        journeyLog.setCollectionState("1");
                                        journey.setJourneyLogs(journeyLog);
                                    }
                                    break;
                            }
                        }
                    }
                    // Saved again so every prize case is stored, then both header texts are
                    // refreshed from the stored copy in one place.
                    mSPUtil.saveUserInfo(userInfo);
                    userInfo = mSPUtil.getUserInfo();
                    goldText.setText(""+userInfo.getMoney());
                    supplyText.setText(""+userInfo.getSupply());
                    // rewardInfo is null when the prize list is missing or empty, and the popup
                    // receives it that way.
                    explorePopup.onResult(drawIndex, rewardInfo, explorer, collectIconRes);
                    showRewardPopups(explorer.getPerfectState(), explorer.getCollectionState(),0);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * The three arguments work as independent flags, and each one equal to 1 opens its own
     * RewardPopup: for example (1, 1, 0) stacks a "threeStars" and a "collection" popup. Each
     * popup's button opens the portal reward screen for this journey.
     */
    private void showRewardPopups(int star, int index, int citerion) {
        if (star == 1) {
            final RewardPopup popup = new RewardPopup(mContext,journey.getId());
            if (!popup.isShowing()) {
                popup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                popup.setReward("threeStars", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        popup.dismiss();
                        ActivityNavigator.openPortalReward(mContext,journey);
                    }
                });
            }
        }

        if (index == 1) {
            final RewardPopup indexPopup = new RewardPopup(mContext,journey.getId());
            if (!indexPopup.isShowing()) {
                indexPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                indexPopup.setReward("collection", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        indexPopup.dismiss();
                        ActivityNavigator.openPortalReward(mContext,journey);
                    }
                });
            }
        }

        if (citerion == 1) {
            final RewardPopup citerionPopup = new RewardPopup(mContext,journey.getId());
            if (!citerionPopup.isShowing()) {
                citerionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                citerionPopup.setReward("achieve", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playSound(1);
                        citerionPopup.dismiss();
                        ActivityNavigator.openPortalReward(mContext,journey);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case plays click sound 1, except back, which plays sound 3, and the supply text,
        // which plays none.
        switch (v.getId()) {
            case R.id.iv_portal_map_collect:
                SoundManager.playSound(1);
                // The collection screen receives the journey's list of collected ids.
                ActivityNavigator.openPortalCollection(mContext,journey.getId(),journey.getCollectionList());
                break;
            case R.id.iv_portal_map_supply:
                SoundManager.playSound(1);
                ActivityNavigator.openPortalFriendSupply(mContext,journey.getId());
                break;
            case R.id.iv_portal_map_back:
                SoundManager.playSound(3);
                onBackPressed();
                break;
            case R.id.tv_portal_map_gold:
                SoundManager.playSound(1);
                ActivityNavigator.openShop(mContext);
                break;
            case R.id.tv_portal_map_supply:
                // The supply shop popup is shown only if it is not already open, and its purchases
                // go to buyProps.
                if (!buySupplyPopup.isShowing()) {
                    buySupplyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    buySupplyPopup.loadSupplyList();

                    buySupplyPopup.setBuyListener(new PortalBuySupplyPopup.SupplyBuyListener() {
                        @Override
                        public void onBuy(int supplyId) {
                            buyProps(supplyId);
                        }
                    });
                }
                break;
            case R.id.tv_portal_map_task:
                SoundManager.playSound(1);
                // The task popup shows cityList together with spotCityList, and a tapped task
                // claims its reward for that city.
                if (!taskPopup.isShowing()) {
                    taskPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    taskPopup.setData(cityList, spotCityList);
                    taskPopup.setListener(new TaskPopup.OnTaskClickListener() {
                        @Override
                        public void onTaskClick(int cityId) {
                            SoundManager.playSound(1);
                            claimTaskReward(cityId);
                        }
                    });
                }
                break;
            case R.id.tv_portal_map_quick:
                SoundManager.playSound(1);
                // Calling with false means a normal trip: energy is checked and charged, and the
                // speed-up cost is computed.
                handleNextCity(false);
                break;
        }
    }

    /**
     * Claims a city's task reward in supply. On success the badge returns to the normal icon and
     * the city's task flag becomes "1"; other responses and failures show nothing.
     */
    private void claimTaskReward(final int cityId) {
        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.finishSpotTask(userInfo.getUserId(), userInfo.getToken(), cityId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(call, new BaseCallback(this) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.portal_map_task);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    taskText.setCompoundDrawables(null, drawable, null, null);
                    SpotCityInfo spotCityInfo = result.getData().getSpotCityLogs();
                    // Adds to the cached supply; for example 5 held plus rewardNum 2 gives 7.
                    int supply = result.getData().getRewardNum() + userInfo.getSupply();
                    userInfo.setSupply(supply);
                    mSPUtil.saveUserInfo(userInfo);
                    supplyText.setText(""+supply);
                    ToastUtils.showToast(mContext, getString(R.string.getreward_supply, result.getData().getRewardNum()));
                    // The returned city is located by offset from the first log, then the task
                    // popup is redrawn so the claimed task updates.
                    spotCityList.get(spotCityInfo.getCityId() - spotCityList.get(0).getCityId()).setTaskFlag("1");
                    taskPopup.setData(cityList, spotCityList);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * isArriveReward is true right after a trip starts: the popup then gets the fresh surplus
     * seconds times 1000, for example 600 s becomes 600000 ms. Otherwise it gets the diagram's
     * running timer.
     */
    private void showQuickerPopup(boolean isArrived, boolean isArriveReward) {
        if (!quickerPopup.isShowing()) {
            quickerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            if (isArriveReward) {
                quickerPopup.refresh(isArrived, currentSpot.getWalkType(), transports, currentSpot.getSurplusTime()*1000);
            } else {
                quickerPopup.refresh(isArrived, currentSpot.getWalkType(), transports, portalDiagram.getTimer().intValue());
            }
            quickerPopup.setListener(new QuickerPopup.OnQuickerListener() {
                @Override
                public void onQuickerAction() {
                    SoundManager.playSound(1);
                    // The popup's action forwards isArrived as skipMode to handleNextCity.
                    handleNextCity(isArrived);
                }
            });
        }
    }

    /**
     * With the current city reached, offers transports toward the next city; with a trip still
     * under way, offers to speed it up. skipMode is stored first because the callbacks that run
     * later read the field.
     */
    private void handleNextCity(final boolean skipMode) {
        this.skipMode = skipMode;
        if (TextUtils.equals(currentSpot.getArriveFlag(), "1")) {
            // Nothing happens once the current city is the chapter's last.
            if (currentSpot.getCityId() != cityList.get(cityList.size() - 1).ChapterCityId) {
                // The next city is found by offset plus one: with cities starting at 17 and
                // current city 19, index 3 is taken.
                final ChapterCityInfo nextCity = cityList.get(currentSpot.getCityId() - cityList.get(0).ChapterCityId+1);
                if (!transportPopup.isShowing()) {
                    transportPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    transportPopup.bindData(nextCity, transports, skipMode);
                    transportPopup.setListener(new TransportPopup.OnTransportSelectListener() {
                        @Override
                        public void onTransportSelected(int transportIndex) {
                            SoundManager.playSound(1);
                            // The transport's energy string is parsed on selection, and its
                            // position plus one becomes the walk type sent to the server.
                            transportEnergy = Integer.parseInt(transports.get(transportIndex).getTransportEnergy());
                            if (skipMode) {
                                startSpot(nextCity.ChapterCityId, transportIndex + 1);
                            } else {
                                // From cities 1, 17 and 33, the trip starts to 2, 18 and 34
                                // without an energy check. For all other cities it starts only if
                                // the local counter holds at least transportEnergy; otherwise the
                                // selection does nothing.
                                if (currentSpot.getCityId() == 1) {
                                    startSpot(2, transportIndex + 1);
                                } else if (currentSpot.getCityId() == 17) {
                                    startSpot(18, transportIndex + 1);
                                } else if (currentSpot.getCityId() == 33) {
                                    startSpot(34, transportIndex + 1);
                                } else {
                                    LocalStore localStore = new LocalStore(mContext);
                                    int energy = localStore.readCounter();
                                    if (energy >= transportEnergy) {
                                        startSpot(nextCity.ChapterCityId, transportIndex + 1);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Outside skipMode and away from cities 2, 17 and 33, the price follows surplus
            // seconds: 601 gives (601 + 299) / 300 = 3, 300 gives 1, and 0 gives 0.
            if (!skipMode && currentSpot.getCityId() != 2 && currentSpot.getCityId() != 17 && currentSpot.getCityId() != 33) {
                // one supply for every started 300 seconds of remaining time
                quickCost = (currentSpot.getSurplusTime() + 299) / 300;
            } else {
                quickCost = 0;
            }
            final QuickDialog quickDialog = new QuickDialog(mContext);
            // The confirm button disables the quick button until quickenSpot's response arrives,
            // so the request cannot be sent twice.
            quickDialog.show(getString(R.string.portal_quick_expand), getString(R.string.portal_map_quick), R.drawable.ic_supply63_57, quickCost, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickDialog.dismiss();
                    SoundManager.playSound(1);
                    quickText.setEnabled(false);
                    quickenSpot();
                }
            });
        }
    }

    /**
     * Asks the server to finish the current trip early at quickCost. Both handlers re-enable the
     * quick button disabled in handleNextCity.
     */
    private void quickenSpot() {
        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.quickenSpot(userInfo.getUserId(), userInfo.getToken(), currentSpot.getCityId(), quickCost, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback(this) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                quickText.setEnabled(true);
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response.body();
                // On success the countdown stops and message 3 plays the 2-second arrival
                // animation, whose end calls arriveAtSpot. The supply charge comes from lessSupply
                // in the response, not from quickCost.
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    userInfo = mSPUtil.getUserInfo();
                    portalDiagram.cancelTimer();
                    handler.sendEmptyMessage(3);
                    int supply = userInfo.getSupply() - result.getData().getLessSupply();
                    userInfo.setSupply(supply);
                    mSPUtil.saveUserInfo(userInfo);
                    supplyText.setText(""+supply);
                } else {
                    // A rejected response may still carry the server's current spot log; if so it
                    // replaces the stored one, so the next attempt uses fresh values.
                    SpotCityInfo spotCityInfo = result.getData() != null ? result.getData().getSpotCityLogs() : null;
                    if (spotCityInfo != null) {
                        mSPUtil.saveSpotCityInfo(spotCityInfo);
                        currentSpot = mSPUtil.getSpotCityInfo();
                    }
                    // Error code 4117 opens the not-enough-supply dialog with its go-to-buy path;
                    // any other rejection shows the server's message.
                    if (result.getErrorCode() == 4117) {
                        final PortalHintDialog hintDialog = new PortalHintDialog(mContext);
                        hintDialog.show(getString(R.string.portal_supply_not_enough),
                                mContext.getString(R.string.portal_cancel),
                                getString(R.string.portal_goto_buy), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SoundManager.playSound(1);
                                        hintDialog.dismiss();
                                        if (!buySupplyPopup.isShowing()) {
                                            buySupplyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                                            buySupplyPopup.loadSupplyList();

                                            buySupplyPopup
                                                    .setBuyListener(new PortalBuySupplyPopup.SupplyBuyListener() {
                                                        @Override
                                                        public void onBuy(int supplyId) {
                                                            buyProps(supplyId);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    } else {
                        ToastUtils.showToast(mContext, result.getErrMsg());
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {
                quickText.setEnabled(true);
            }
        });
    }

    /**
     * Buys a supply pack from the store. The prop id is sent as a string, and balances change only
     * from the amounts in the response.
     */
    private void buyProps(int propId) {
        Call<HttpResult<ResBuyProps>> call = mHttpUtils.createService(StoreApi.class).buyAppGameProps(
                userInfo.getUserId(),
                userInfo.getToken(), propId + "", LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback(mContext) {

            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ResBuyProps> result = (HttpResult<ResBuyProps>) response
                        .body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    ResBuyProps buyProps = result.getData();
                    SoundManager.playSound(7);
                    // For example money 100 with lessNum 30 and supply 2 with addNum 5 become
                    // money 70 and supply 7, which are saved and shown together.
                    int money = userInfo.getMoney();
                    money -= buyProps.getLessNum();

                    int supply = userInfo.getSupply();
                    supply += buyProps.getAddNum();
                    userInfo.setSupply(supply);

                    userInfo.setMoney(money);
                    mSPUtil.saveUserInfo(userInfo);
                    supplyText.setText(""+supply);
                    goldText.setText(""+money);
                    ToastUtils.showToast(mContext, mContext.getString(R.string.buysuccess_supply, buyProps.getAddNum()));
                } else {
                    ToastUtils.showToast(mContext, result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Starts a trip to cityId with the chosen walk type. Success closes the transport popup and
     * sets up the countdown, the quick button, the speed-up popup and the arrival alarm.
     */
    private void startSpot(int cityId, int walkType) {
        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.startSpot(
                userInfo.getUserId(),
                userInfo.getToken(), cityId, walkType, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(),
                "android");
        mHttpUtils.enqueue(call, new BaseCallback(PortalMapActivity.this) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response
                        .body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    transportPopup.dismiss();
                    // Energy is deducted only after the server accepts, and never in skipMode.
                    if (!skipMode) {
                        LocalStore localStore = new LocalStore(mContext);
                        localStore.decrementCounter(transportEnergy);
                    }


                    // The stored "animated_value" is reset to 0f before the new trip's animation
                    // begins.
                    mSPUtil.putFloat("animated_value", 0f);
                    SpotCityInfo spotCityInfo = result.getData().getSpotCityLogs();
                    mSPUtil.saveSpotCityInfo(spotCityInfo);
                    // currentSpot is read back from storage so the countdown and alarm use the
                    // saved log.
                    currentSpot = mSPUtil.getSpotCityInfo();
                    Drawable drawable = getResources().getDrawable(R.drawable.portal_map_quick);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    quickText.setCompoundDrawables(null, drawable, null, null);
                    quickText.setText(getString(R.string.portal_map_quick));

                    portalDiagram.setCanMoveToCenter(true);
                    portalDiagram.refresh(portalDiagram);
                    // Message 0 starts the countdown from the new surplus time; the speed-up popup
                    // then opens in arrive-reward mode.
                    handler.sendEmptyMessage(0);
                    showQuickerPopup(skipMode, true);
                    // The destination's name is found by offset from the first city and becomes
                    // the alarm's notification text.
                    String cityName = cityList.get(currentSpot.getCityId() - cityList.get(0).ChapterCityId).chapterCityName;
                    scheduleAlarm(spotCityInfo.getSurplusTime(), cityName);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Loads the chapter's spot logs, then sets the quick button, map markers, start guide and task
     * badge from them. A rejected response or network failure leaves the screen as it was.
     */
    private void loadSpotSchedule() {
        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.getChapterSpotSchedule(
                userInfo.getUserId(),
                userInfo.getToken(), chapterInfo.getChapterId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueueWithLoading(mContext, call, new BaseCallback(PortalMapActivity.this) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response
                        .body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    spotCityList = result.getData().getList();
                    if (spotCityList != null && spotCityList.size() > 0) {
                        // The last log becomes the current spot. If the list is empty or missing,
                        // the stored spot from an earlier session stays current.
                        mSPUtil.saveSpotCityInfo(spotCityList.get(spotCityList.size() - 1));
                    }
                    currentSpot = mSPUtil.getSpotCityInfo();
                    // An arrived spot shows the "go" button with the start icon and stops any
                    // countdown; otherwise the button offers to speed up.
                    if (TextUtils.equals(currentSpot.getArriveFlag(), "1")) {
                        quickText.setText(getString(R.string.portal_map_go));
                        Drawable drawable = getResources().getDrawable(R.drawable.portal_map_start);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        quickText.setCompoundDrawables(null, drawable, null, null);
                        portalDiagram.cancelTimer();
                    } else {
                        quickText.setText(getString(R.string.portal_map_quick));
                        Drawable drawable = getResources().getDrawable(R.drawable.portal_map_quick);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        quickText.setCompoundDrawables(null, drawable, null, null);
                    }
                    // refreshMap draws markers from the logs just loaded. Message 2 then runs
                    // showStartGuide on a later pass of the main looper, after this callback
                    // returns.
                    refreshMap();
                    handler.sendEmptyMessage(2);
                    // A trip whose time has already run out is completed at once, without waiting
                    // for a countdown.
                    if (TextUtils.equals(currentSpot.getArriveFlag(), "0") && currentSpot.getSurplusTime() == 0) {
                        arriveAtSpot();
                    }
                    // Only the first arrived city whose answer and collection are done but whose
                    // task is unclaimed is needed to turn the badge red.
                    for (int j = 0; spotCityList != null && j < spotCityList.size(); j++) {
                        SpotCityInfo spotCityInfo = spotCityList.get(j);
                        if ((TextUtils.equals(spotCityInfo.getArriveFlag(), "1")) && (
                                TextUtils.equals(spotCityInfo.getAnswerFlag(), "1") &&
                                        TextUtils.equals(spotCityInfo.getCollectionFlag(), "1") &&
                                        TextUtils.equals(spotCityInfo.getTaskFlag(), "0"))) {
                            Drawable drawable = getResources().getDrawable(R.drawable.portal_map_task_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            taskText.setCompoundDrawables(null, drawable, null, null);
                            break;
                        }
                    }
                    // This reads the last entry directly, so it is checked only when the schedule
                    // contains at least one log. The quick button is dimmed once the chapter's
                    // final city has been reached.
                    if (spotCityList != null && !spotCityList.isEmpty() && spotCityList.get(spotCityList.size() - 1).getCityId() == Integer.parseInt(chapterCityIds.get(chapterCityIds.size() - 1))
                            && TextUtils.equals(spotCityList.get(spotCityList.size() - 1).getArriveFlag(), "1")) {
                        quickText.setClickable(false);
                        quickText.setAlpha(0.5f);
                    } else {
                        quickText.setClickable(true);
                        quickText.setAlpha(1.0f);
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Records arrival at the current spot on the server, then updates the logs, markers and quick
     * button and shows the arrival popup.
     */
    private void arriveAtSpot() {

        Call<HttpResult<SpotCityInfoLogs>> call = journeyApi.arriveSpot(
                userInfo.getUserId(),
                userInfo.getToken(), currentSpot.getCityId() + "",LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        mHttpUtils.enqueue(call, new BaseCallback(PortalMapActivity.this) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                // The countdown is cancelled before the result is checked, so it stops even when
                // the server rejects the arrival.
                portalDiagram.cancelTimer();
                HttpResult<SpotCityInfoLogs> result = (HttpResult<SpotCityInfoLogs>) response
                        .body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    SpotCityInfo spotCityLog = result.getData().getSpotCityLogs();
                    // A log for the same city as the last entry replaces it; otherwise it is
                    // appended. For example, last entry 19 and a reply for 19 replaces it, while a
                    // reply for 20 adds a new entry.
                    if (!spotCityList.isEmpty() && spotCityList.get(spotCityList.size() - 1).getCityId() == spotCityLog.getCityId()) {
                        spotCityList.set(spotCityList.size() - 1, spotCityLog);
                    } else {
                        spotCityList.add(spotCityLog);
                    }
                    // chapterCityInfo moves to the city after the one reached. With four cities 5
                    // to 8, arriving at 6 gives index 2 (city 7), and arriving at 8 gives 8 - 5 +
                    // 1 = 4, equal to the size, so the last city is kept.
                    if (spotCityLog.getCityId() - cityList.get(0).ChapterCityId + 1 != cityList.size()) {
                        chapterCityInfo = cityList.get(spotCityLog.getCityId() - cityList.get(0).ChapterCityId + 1);
                    } else {
                        chapterCityInfo = cityList.get(cityList.size() - 1);
                    }
                    mSPUtil.saveSpotCityInfo(spotCityLog);
                    currentSpot = mSPUtil.getSpotCityInfo();

                    // A journey without logs gets a new log with its part state set to "1".
                    if (journey.getJourneyLogs() == null) {
                        JourneyLog journeyLog = new JourneyLog();
                        journey.setJourneyLogs(journeyLog);
                        journey.getJourneyLogs().setPartState("1");
                    }

                    mSPUtil.putFloat("animated_value", 0f);
                    portalDiagram.setCanMoveToCenter(true);
                    portalDiagram.refresh(portalDiagram);

                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.portal_map_start);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    quickText.setCompoundDrawables(null, drawable, null, null);
                    quickText.setText(mContext.getString(R.string.portal_map_go));

                    if (!arrivedPopup.isShowing()) {
                        arrivedPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                        SoundManager.playSound(16);
                        // Closing the arrival popup posts message 1, which opens the NPC dialog
                        // for this city.
                        arrivedPopup.showArrived(spotCityLog, cityList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundManager.playSound(1);
                                arrivedPopup.dismiss();
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }

                    if (markerList != null) {
                        Bitmap starBitmap = ImageLoader.decodeRawResource(mContext,
                                R.drawable.instance_star_full);
                        Bitmap bitmap = ImageLoader.decodeRawResource(mContext,
                                R.drawable.instance_city_unlock);
                        // The reached city's arrival star (index 0) becomes full and its icon
                        // switches to unlocked.
                        markerList.get(spotCityLog.getCityId() - spotCityList.get(0).getCityId()).starMarkers.get(0).starBitmap = starBitmap;
                        markerList.get(spotCityLog.getCityId() - spotCityList.get(0).getCityId()).bitmap = bitmap;
                        portalDiagram.setMarkerInfoList(markerList);
                    }

                    // Reaching the chapter's final city dims the quick button and stops it taking
                    // clicks; any other arrival restores it.
                    if(spotCityLog.getCityId() == Integer.parseInt(chapterCityIds.get(chapterCityIds.size() - 1))
                            && TextUtils.equals(spotCityLog.getArriveFlag(), "1")){
                        quickText.setClickable(false);
                        quickText.setAlpha(0.5f);
                    }else{
                        quickText.setClickable(true);
                        quickText.setAlpha(1.0f);
                    }
                }else{
                    // Re-enables the quick button only for a rejected response.
                    quickText.setEnabled(true);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Runs on the thread that creates the activity. Message 0 starts the countdown, 1 opens the
     * NPC dialog, 2 runs the start guide and 3 plays the quick-arrival animation; any other code
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Surplus seconds are converted to milliseconds, and the same value drives
                    // both the animation and the timer.
                    portalDiagram.startAnimation(currentSpot.getSurplusTime()*1000, false);
                    portalDiagram.setTimer(currentSpot.getSurplusTime()*1000);
                    portalDiagram.setOnFinishCountTimerListener(new PortalDiagramView.OnFinishCountTimerListener() {
                        @Override
                        public void onFinish() {
                            // On finish, arrival is requested only when currentSpot's recorded
                            // surplus time is 0.
                            if (currentSpot.getSurplusTime() == 0) {
                                arriveAtSpot();
                            }
                        }
                    });
                    break;

                case 1:
                    List<String> npcWordList = null;
                    // The NPC lines come from the city whose id matches the current spot. If none
                    // matches, the dialog receives null.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityList.get(i).ChapterCityId == currentSpot.getCityId()) {
                            npcWordList = cityList.get(i).chapterNPCWord;
                            break;
                        }
                    }
                    PortalNpcDialog npcDialog = new PortalNpcDialog(mContext);
                    // The dialog also gets the journey's logs and its pending reward supply, and
                    // its icon comes from chapterCityInfo, not from the matched city.
                    npcDialog.show(npcWordList, journey.getJourneyLogs(), journey.getRewardSupplyNum(), chapterCityInfo.chapterNPCIcon);
                    npcDialog.setListener(new PortalNpcDialog.NpcListener() {
                        @Override
                        public void onCityReached() {
                            showGuide(2);
                        }

                        @Override
                        public void onFinished() {
                            // The finish popup appears only for an arrived final city. Cities 16,
                            // 32 and 48 additionally set the journey's finish state and show the
                            // "achieve" reward popup.
                            if(currentSpot.getCityId() == Integer.parseInt(chapterCityIds.get(chapterCityIds.size() - 1))
                                    && TextUtils.equals(currentSpot.getArriveFlag(), "1")){
                                if (!finishPopup.isShowing()){
                                    finishPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                                    SoundManager.playSound(16);
                                    if (LocaleUtils.isCurrencyChinese()) {
                                        finishPopup.setFinishInfo(portalName, chapterInfo.getChapterIndexName());
                                    } else {
                                        finishPopup.setFinishInfo(portalName, chapterInfo.getChapterIndexNameEn());
                                    }
                                }

                                if(currentSpot.getCityId() == 16 || currentSpot.getCityId() == 32 || currentSpot.getCityId() == 48){
                                    journey.getJourneyLogs().setFinishState("1");
                                    showRewardPopups(0,0,1);
                                }
                            }
                        }

                        @Override
                        public void onSupplyClaimed() {
                            receiveSupplyReward();
                        }
                    });
                    break;
                case 2:
                    showStartGuide();
                    break;
                case 3:
                    // The quick button stays unclickable until the animation ends. If the diagram
                    // has no animator, no listener is added and arriveAtSpot is not called from
                    // here.
                    quickText.setClickable(false);
                    portalDiagram.startAnimation(2000, true);
                    if (portalDiagram.animator != null) {
                        portalDiagram.animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                arriveAtSpot();
                                quickText.setClickable(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Claims the journey's supply reward. On success it records the guide as finished, adds the
     * supply, shows guide step 1, and replaces the journey's logs with a fresh JourneyLog whose
     * supply and part states are "1".
     */
    private void receiveSupplyReward() {
        Call<HttpResult<ReceiveSupply>> call = journeyApi.receiveSupply(userInfo.getUserId(),userInfo.getToken(),journey.getId(),LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(),"android");
        mHttpUtils.enqueueWithLoading(mContext,call, new BaseCallback(mContext) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ReceiveSupply> result = (HttpResult<ReceiveSupply>) response.body();
                if (result.getErrorCode() == 4000 && result.getStatus() == 1) {
                    mSPUtil.putInt("is_finish_newguide", 1);
                    int supplys = userInfo.getSupply();
                    // For example supply 4 plus addSupply 10 gives 14, shown and saved.
                    supplys = supplys + result.getData().getAddSupply();
                    supplyText.setText(""+supplys);
                    userInfo.setSupply(supplys);
                    mSPUtil.saveUserInfo(userInfo);
                    showGuide(1);
                    ToastUtils.showToast(mContext, mContext.getString(R.string.getreward_supply, result.getData().getAddSupply()));
                    mSPUtil.putString("is_receive_supply","1");
                    journey.setJourneyLogs(new JourneyLog());

                    journey.getJourneyLogs().setSupplyState("1");
                    journey.getJourneyLogs().setPartState("1");
                    // Resetting the reward supply to 0 means the next NPC dialog receives no
                    // pending supply.
                    journey.setRewardSupplyNum(0);
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Step 1 starts a skip-mode trip when its button is pressed. Step 2 shows the chapter map and
     * then opens the second city's intro in guide mode. Any other step creates the popup but never
     * shows it.
     */
    private void showGuide(int step) {
        final NewGuidePopup guidePopup = new NewGuidePopup(mContext);
        switch (step) {
            case 1:
                if (!guidePopup.isShowing()) {
                    guidePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                }
                guidePopup.setStartListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                        handleNextCity(true);
                    }
                });
                break;
            case 2:
                if (!guidePopup.isShowing()) {
                    guidePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                }
                guidePopup.showChapterMap(cityList, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                        // chapterCityInfo is set after the popup opens, but the popup's buttons
                        // read it only when pressed, so the new value is already in place by then.
                        showCityPopup(true, cityList.get(1), true);
                        chapterCityInfo = cityList.get(1);
                    }
                });

                break;
        }
    }

    /**
     * For cities other than 1, 17 and 33, the NPC dialog for the first city opens only when the
     * chapter has exactly one log and a completion of -1 or 0. For those three cities the preface
     * popup opens instead, and its go button leads to the same dialog.
     */
    private void showStartGuide() {
        if (currentSpot.getCityId() != 1 && currentSpot.getCityId() != 17 && currentSpot.getCityId() != 33) {
            if (spotCityList != null && (chapterInfo.getCompletion() == -1 || chapterInfo.getCompletion() == 0) && spotCityList.size() == 1) {
                chapterCityInfo = cityList.get(0);
                handler.sendEmptyMessage(1);
            }
        } else {
            if (!yinziPopup.isShowing()) {
                yinziPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                yinziPopup.setGoListener(new YinziPopup.GoClickListener() {
                    @Override
                    public void onGoClick() {
                        chapterCityInfo = cityList.get(0);
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }
    }

    /**
     * Sets up the diagram with the chapter map, cities, transports and freshly built markers. A
     * countdown starts only when the user is still travelling and time remains.
     */
    private void refreshMap() {
        // The map image is looked up by name among mipmap resources and decoded only on the first
        // call.
        if (mapBitmap == null && chapterInfo != null) {
            String mapStr = chapterInfo.getChapterMap();
            int resourceId = getResources().getIdentifier(mapStr, "mipmap", getPackageName());
            mapBitmap = ImageLoader.decodeRawResource(mContext, resourceId);
        }
        cityList = JsonResourceLoader.loadChapterCities(mContext, cityList, chapterCityIds);
        portalDiagram.setmActivity(this, chapterInfo, cityList, transports);
        portalDiagram.setScaleImageBitmap(mapBitmap);
        portalDiagram.setCanMoveToCenter(true);
        portalDiagram.setMarkerInfoList(buildMarkerList());
        if (TextUtils.equals(currentSpot.getArriveFlag(), "0") && currentSpot.getSurplusTime() != 0) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Rebuilds markerList in place, one marker per city, and returns it. The list stays empty
     * until at least one spot log exists.
     */
    private List<MarkerInfo> buildMarkerList() {
        if (markerList == null) {
            markerList = new ArrayList<>();
        }
        markerList.clear();
        if (spotCityList != null && spotCityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                MarkerInfo markerInfo = new MarkerInfo();
                markerInfo.starMarkers = new ArrayList<>();
                ChapterCityPoints point = cityList.get(i).chapterCityPoint;
                // Marker positions come from the city's point strings parsed as ints.
                markerInfo.left = Integer.parseInt(point.x);
                markerInfo.top = Integer.parseInt(point.y);
                markerInfo.id = cityList.get(i).ChapterCityId;
                StarMarker starMarker = new StarMarker();
                StarMarker arriveMarker = new StarMarker();
                StarMarker taskaMarker = new StarMarker();
                Bitmap bitmap = ImageLoader.decodeRawResource(mContext,
                        R.drawable.instance_star_full);
                Bitmap empty = ImageLoader.decodeRawResource(mContext,
                        R.drawable.instance_star_empty);
                // The first city gets no stars. For the others, the stars sit below the city: with
                // left 200, star width 40 and 5 dp equal to 15 px, the left star is at 200 - 20 -
                // 15 = 165, the middle star at 200 and the right star at 235.
                if (i != 0) {
                    starMarker.starLeft = markerInfo.left - bitmap.getWidth() / 2 - DeviceInfo.dpToPx(mContext, 5);
                    starMarker.starTop = markerInfo.top + bitmap.getHeight() - DeviceInfo.dpToPx(mContext, 5);
                    arriveMarker.starLeft = markerInfo.left;
                    arriveMarker.starTop = markerInfo.top +  bitmap.getHeight() - DeviceInfo.dpToPx(mContext, 2);
                    taskaMarker.starLeft = markerInfo.left + bitmap.getWidth() / 2 + DeviceInfo.dpToPx(mContext, 5);
                    taskaMarker.starTop = markerInfo.top + bitmap.getHeight() - DeviceInfo.dpToPx(mContext, 5);

                    if (spotCityList.size() > 1) {
                        // The search starts at log index 1. Each non-matching log before the match
                        // adds the same three star objects again, so indexes 0 to 2 always refer
                        // to these three objects, and a later match sets their real images.
                        for (int j = 1; j < spotCityList.size(); j++) {
                            if (spotCityList.get(j).getCityId() == Integer.parseInt(chapterCityIds.get(i))) {
                                if (TextUtils.equals(spotCityList.get(j).getArriveFlag(), "1")) {
                                    starMarker.starBitmap = bitmap;
                                } else {
                                    starMarker.starBitmap = empty;
                                }
                                if (TextUtils.equals(spotCityList.get(j).getAnswerFlag(), "1")) {
                                    arriveMarker.starBitmap = bitmap;
                                } else {
                                    arriveMarker.starBitmap = empty;
                                }
                                if (TextUtils.equals(spotCityList.get(j).getCollectionFlag(), "1")) {
                                    taskaMarker.starBitmap = bitmap;
                                } else {
                                    taskaMarker.starBitmap = empty;
                                }
                                markerInfo.starMarkers.add(starMarker);
                                markerInfo.starMarkers.add(arriveMarker);
                                markerInfo.starMarkers.add(taskaMarker);
                                break;
                            } else {
                                arriveMarker.starBitmap = empty;
                                starMarker.starBitmap = empty;
                                taskaMarker.starBitmap = empty;
                                markerInfo.starMarkers.add(starMarker);
                                markerInfo.starMarkers.add(arriveMarker);
                                markerInfo.starMarkers.add(taskaMarker);
                            }
                        }
                    } else {
                        arriveMarker.starBitmap = empty;
                        starMarker.starBitmap = empty;
                        taskaMarker.starBitmap = empty;
                        markerInfo.starMarkers.add(starMarker);
                        markerInfo.starMarkers.add(arriveMarker);
                        markerInfo.starMarkers.add(taskaMarker);
                    }
                }
                Bitmap bitmap2 = ImageLoader.decodeRawResource(mContext,
                        R.drawable.instance_city_unlock);
                Bitmap bitmap3 = ImageLoader.decodeRawResource(mContext,
                        R.drawable.instance_city_lock);
                // The lock image is chosen by position, not by id: the i-th log's arrive flag
                // decides the i-th city's icon, and cities beyond the logs stay locked.
                if (i < spotCityList.size()) {
                    if (TextUtils.equals(spotCityList.get(i).getArriveFlag(), "1")) {
                        markerInfo.bitmap = bitmap2;
                    } else {
                        markerInfo.bitmap = bitmap3;
                    }
                } else {
                    markerInfo.bitmap = bitmap3;
                }
                markerList.add(markerInfo);
            }
        }
        return markerList;
    }

    @Override
    public void onBackPressed() {
        // Each back press closes the first open popup in this fixed order. The activity finishes
        // only when none is open.
        if (yinziPopup.isShowing()) {
            yinziPopup.dismiss();
        } else if (taskPopup.isShowing()) {
            taskPopup.dismiss();
        } else if (buySupplyPopup.isShowing()) {
            buySupplyPopup.dismiss();
        } else if (introPopup.isShowing()) {
            introPopup.dismiss();
        } else if (quickerPopup.isShowing()) {
            quickerPopup.dismiss();
        } else if (transportPopup.isShowing()) {
            transportPopup.dismiss();
        } else if (arrivedPopup.isShowing()) {
            arrivedPopup.dismiss();
        } else if (explorePopup != null && explorePopup.isShowing()) {
            explorePopup.dismiss();
        } else if (finishPopup.isShowing()) {
            finishPopup.dismiss();
        }
        else if (questionPopup != null&&questionPopup.isShowing()) {
            questionPopup.dismiss();
        } else {
            // Before leaving, the countdown is cancelled and the caller receives the collection
            // ids and the updated journey with RESULT_OK.
            portalDiagram.cancelTimer();
            Intent intent = new Intent();
            intent.putStringArrayListExtra("collectList", (ArrayList<String>) journey.getCollectionList());
            intent.putExtra("journey",journey);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * Schedules a broadcast to the alarm receiver surplusTime seconds from now; for example 600
     * gives now plus 600000 ms. RTC time does not wake the device, and request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new trip's alarm replaces the earlier
     * one.
     */
    public void scheduleAlarm(int surplusTime,String cityName) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long currTime = System.currentTimeMillis();
        currTime = currTime + surplusTime*1000;
        Intent intent = new Intent(PortalMapActivity.this, PortalAlarmReveiver.class);
        intent.putExtra("cityname",cityName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(PortalMapActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.RTC, currTime, pendingIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The animator's current value is saved before the animation is released, so it can be
        // picked up again later.
        portalDiagram.setAnimatorValue();
        portalDiagram.releaseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued handler messages so countdown, dialog or animation steps do not run
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}

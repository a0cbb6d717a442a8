/*
 * Shows the user's journeys as swipeable book pages in a ViewPager, ordered as in the portal list
 * loaded from a bundled JSON resource, with one locked coming-soon page after them. initView
 * builds journeyList from the intent's journey result, and processLogic then builds the pages and
 * adapter and wires the adapter's click listener, so initView must run first. As pages change, the
 * background, reward icon and button state follow the page in view, and the reward and collect
 * buttons open screens for that page's journey. Tapping a book opens its detail screen, first
 * joining the journey on the server if it has not been joined yet.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PortalPagerAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.JourneyResult;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.views.DoorGuidePopup;
import com.belleno.walkup.views.SharePopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen that lists the journeys as books; it shares mutable state such as journey, journeyLog and
 * the page view fields between the page builder, the pager listener and the click and result
 * handlers.
 */
public class PortalMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager              viewPager;
    private TextView               rewardButton;
    private TextView               collectButton;
    private ImageView              backButton;
    private ImageView              bgImage;
    /**
     * Read from preferences in initView and again in bindAdapterListener; supplies the user id and
     * token for the join request.
     */
    private UserInfo               userInfo;
    /**
     * Scratch value overwritten by page building, page selection, book clicks and activity
     * results, so it holds the log of whichever journey was handled last.
     */
    private JourneyLog             journeyLog;
    private PortalPagerAdapter     pagerAdapter;
    private List<View>             pageViews;
    /**
     * These view fields are reassigned for every inflated page, so once initPages finishes they
     * point at the views of the last page built, the coming-soon page.
     */
    private TextView               mainTitle;
    private TextView               littleTitle;
    private ImageView              lockImage;
    private TextView               labelText;
    private ImageView              labelImage;
    private RelativeLayout         lockLayout;
    private ImageView              bookImage;
    private ImageView              adsImage;
    private ImageView              shareImage;
    private ImageView              goImage;
    private TextView               hotText;
    /**
     * Journeys from the intent, filtered and ordered by portalList; index i matches pager page i,
     * and it stays empty when the intent carries no journeys.
     */
    private List<Journey>          journeyList;
    /**
     * Journey last chosen by a book click, the reward button or a returned result.
     */
    private Journey                journey;
    private boolean                fromHome;
    /**
     * The pager's own edge glow effects, reached by reflection; both stay null if the lookup
     * fails.
     */
    private EdgeEffectCompat       leftEdge;
    private EdgeEffectCompat       rightEdge;
    private List<PortalInfo>       portalList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_portal_main);
        this.bgImage = (ImageView) findViewById(R.id.iv_portal_bgimg);
        this.backButton   = (ImageView) findViewById(R.id.iv_portal_back);
        this.rewardButton = (TextView) findViewById(R.id.tv_portal_reward);
        this.collectButton = (TextView) findViewById(R.id.tv_portal_collect);
        this.viewPager    = (ViewPager) findViewById(R.id.vp_portal);
        userInfo = mSPUtil.getUserInfo();

        // Both extras must be present; a missing isFromHome value fails when the Boolean is
        // unboxed.
        JourneyResult jResult = (JourneyResult) getIntent().getExtras().get("journeyResult");
        fromHome = (Boolean) getIntent().getExtras().get("isFromHome");

        portalList = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList();
        journeyList = new ArrayList<>();


        if (jResult != null) {

            List<Journey> list = jResult.getList();

            if (list != null && list.size() > 0) {

                // keep the journeys in the order of the portal list
                for(int i = 0; i < portalList.size(); i++){

                    // Portal ids are stored as strings, so each is parsed here; a non-numeric id
                    // throws NumberFormatException.
                    int portalId  = Integer.parseInt(portalList.get(i).getPortalId());

                    // Example: portal ids "3","1","2" with journeys 1,2,3 give journeyList 3,1,2.
                    // Journeys with no matching portal are dropped, and a duplicated journey id
                    // would be added twice.
                    for(int j = 0; j < list.size(); j++){

                        if(portalId == list.get(j).getId()){

                            journeyList.add(list.get(j));

                        }

                    }

                }

            }
        }

    }

    @Override
    protected void setListener() {
        this.backButton.setOnClickListener(this);
        this.rewardButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);


    }

    @Override
    protected void processLogic() {
        initPages();
        bindAdapterListener();

    }


    /**
     * With an empty journeyList no pages are built at all, not even the coming-soon page; with
     * three journeys it builds four pages, indices 0 to 2 for journeys and 3 for coming soon.
     */
    private void initPages() {
        if (this.pageViews == null) {
            pageViews = new ArrayList<>();
        }

        if (journeyList != null && journeyList.size() > 0) {
            // one page per journey plus a trailing "coming soon" page
            for (int i = 0; i < journeyList.size() + 1; i++) {
                View page = LayoutInflater.from(mContext).inflate(R.layout.portal_book, null);

                this.bookImage = (ImageView)  page.findViewById(R.id.iv_portal_book);
                this.mainTitle = (TextView) page.findViewById(R.id.tv_portal_main_title);
                this.littleTitle = (TextView) page.findViewById(R.id.tv_portal_main_little_title);
                this.lockImage  = (ImageView) page.findViewById(R.id.iv_portal_lock);
                this.hotText    = (TextView) page.findViewById(R.id.tv_portal_hot);
                this.goImage    = (ImageView) page.findViewById(R.id.iv_portal_go);
                this.labelText  = (TextView) page.findViewById(R.id.tv_portal_label);
                this.labelImage = (ImageView) page.findViewById(R.id.iv_portal_label);
                this.lockLayout = (RelativeLayout) page.findViewById(R.id.rl_portal_lock);
                this.shareImage = (ImageView) page.findViewById(R.id.iv_portal_share);
                this.adsImage   = (ImageView) page.findViewById(R.id.iv_portal_ads);

                if (i < journeyList.size()) {

                    // Concatenating with an empty string turns the read count into display text.
                    this.hotText.setText(journeyList.get(i).getReadNum() + "");

                    String resName = null;
                    // If several portals share the id the last one wins; if none matches, resName
                    // stays null.
                    for (PortalInfo portal : portalList) {
                        if (Integer.parseInt(portal.getPortalId()) == journeyList.get(i).getId()) {
                            resName = portal.getPortalFaceImage();
                        }
                    }

                    int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                    bookImage.setImageResource(resId);

                    // The ad badge shows only for ad states "2" and "3"; any other value,
                    // including null, hides it.
                    if (TextUtils.equals(journeyList.get(i).getAdState(), "2") || TextUtils.equals(journeyList.get(i).getAdState(), "3")) {
                        adsImage.setVisibility(View.VISIBLE);

                    } else {
                        adsImage.setVisibility(View.GONE);
                    }


                    journeyLog = journeyList.get(i).getJourneyLogs();

                    // No log, or a part state of "0", means the journey has not been joined, so
                    // the label reads NEW turned on its side.
                    if (journeyLog == null) {

                        labelText.setText("NEW");
                        labelText.setRotation(90f);

                    } else {

                        if (TextUtils.equals(journeyLog.getPartState(), "0")) {
                            labelText.setText("NEW");
                            labelText.setRotation(90f);

                        } else {
                            if (TextUtils.equals(journeyLog.getFinishState(), "0")) {
                                labelText.setText(getString(R.string.portal_doing));
                                // Narrowing the label to one em makes the status text wrap into a
                                // vertical column.
                                labelText.setEms(1);

                            } else {
                                labelText.setText(getString(R.string.portal_finished));
                                labelText.setEms(1);

                            }
                        }
                    }

                    // The title pair comes from the Chinese or English portal fields, chosen by
                    // the current locale.
                    if(portalList != null && portalList.size() > 0){
                        for(int j = 0; j < portalList.size(); j++){
                            if(TextUtils.equals(portalList.get(j).getPortalId(), journeyList.get(i).getId() + "")){

                                if(LocaleUtils.isCurrencyChinese()){

                                    mainTitle.setText(portalList.get(j).getPortalName());
                                    littleTitle.setText(portalList.get(j).getPortalLittleName());

                                }else{

                                    mainTitle.setText(portalList.get(j).getPortalNameEn());
                                    littleTitle.setText(portalList.get(j).getPortalLittleNameEn());
                                }
                            }

                        }
                    }

                    // The URL and index are copied into finals so the click listener below reads
                    // the values of this page, not the loop's later state.
                    final String shareUrl = journeyList.get(i).getShareUrl();

                    final int index = i;
                    shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playSound(1);
                            final SharePopup shareWin = new SharePopup(PortalMainActivity.this);
                            if (!shareWin.isShowing()) {
                                shareWin.showAtLocation((View) PortalMainActivity.this.findViewById(R.id.activity_portal_main), Gravity.BOTTOM, 0, 0);


                                Bitmap bitmap = null;
                                // The share picture is chosen by journey id 1, 2 or 3; any other
                                // id leaves bitmap null.
                                if(journeyList.get(index).getId() == 1){

                                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.portal_share01);

                                }else if(journeyList.get(index).getId() == 2){

                                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.portal_share02);

                                }else if(journeyList.get(index).getId() == 3){

                                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.portal_share03);
                                }


                                FileUtils.saveBitmap(mContext, bitmap, "portalShare", false);


                                // The popup is given a file in the external cache dir whose base
                                // name matches the name passed to saveBitmap above.
                                shareWin.setupLinkShare(true,
                                        mContext.getString(R.string.share_portal_title),
                                        mContext.getString(R.string.share_portal_desc),
                                        shareUrl,
                                        mContext.getExternalCacheDir() + "/portalShare.png",
                                        0);
                            }

                        }
                    });


                } else {
                    // The coming-soon page shows the lock image and hides the read count, ad
                    // badge, go button, lock layout and share button.
                    bookImage.setImageResource(R.drawable.portal_soon_book);
                    mainTitle.setText(getString(R.string.portal_coming));
                    littleTitle.setText(getString(R.string.portal_updating));
                    lockImage.setVisibility(View.VISIBLE);
                    hotText.setVisibility(View.GONE);
                    adsImage.setVisibility(View.GONE);
                    goImage.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                }
                pageViews.add(page);
            }
        }


        // Sets the first background before any page-change event fires. Journey id 1 uses portal
        // index 2, id 2 uses index 1 and id 3 uses index 0; any other id leaves the background
        // unchanged.
        if (viewPager.getCurrentItem() == 0) {


            if (journeyList != null && journeyList.size() > 0) {

                if (journeyList.get(viewPager.getCurrentItem()).getId() == 1) {
                    String bgName = portalList.get(2).getPortalBgImage();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bgName, "drawable", getPackageName()));
                    bgImage.setImageBitmap(bitmap);
                }
                else if(journeyList.get(viewPager.getCurrentItem()).getId() == 2){
                    String bgName = portalList.get(1).getPortalBgImage();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bgName, "drawable", getPackageName()));
                    bgImage.setImageBitmap(bitmap);
                }
                else if(journeyList.get(viewPager.getCurrentItem()).getId() == 3){
                    String bgName = portalList.get(0).getPortalBgImage();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bgName, "drawable", getPackageName()));
                    bgImage.setImageBitmap(bitmap);
                }

            }

        } else if (viewPager.getCurrentItem() == journeyList.size() - 1) {

            labelImage.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);

        }

        // Keeps up to three pages on each side of the current one alive, so the page views built
        // above are not dropped while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The adapter is created only once and then reused on later calls.
        if (pagerAdapter == null) {
            pagerAdapter = new PortalPagerAdapter(mContext, pageViews, portalList, journeyList);

        }

        viewPager.setAdapter(pagerAdapter);

        // Runs after setAdapter so the edge effect objects are read from the configured pager.
        fetchEdgeEffects();

        viewPager.addOnPageChangeListener(pageChangeListener);

    }
    /**
     * Reads the pager's private edge fields by name on its runtime class. Any exception, such as a
     * missing field or a value of another type, is printed, and leftEdge and rightEdge stay null.
     */
    public void fetchEdgeEffects(){
        try {
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");

            //反射得到 mLeftEdge、mRightEdge，滑动时用来清除边缘效果
            if(leftEdgeField != null && rightEdgeField != null){
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = ((EdgeEffectCompat)leftEdgeField.get(viewPager));
                rightEdge = ((EdgeEffectCompat)rightEdgeField.get(viewPager));

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Clears overscroll glow while scrolling and, on each page change, updates the background, the
     * reward icon and both buttons for the page in view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // Finishing both effects and shrinking them to zero size on every scroll frame keeps
            // the edge glow from being drawn.
            if (leftEdge != null && rightEdge != null) {
                leftEdge.finish();
                rightEdge.finish();
                leftEdge.setSize(0, 0);
                rightEdge.setSize(0, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // The last page index equals journeyList.size(), which is the coming-soon page; there
            // both buttons are dimmed to half alpha and disabled.
            if (viewPager.getCurrentItem() == pageViews.size() - 1) {

                labelText.setVisibility(View.GONE);
                labelImage.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                rewardButton.setAlpha(0.5f);
                collectButton.setAlpha(0.5f);
                collectButton.setEnabled(false);
                rewardButton.setEnabled(false);
                bgImage.setImageResource(R.drawable.portal_bgbook_soon);
                bookImage.setImageResource(R.drawable.portal_soon_book);
            } else {

                String bgName = null;

                // Uses the same id-to-portal-index mapping as initPages; an id other than 1, 2 or
                // 3 leaves bgName null.
                if (journeyList.get(position).getId() == 1) {
                     bgName = portalList.get(2).getPortalBgImage();

                }else if(journeyList.get(position).getId() == 2){

                    bgName = portalList.get(1).getPortalBgImage();

                }else if(journeyList.get(position).getId() == 3){
                     bgName = portalList.get(0).getPortalBgImage();
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bgName, "drawable", getPackageName()));
                rewardButton.setAlpha(1f);
                collectButton.setAlpha(1f);

                // Picks up the log of the journey now shown, so the reward icon below reflects
                // that page.
                if(viewPager.getCurrentItem() <= journeyList.size()){
                    journeyLog = journeyList.get(viewPager.getCurrentItem()).getJourneyLogs();
                }


                // With no log, the plain reward icon is shown.
                if(journeyLog != null){
                    // The red icon marks an unclaimed reward: example, perfectState "1" with
                    // perfectRewardState "0" gives red, and collectionState "1" with
                    // collectionRewardState "0" does too.
                    if((TextUtils.equals(journeyLog.getPerfectState(), "1") && TextUtils.equals(journeyLog.getPerfectRewardState(), "0"))
                            || (TextUtils.equals(journeyLog.getCollectionState(), "1") && TextUtils.equals(journeyLog.getCollectionRewardState(), "0"))) {

                        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.portal_reward_red);
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to its minimum size first.
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        rewardButton.setCompoundDrawables(null, topDrawable, null, null);

                    } else {

                        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.portal_reward);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        rewardButton.setCompoundDrawables(null, topDrawable, null, null);
                    }

                } else {
                    Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.portal_reward);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    rewardButton.setCompoundDrawables(null, topDrawable, null, null);
                }

                    // Enables both buttons again after a visit to the coming-soon page.
                    collectButton.setEnabled(true);
                    rewardButton.setEnabled(true);
                    bgImage.setImageBitmap(bitmap);

            }
        }
    };

    /**
     * Must run after initPages, because pagerAdapter is only created there.
     */
    private void bindAdapterListener() {

        userInfo = mSPUtil.getUserInfo();

        pagerAdapter.setListener(new PortalPagerAdapter.PortalClickListener() {
            @Override
            public void onPortalClick(final int journeyId) {

                // If no journey has the clicked id, journey and journeyLog keep whatever values
                // they held before.
                for (int i = 0; i < journeyList.size(); i++) {
                    if (journeyId == journeyList.get(i).getId()) {
                        journey = journeyList.get(i);
                        journeyLog = journey.getJourneyLogs();
                    }
                }

                // A log whose part state is not "0" means the journey was already joined, so the
                // detail screen opens at once; otherwise a join request is sent first.
                if (journeyLog != null && !TextUtils.equals(journeyLog.getPartState(), "0")) {
                    ActivityNavigator.openPortalDetail(PortalMainActivity.this, journey, journeyId);
                } else {

                    Call<HttpResult> call = mHttpUtils.createService(JourneyApi.class).partJourney(userInfo.getUserId(),
                            userInfo.getToken(),
                            journey.getId(),
                            LocaleUtils.getRegionCode(),
                            LocaleUtils.getCurrencyLanguage(),
                            "android");

                    mHttpUtils.enqueue(call, new BaseCallback<HttpResult>(mContext) {
                        @Override
                        protected void handleSuccess(Call call, Response response) {
                            HttpResult hResult = (HttpResult) response.body();
                            // Detail opens on error code 4000 with status 1 and on 4600; code 4601
                            // shows the server's message; any other response does nothing.
                            if (hResult.getErrorCode() == 4000 && hResult.getStatus() == 1) {
                                ActivityNavigator.openPortalDetail(PortalMainActivity.this, journey, journeyId);
                            } else if (hResult.getErrorCode() == 4601) {

                                ToastUtils.showToast(mContext, hResult.getErrMsg());
                            } else if (hResult.getErrorCode() == 4600) {
                                ActivityNavigator.openPortalDetail(PortalMainActivity.this, journey, journeyId);

                            }

                        }

                        // A network failure is ignored, so the click simply has no effect.
                        @Override
                        protected void handleFailure(Call call, Throwable t) {

                        }
                    });
                }

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Plays sound 3 and closes the screen.
            case R.id.iv_portal_back:
                SoundManager.playSound(3);
                finish();
                break;
            // Plays sound 2 and opens the reward screen for the journey on the current page.
            case R.id.tv_portal_reward:

                SoundManager.playSound(2);
                // The current item is checked against journeyList.size(), so it always names a
                // journey. On the last page both buttons are already disabled by
                // onPageSelected.
                if(journeyList != null && viewPager.getCurrentItem() < journeyList.size()){

                    journey = journeyList.get(viewPager.getCurrentItem());
                    ActivityNavigator.openPortalReward(mContext, journey);

                }


                break;
            // Opens the collection screen with the current journey's id and collection list.
            case R.id.tv_portal_collect:

                SoundManager.playSound(2);
                if(journeyList != null && viewPager.getCurrentItem() < journeyList.size()) {
                    ActivityNavigator.openPortalCollection(PortalMainActivity.this, journeyList.get(viewPager.getCurrentItem()).getId(), journeyList.get(viewPager.getCurrentItem()).getCollectionList());
                }
                break;
            default:
                break;

        }
    }


    /**
     * Shows the door guide the first time the window gains focus. The preference flag is set
     * straight after showing, so later focus changes skip it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        boolean isFinish = mSPUtil.getBoolean("is_doorguide_finish", false);

        if(!isFinish){
            DoorGuidePopup doorguideWin = new DoorGuidePopup(mContext);
            if(!doorguideWin.isShowing()){
                doorguideWin.showAtLocation((View) PortalMainActivity.this.findViewById(R.id.activity_portal_main), Gravity.BOTTOM, 0, 0);
                mSPUtil.putBoolean("is_doorguide_finish", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the page listener added in initPages so it is not called after the screen is
        // destroyed.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 21 returns an updated collection list and journey. The index is the current
        // pager position plus one, so index - 1 is the journey being viewed.
        if(requestCode == 21 && resultCode == Activity.RESULT_OK){
            int index = viewPager.getCurrentItem() + 1;
            // The returned collection list is stored on the cached journey through an unchecked
            // cast to a raw List.
            journeyList.get(index - 1).setCollectionList((List) data.getExtras().get("collectList"));
            journey = (Journey) data.getExtras().get("journey");
            // The returned journey takes the updated collection list, and its log becomes the
            // current journeyLog.
            if(journey != null){
                journey.setCollectionList(journeyList.get(index - 1).getCollectionList());
                journeyLog = journey.getJourneyLogs();
            }

        }else if(requestCode == 23 && resultCode == Activity.RESULT_OK){

            // In this branch the returned journey must be present; a null extra fails when its
            // logs are read.
            journey = (Journey) data.getExtras().get("journey");
            journeyLog = journey.getJourneyLogs();

        }
    }
}

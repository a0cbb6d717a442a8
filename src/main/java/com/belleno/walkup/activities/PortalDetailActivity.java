/*
 * Shows one portal's detail screen: a header with the portal's art, texts, ad area and visitor
 * avatars, above an expandable list of chapters that each carry their collectibles. Static portal
 * data comes from a bundled JSON resource chosen by the "fubenId" extra. The journey passed in the
 * "journey" extra supplies the ad state, the read count and the collected item ids. initView and
 * processLogic build the collector groups and the header and create the adapter; onResume then
 * fetches chapter progress from the server and hands the chapters and collector groups to the
 * adapter. A result for request code 22 refreshes the collection, and both back paths return the
 * journey and collection list to the caller.
 */
package com.belleno.walkup.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.ChapterAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.ChapterResult;
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.GroupCollector;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.JourneyLog;
import com.belleno.walkup.beans.PortalAllInfo;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.ResSearchUsers;
import com.belleno.walkup.beans.SearchInfo;
import com.belleno.walkup.beans.SpotCityInfoLogs;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.JourneyApi;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PortalDetailActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView chapterListView;
    private LinearLayout headerLayout;
    private ChapterAdapter chapterAdapter;
    private RelativeLayout adLayout,  rootLayout;
    private ImageView backButton;
    private TextView supplyText;
    /**
     * Chosen once in initView; every later step reads chapters, images and texts from it.
     */
    private PortalInfo portalInfo;
    private Journey journey;
    /**
     * Chapters merged from the server's progress list and the local portal data; stays null until
     * the first successful progress response and is replaced on each one after that.
     */
    private List<ChapterInfo> visibleChapters;
    /**
     * One entry per chapter of portalInfo, in the same order, each holding that chapter's
     * collectibles with their collected flags.
     */
    private List<GroupCollector> groupCollectors;
    private JourneyApi portalApi ;
    /**
     * Read from preferences in initView and read again in onResume, so the supply count shown
     * stays current.
     */
    private UserInfo currentUser;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_portal_detail);
        currentUser=mSPUtil.getUserInfo();
        chapterListView = (ExpandableListView)this.findViewById(R.id.elv_portal_detail);
        rootLayout = (RelativeLayout)this.findViewById(R.id.activity_portal_detail);
        backButton = (ImageView)this.findViewById(R.id.iv_portal_detail_back);
        supplyText = (TextView)this.findViewById(R.id.tv_portal_detail_supply);
        // The caller must put a Journey under "journey" and an int under "fubenId"; the cast
        // unboxes the int.
        journey = (Journey)this.getIntent().getExtras().get("journey");
        int fubenId = (int)this.getIntent().getExtras().get("fubenId");
        // Ids map to the bundled portal list in reverse order: 1 takes index 2, 2 takes index 1
        // and 3 takes index 0.
        if (fubenId == 1) {
            PortalAllInfo portalAllInfo = JsonResourceLoader.loadPortalAllInfo(this.mContext);
            portalInfo = portalAllInfo.getPortalList().get(2);
        }else if (fubenId == 2) {
            PortalAllInfo portalAllInfo = JsonResourceLoader.loadPortalAllInfo(this.mContext);
            portalInfo = portalAllInfo.getPortalList().get(1);
        }else if(fubenId == 3){
            PortalAllInfo portalAllInfo = JsonResourceLoader.loadPortalAllInfo(this.mContext);
            portalInfo = portalAllInfo.getPortalList().get(0);
        }

        //领取补给则修改本地缓存
        JourneyLog journeyLog =journey.getJourneyLogs();
        // A supply state of "1" on the journey log is copied into preferences under
        // "is_receive_supply"; any other state leaves the stored value unchanged.
        if(journeyLog!=null&& TextUtils.equals(journeyLog.getSupplyState(),"1")){
            mSPUtil.putString("is_receive_supply","1");
        }

        // Created here because loadVisitorAvatars, loadChapterProgress and the chapter click
        // handler all use it later.
        portalApi=mHttpUtils.createService(JourneyApi.class);
    }
    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
    }
    @Override
    protected void processLogic() {
        // The order matters because setupHeaderView creates headerLayout and chapterAdapter. The
        // avatar callback and bindChapterCallbacks use both, so they must run after it.
        this.loadCollectorInfo();
        this.setupHeaderView();
        this.loadVisitorAvatars();
        this.bindChapterCallbacks();
    }
    //收集品展示列表
    private void loadCollectorInfo() {
        List<String> collectList = this.journey.getCollectionList();

        // Rebuilt from scratch on each call, so onActivityResult can run this again after the
        // collection changes without duplicating groups.
        this.groupCollectors = new ArrayList<GroupCollector>();
        List<ChapterInfo> chapterInfoList = this.portalInfo.getChapterList();
        for (int i = 0; i < chapterInfoList.size(); ++i) {
            GroupCollector groupCollector = new GroupCollector();
            groupCollector.setChapterId(Integer.parseInt(chapterInfoList.get((int)i).getChapterId()));
            // Collectors are loaded from the chapter's list of collector ids. The loop below then
            // gives each one the collectorId at the same index, so the loaded list is taken to
            // follow that id order.
            groupCollector.setCollectorInfoList(JsonResourceLoader.loadCollectors(this.mContext, chapterInfoList.get((int)i).getChapterCollectorId()));
            for (int j = 0; j < groupCollector.getCollectorInfoList().size(); ++j) {
                groupCollector.getCollectorInfoList().get(j).collectorId = Integer.parseInt(chapterInfoList.get((int)i).getChapterCollectorId().get(j));
            }
            this.groupCollectors.add(groupCollector);
        }
        //标记已收集的收集品
        if (this.groupCollectors.size() > 0 && collectList != null && collectList.size() > 0) {
            for (int i = 0; i < this.groupCollectors.size(); ++i) {
                List<CollectorInfo> curCollectList = this.groupCollectors.get(i).getCollectorInfoList();
                for (int j = 0; j < curCollectList.size(); ++j) {
                    for (int k = 0; k < collectList.size(); ++k) {
                        if (Integer.parseInt(collectList.get(k)) != curCollectList.get(j).collectorId) continue;
                        curCollectList.get(j).is_get = true;
                        break;
                    }
                }
            }
        }
    }
    //公用头部区域
    private void setupHeaderView() {
        String bgImageRes = this.portalInfo.getPortalBgImage();
        // Drawable names from the JSON are turned into resource ids at runtime by looking them up
        // by name in this package.
        int bgRes = this.getResources().getIdentifier(bgImageRes, "drawable", this.getPackageName());
        this.rootLayout.setBackgroundResource(bgRes);
        // Inflated without a parent and then added as the list's header view, so it scrolls
        // together with the chapters.
        View headerView = this.getLayoutInflater().inflate(R.layout.view_portal_detail_header, null);
        TextView portalNameText = (TextView)headerView.findViewById(R.id.tv_portal_detail_title);
        TextView portalIntroductionText = (TextView)headerView.findViewById(R.id.tv_portal_detail_little);
        TextView hotnumText = (TextView)headerView.findViewById(R.id.tv_portal_detail_hotnum);
        TextView portalDescText = (TextView)headerView.findViewById(R.id.tv_portal_detail_desc);
        ImageView portalIcon = (ImageView)headerView.findViewById(R.id.iv_portal_icon);
        ImageView portalTopImage = (ImageView)headerView.findViewById(R.id.iv_portal_detail_top);
        ImageView playIcon = (ImageView)headerView.findViewById(R.id.iv_portal_detail_play);
        ImageView portalLogoImage = (ImageView)headerView.findViewById(R.id.iv_portal_detail_ads);
        TextView portalAdName = (TextView)headerView.findViewById(R.id.tv_portal_detail_ads);
        this.headerLayout = (LinearLayout)headerView.findViewById(R.id.ll_portal_detail_header);
        this.adLayout = (RelativeLayout)headerView.findViewById(R.id.rl_portal_detail_ads);
        //广告区域
        String adImageRes = this.portalInfo.getPortalAdImage();
        int adRes = this.getResources().getIdentifier(adImageRes, "drawable", this.getPackageName());
        this.adLayout.setBackgroundResource(adRes);
        // A click on the ad area goes to onClick and opens the journey's ad URL, but only while
        // the area is enabled below.
        this.adLayout.setOnClickListener(this);
        // Texts come from either the Chinese or the English fields of the portal data, depending
        // on LocaleUtils.
        if(LocaleUtils.isCurrencyChinese()){
            portalNameText.setText(this.portalInfo.getPortalName());
            portalIntroductionText.setText(this.portalInfo.getPortalLittleName());
            portalDescText.setText(this.portalInfo.getPortalIntroduction());
        }else{
            portalNameText.setText(this.portalInfo.getPortalNameEn());
            portalIntroductionText.setText(this.portalInfo.getPortalLittleNameEn());
            portalDescText.setText(this.portalInfo.getPortalIntroductionEn());
        }

        hotnumText.setText(this.journey.getReadNum() + "");

        String adState = journey.getAdState();
        // Ad states "1" and "2" enable the ad area. Any other value, including null, shows the
        // door icon with the alternate text and disables clicks.
        if(!TextUtils.equals(adState,"1")&&!TextUtils.equals(adState,"2")){
            portalIcon.setImageResource(R.drawable.ic_portal_door);
            playIcon.setVisibility(View.GONE);
            portalAdName.setText(getString(R.string.portal_detail_ads_text2));
            this.adLayout.setEnabled(false);
        }else{
            // Within the enabled states, journey 1 shows the movie icon with a play overlay and
            // journey 2 shows the small gift icon. Other journey ids keep the layout's own icon
            // and text.
            if(journey.getId()==1) {
                portalAdName.setText(getString(R.string.portal_detail_ads_text1));
                portalIcon.setImageResource(R.drawable.ic_portal_movie);
                playIcon.setVisibility(View.VISIBLE);
            }else if(journey.getId()==2){
                portalAdName.setText(getString(R.string.portal_detail_ads_text3));
                portalIcon.setImageResource(R.drawable.ic_portal_gift_little);
                playIcon.setVisibility(View.GONE);
            }
            this.adLayout.setEnabled(true);
        }

        // The ad logo shows for states "2" and "3". Otherwise it is INVISIBLE rather than GONE, so
        // it still takes up its space.
        if(TextUtils.equals(adState,"2")||TextUtils.equals(adState,"3")){
            String adLogoImage = this.portalInfo.getPortalAdLogoImage();
            int adLogoRes = this.getResources().getIdentifier(adLogoImage, "drawable", this.getPackageName());
            portalLogoImage.setImageResource(adLogoRes);
            portalLogoImage.setVisibility(View.VISIBLE);
        }else{
            portalLogoImage.setVisibility(View.INVISIBLE);
        }

        String portalTopImageRes = this.portalInfo.getPortalTopImage();
        int portalTopImageResId = this.getResources().getIdentifier(portalTopImageRes, "drawable", this.getPackageName());
        portalTopImage.setImageResource(portalTopImageResId);
        this.chapterListView.addHeaderView(headerView);
        // The adapter starts empty; chapters arrive through setData once loadChapterProgress or
        // onActivityResult supplies them.
        this.chapterAdapter = new ChapterAdapter(this.mContext);
        this.chapterListView.setAdapter(this.chapterAdapter);
        this.chapterListView.setGroupIndicator(null);
        // Expanding a group collapses every other group, so at most one chapter is open. The
        // expandGroup calls in loadChapterProgress also go through this listener.
        this.chapterListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                int countGroup = PortalDetailActivity.this.chapterAdapter.getGroupCount();
                for (int i = 0; i < countGroup; ++i) {
                    if (position == i) continue;
                    PortalDetailActivity.this.chapterListView.collapseGroup(i);
                }
            }
        });
    }
    //加载参与旅程的用户头像
    private void loadVisitorAvatars() {
        // Fetches the users taking part in this journey; the callback adds their avatars into
        // headerLayout.
        Call<HttpResult<ResSearchUsers>> call = this.portalApi.getPartJourneyUserList(this.currentUser.getUserId(), this.currentUser.getToken(),this.journey.getId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        this.mHttpUtils.enqueue(call, new BaseCallback(this){
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult httpResult = (HttpResult)response.body();
                // A response counts as success only with error code 4000 and status 1. Any other
                // response, or a failed call, leaves the header without avatars.
                if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                    final List list = ((ResSearchUsers)httpResult.getData()).getList();
                    if (list != null && list.size() > 0) {
                        // At most seven avatars are shown: ten users give seven avatars, three
                        // users give three.
                        int showSize = list.size() > 7 ? 7 : list.size();
                        for (int i = 0; i < showSize; ++i){
                            // Copied to a final local so that each click listener opens the user
                            // at its own position.
                            final int position = i;
                            ImageView image = new ImageView(PortalDetailActivity.this.mContext);
                            // Each avatar is a 29dp square with a 36-pixel left margin, because
                            // setMargins takes raw pixels.
                            int height = DeviceInfo.dpToPx(PortalDetailActivity.this.mContext, 29.0f);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(height, height);
                            imageParams.setMargins(36, 0, 0, 0);
                            image.setLayoutParams(imageParams);
                            PortalDetailActivity.this.mImageUtil.loadAvatarCircle(((SearchInfo)list.get((int)position)).getHeadImgurl(), image);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SoundManager.playSound(1);
                                    ActivityNavigator.openFriendDetail(PortalDetailActivity.this.mContext, ((SearchInfo)list.get(position)).getUserId());
                                }
                            });
                            PortalDetailActivity.this.headerLayout.addView(image);
                        }
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable throwable) {
            }
        });
    }
    //章节点击事件
    private void bindChapterCallbacks() {
        this.chapterAdapter.setListener(new ChapterAdapter.ChapterClickListener(){
            @Override
            public void onChapterClick(ChapterInfo chapter, int position) {
                // A completion of -1 marks a chapter that has not started. For such a chapter, the
                // chapter's first city id is sent to the server before the map opens.
                if(chapter.getCompletion()==-1){
                    String chapterCityId_fir = (String)chapter.getChapterCityId().get(0);

                    Call<HttpResult<SpotCityInfoLogs>> call = portalApi.arriveSpot(currentUser.getUserId(), currentUser.getToken(), chapterCityId_fir, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
                    mHttpUtils.enqueue(call, new BaseCallback(mContext){

                        @Override
                        protected void handleSuccess(Call call, Response response) {
                            HttpResult httpResult = (HttpResult)response.body();
                            if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                                // Both branches open the map, so it opens whatever the result code
                                // is once a response arrives; only a failed call keeps the user on
                                // this screen.
                                ActivityNavigator.openPortalMap(PortalDetailActivity.this, chapter, PortalDetailActivity.this.journey);
                            }else{
                                ActivityNavigator.openPortalMap(PortalDetailActivity.this, chapter, PortalDetailActivity.this.journey);
                            }
                        }

                        @Override
                        protected void handleFailure(Call call, Throwable throwable) {
                        }
                    });
                }else{
                    // A chapter that has already started opens the map directly, without
                    // contacting the server.
                    ActivityNavigator.openPortalMap(PortalDetailActivity.this, chapter, PortalDetailActivity.this.journey);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 with RESULT_OK brings back an updated journey and collection list. The
        // collectors are then rebuilt and the adapter is reloaded with the current chapters.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            this.journey = (Journey)data.getExtras().get("journey");
            journey.setCollectionList(data.getStringArrayListExtra("collectList"));
            this.loadCollectorInfo();
            this.chapterAdapter.setData(this.visibleChapters, this.groupCollectors, this.journey.getId());
        }
    }
    @Override
    protected void onResume() {
        // Android calls onResume after onActivityResult as well, so progress is fetched again each
        // time this screen returns to the foreground.
        super.onResume();
        //刷新补给
        currentUser=mSPUtil.getUserInfo();
        supplyText.setText(currentUser.getSupply()+"");
        this.loadChapterProgress();
    }
    //刷新章节进度
    private void loadChapterProgress() {
        // Fetches the completion of each chapter in this journey; the response is merged with the
        // local chapter data by position.
        Call<HttpResult<ChapterResult>> call = this.portalApi.getChapterSchedule(this.currentUser.getUserId(), this.currentUser.getToken(),this.journey.getId(), LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        this.mHttpUtils.enqueue(call, new BaseCallback(this){
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult httpResult = (HttpResult)response.body();
                // Uses the same success test as the avatar call; on any other result the adapter
                // and the expanded groups stay as they were.
                if (httpResult.getErrorCode() == 4000 && httpResult.getStatus() == 1) {
                    final List list = ((ChapterResult)httpResult.getData()).getList();
                    // A new list is made on each successful response, so an empty or missing
                    // server list leaves the adapter with no chapters.
                    PortalDetailActivity.this.visibleChapters = new ArrayList<ChapterInfo>();
                    if (list != null && list.size() > 0 && PortalDetailActivity.this.portalInfo.getChapterList() != null && PortalDetailActivity.this.portalInfo.getChapterList().size() > 0) {
                        for (int i = 0; i < portalInfo.getChapterList().size(); ++i) {
                            // Server entry i is paired with local chapter i and is kept only when
                            // its id equals the local chapter id. Completion comes from the
                            // server; every other field comes from the local portal data.
                            if (((ChapterInfo)list.get((int)i)).getId() != Integer.parseInt(((ChapterInfo)PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterId())) continue;
                            ChapterInfo visibleChapterInfo = new ChapterInfo();
                            visibleChapterInfo.setId(((ChapterInfo)list.get((int)i)).getId());
                            visibleChapterInfo.setChapterId(((ChapterInfo)list.get((int)i)).getId()+"");
                            visibleChapterInfo.setCompletion(((ChapterInfo)list.get((int)i)).getCompletion());
                            visibleChapterInfo.setChapterCityId(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterCityId());
                            visibleChapterInfo.setChapterMap(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterMap());
                            visibleChapterInfo.setChapterCollectorId(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterCollectorId());
                            visibleChapterInfo.setChapterIndexName(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterIndexName());
                            visibleChapterInfo.setChapterName(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterName());
                            //英文
                            visibleChapterInfo.setChapterIndexNameEn(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterIndexNameEn());
                            visibleChapterInfo.setChapterNameEn(((ChapterInfo)
                                    PortalDetailActivity.this.portalInfo.getChapterList().get((int)i)).getChapterNameEn());

                            visibleChapters.add(visibleChapterInfo);
                        }
                    }
                    // The adapter receives the merged chapters together with the collector groups
                    // and the journey id, even when the list came out empty.
                    PortalDetailActivity.this.chapterAdapter.setData(PortalDetailActivity.this.visibleChapters, PortalDetailActivity.this.groupCollectors, PortalDetailActivity.this.journey.getId());
                    // When the first chapter has not started, only that chapter is opened.
                    if (visibleChapters.size() > 0 && visibleChapters.get(0).getCompletion() == -1) {//第一个章节未开始时展开第一个章节
                        PortalDetailActivity.this.chapterListView.expandGroup(0);
                    } else {
                        // Otherwise each chapter in progress is expanded, and each finished
                        // chapter (completion 100) expands the chapter after it. Because each
                        // expansion collapses the others, the last one wins. With completions 100,
                        // 50, -1, group 1 ends open; with 100, 100, -1, group 2 does.
                        for (int i = 0; i < visibleChapters.size(); ++i) {
                            if(visibleChapters.get(i).getCompletion() == -1) {
                            //未开始的章节不展开
                            }else if(visibleChapters.get(i).getCompletion() != 100 ){
                                //completion为100表示该章节已完成
                                PortalDetailActivity.this.chapterListView.expandGroup(i);
                            }else{
                                if(i+1!=visibleChapters.size()){
                                    PortalDetailActivity.this.chapterListView.expandGroup(i+1);
                                }
                            }
                        }
                    }

                    //控制禁止点击
                    PortalDetailActivity.this.chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes the click, so the group does not toggle. A
                            // chapter that has not started opens only if it is the first one or
                            // the chapter before it has completion 100. For example, with
                            // completions 100, -1 group 1 can open, but with 50, -1 it cannot.
                            // Chapters that have started always toggle.
                            if(visibleChapters.get(groupPosition).getCompletion() == -1){
                               return groupPosition != 0 && visibleChapters.get(groupPosition-1).getCompletion() != 100;
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable throwable) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        switch(v.getId()){
            case R.id.iv_portal_detail_back:
                SoundManager.playSound(3);
                intent = new Intent();
                // Returning the journey and collection list with RESULT_OK lets the opener pick up
                // items collected in chapters visited from here; onBackPressed does the same.
                intent.putStringArrayListExtra("collectList", (ArrayList<String>)this.journey.getCollectionList());
                intent.putExtra("journey", this.journey);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            break;
            case R.id.rl_portal_detail_ads:
                // The journey's ad URL is opened by whatever app handles ACTION_VIEW for it.
                uri = Uri.parse(this.journey.getAdUrl());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                this.mContext.startActivity(intent);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("collectList", (ArrayList<String>)this.journey.getCollectionList());
        intent.putExtra("journey", this.journey);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}

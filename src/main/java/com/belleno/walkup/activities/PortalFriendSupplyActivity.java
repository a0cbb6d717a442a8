/*
 * Shows the supply exchange screen for one portal. It has two pages, one for sending supply and
 * one for receiving it, held in a ViewPager that is kept in step with a TabView, plus an invite
 * area that opens the add-friends screen. A nonzero "fuBenId" extra picks the portal from the
 * bundled JSON to set the background and the invite area's image. initView reads the views and the
 * extra, setListener wires the back and invite actions, and processLogic applies the portal images
 * and builds the pager. The page listener added there is removed in onDestroy.
 */
package com.belleno.walkup.activities;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FragmentTabAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.beans.PortalAllInfo;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.fragment.PortalReceiveSupplyFragment;
import com.belleno.walkup.fragment.PortalSendSupplyFragment;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.TabView;

import java.util.ArrayList;
import java.util.List;

public class PortalFriendSupplyActivity extends BaseActivity {
    private ImageView backButton, bgImage;
    private RelativeLayout titleBar, inviteLayout, rootLayout;
    private TextView descText1, descText2;
    private TabView portalTabs;
    private ViewPager contentPager;
    /**
     * Read from the "fuBenId" extra; a value of 0 skips the portal images and keeps the layout's
     * own ones.
     */
    private int portalId;
    private UserInfo currentUser;
    private PortalSendSupplyFragment sendFragment;
    private PortalReceiveSupplyFragment receiveFragment;
    private List<Fragment> fragmentList;

    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_portal_friend_supply);
        this.backButton = (ImageView)this.findViewById(R.id.iv_portal_friend_back);
        this.titleBar = (RelativeLayout)this.findViewById(R.id.rl_portal_friend_bar);
        this.descText1 = (TextView)this.findViewById(R.id.tv_portal_friend_desc1);
        this.descText2 = (TextView)this.findViewById(R.id.tv_portal_friend_desc2);
        this.inviteLayout = (RelativeLayout)this.findViewById(R.id.rl_portal_invite);
        this.portalTabs = (TabView)this.findViewById(R.id.tab_portal);
        this.contentPager = (ViewPager)this.findViewById(R.id.vp_portal_friend);
        this.rootLayout = (RelativeLayout)this.findViewById(R.id.activity_portal_friend_supply);
        this.bgImage = (ImageView)this.findViewById(R.id.iv_portal_friend_bg);
        this.portalId = (int)this.getIntent().getExtras().get("fuBenId");

        this.currentUser = mSPUtil.getUserInfo();
    }
    @Override
    protected void setListener() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(3);
                PortalFriendSupplyActivity.this.finish();
            }
        });
        this.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                ActivityNavigator.openAddFriends(PortalFriendSupplyActivity.this.mContext);
            }
        });
    }
    @Override
    protected void processLogic() {
        // Uses the same reverse mapping as the portal detail screen: id 1 takes list index 2, id 2
        // takes index 1 and id 3 takes index 0.
        if (this.portalId != 0) {
            PortalAllInfo portalAllInfo = JsonResourceLoader.loadPortalAllInfo(this.mContext);
            PortalInfo portalInfo = null;
            if (this.portalId == 1) {
                portalInfo = portalAllInfo.getPortalList().get(2);
            } else if (this.portalId == 2) {
                portalInfo = portalAllInfo.getPortalList().get(1);
            } else if (this.portalId == 3) {
                portalInfo = portalAllInfo.getPortalList().get(0);
            }
            // The portal's background image and invite image are looked up by drawable name in
            // this package.
            String bgImage = portalInfo.getPortalBgImage();
            int bgImageRes = this.mContext.getResources().getIdentifier(bgImage, "drawable", this.getPackageName());
            this.bgImage.setImageResource(bgImageRes);
            String requestImage = portalInfo.getPortalRequestImage();
            int requestImageRes = this.mContext.getResources().getIdentifier(requestImage, "drawable", this.getPackageName());
            this.inviteLayout.setBackgroundResource(requestImageRes);
        }
        this.setupPagerAndTabs();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.contentPager.removeOnPageChangeListener(this.pageChangeListener);
    }
    /**
     * The tab listener moves the pager and the page listener selects the tab, so a swipe and a tab
     * tap both leave the two showing the same page. The fragment order puts sending at page 0 and
     * receiving at page 1.
     */
    private void setupPagerAndTabs() {
        Spanned desc1 = this.buildDescription();
        this.descText1.setText(desc1);
        this.fragmentList = new ArrayList<Fragment>();
        sendFragment = new PortalSendSupplyFragment();
        receiveFragment = new PortalReceiveSupplyFragment();
        fragmentList.add(sendFragment);
        fragmentList.add(receiveFragment);
        FragmentTabAdapter adapter = new FragmentTabAdapter(this.getSupportFragmentManager(), fragmentList);
        this.contentPager.setAdapter(adapter);
        this.portalTabs.setOnTabListener(new TabView.OnTabListener() {
            @Override
            public void onTabSelected(int position) {
                PortalFriendSupplyActivity.this.contentPager.setCurrentItem(position);
            }
        });
        this.contentPager.addOnPageChangeListener(this.pageChangeListener);
    }
    private Spanned buildDescription() {
        // Each img source is parsed as an integer resource id and drawn at its intrinsic size. The
        // bounds must be set, or the image span has no size to draw.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;
                int id = Integer.parseInt(source);
                d = PortalFriendSupplyActivity.this.getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
        // The inline image sits between the description text and the supply label, with a space on
        // each side.
        String desc1 = this.mContext.getString(R.string.portal_friend_desc1) + " <img src='2130838157'/> " + this.mContext.getString(R.string.portal_supply1);
        Spanned htmlText = Html.fromHtml(desc1, imgGetter, null);
        return htmlText;
    }
    /**
     * Created as a field initializer, so it exists before processLogic adds it and is the same
     * instance that onDestroy removes.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            PortalFriendSupplyActivity.this.portalTabs.selectTab(position);
        }
    };
}

/*
 * Builds the pages of a portal pager from caller-supplied, already inflated views, paired by index
 * with journeys; the last view is a "coming soon" page with no journey. For each other page, the
 * journey id picks a PortalInfo whose drawable names are resolved at runtime. The user's passport
 * rank, read once from PreferenceStore, decides whether the enter image or a lock with the
 * required level is shown. Only unlocked journeys get a click handler, which plays a sound and
 * reports the journey id to the PortalClickListener.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.Journey;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

public class PortalPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;
    private List<PortalInfo> portalInfos;
    /**
     * Shared scratch value overwritten on every instantiateItem call; it only holds the mapping
     * for the page being built.
     */
    private PortalInfo portalInfo;
    private List<Journey> journeys;
    private PreferenceStore dataManager;
    /**
     * Read once in the constructor, so a rank change takes effect only in a newly built adapter.
     */
    private UserInfo userInfo;
    PortalClickListener listener;

    public PortalPagerAdapter(Context context, List<View> views, List<PortalInfo> portalInfos, List<Journey> journeys) {

        this.views = views;
        this.portalInfos = portalInfos;
        this.journeys = journeys;
        this.context = context;

        dataManager = PreferenceStore.getInstance();
        userInfo = dataManager.getUserInfo();
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects returned by instantiateItem are the views themselves, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Adding at index 0 only affects child order; ViewPager places pages by their position,
        // not by their order among the children.
        container.addView(views.get(position), 0);

        final ImageView enterImage = (ImageView) views.get(position).findViewById(R.id.iv_portal_go);
        ImageView bookImage = (ImageView) views.get(position).findViewById(R.id.iv_portal_book);
        ImageView adImage = (ImageView) views.get(position).findViewById(R.id.iv_portal_ads);
        ImageView bookTop = (ImageView) views.get(position).findViewById(R.id.iv_portal_top_icon);
        final RelativeLayout rlLockLayout = (RelativeLayout) views.get(position).findViewById(R.id.rl_portal_lock);
        final TextView tvLevel = (TextView) views.get(position).findViewById(R.id.tv_vp_rank);

        // Every view except the last must have a journey at the same index, so journeys needs at
        // least views.size() - 1 entries.
        if (position < views.size() - 1) {

            // Journey ids map to portalInfos in reverse: id 1 uses index 2, id 2 uses index 1, id
            // 3 uses index 0; any other id has no PortalInfo, so its images are left as inflated.
            if (journeys.get(position).getId() == 1) {
                portalInfo = portalInfos.get(2);
            }else if (journeys.get(position).getId() == 2) {
                portalInfo = portalInfos.get(1);
            }else if (journeys.get(position).getId() == 3){
                portalInfo = portalInfos.get(0);
            }else {
                portalInfo = null;
            }

            // The ad logo appears only when a PortalInfo was found and the journey's ad state is
            // "2" or "3"; otherwise it is hidden.
            if (portalInfo != null && (TextUtils.equals(journeys.get(position).getAdState(), "2") ||
                    TextUtils.equals(journeys.get(position).getAdState(), "3"))){
                adImage.setVisibility(View.VISIBLE);
                // The drawable is looked up by name in this app's package; getIdentifier returns 0
                // when no drawable has that name.
                int id1 = context.getResources().getIdentifier(portalInfo.getPortalAdLogoImage(), "drawable", context.getPackageName());
                adImage.setImageResource(id1);
            }else {
                adImage.setVisibility(View.GONE);
            }

            if (portalInfo != null) {
                int id2 = context.getResources().getIdentifier(portalInfo.getPortalTopImage(), "drawable", context.getPackageName());
                bookTop.setImageResource(id2);

                int id3 = context.getResources().getIdentifier(portalInfo.getPortalFaceImage(), "drawable", context.getPackageName());
                bookImage.setImageResource(id3);
            }

            // Unlock thresholds: id 1 needs rank 5, ids 2 and 3 need rank 3. For example, rank 4
            // opens ids 2 and 3 but shows the "Lv.5" lock on id 1.
            if (journeys.get(position).getId() == 1) {
                if (userInfo.getPassportRank() < 5) {
                    enterImage.setVisibility(View.GONE);
                    rlLockLayout.setVisibility(View.VISIBLE);
                    tvLevel.setText("Lv.5");
                }else {
                    enterImage.setVisibility(View.VISIBLE);
                    rlLockLayout.setVisibility(View.GONE);
                }
            }else if (journeys.get(position).getId() == 2 || journeys.get(position).getId() == 3) {
                if (userInfo.getPassportRank() < 3) {
                    enterImage.setVisibility(View.GONE);
                    rlLockLayout.setVisibility(View.VISIBLE);
                    tvLevel.setText("Lv.3");
                }else {
                    enterImage.setVisibility(View.VISIBLE);
                    rlLockLayout.setVisibility(View.GONE);
                }
            }else {
                enterImage.setVisibility(View.VISIBLE);
                rlLockLayout.setVisibility(View.GONE);
            }
        }else {
            // The final page only swaps in the "soon" book image; its enter image and lock keep
            // their inflated visibility.
            bookImage.setImageResource(R.drawable.portal_soon_book);
        }

        // Click handlers follow the same thresholds as the lock display, so a locked journey's
        // enter image stays hidden and gets no handler; ids other than 1 to 3 are shown but get no
        // handler here.
        if (position < views.size() - 1) {
            if (journeys.get(position).getId() == 1) {
                    if (userInfo.getPassportRank() >= 5) {
                        enterImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundManager.playSound(1);
                                if (listener != null) {
                                    // The journey id is read again at click time from the same
                                    // list, using the captured position.
                                    listener.onPortalClick(journeys.get(position).getId());
                                }
                            }
                        });
                    }
                }else if (journeys.get(position).getId() == 2 || journeys.get(position).getId() == 3) {
                    if (userInfo.getPassportRank() >= 3) {
                        enterImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundManager.playSound(1);
                                if (listener != null) {
                                    listener.onPortalClick(journeys.get(position).getId());
                                }
                            }
                        });
                    }
            }
        }
        return views.get(position);
    }

    public void setListener(PortalClickListener listener) {
        this.listener = listener;
    }

    public interface PortalClickListener {
        void onPortalClick(int id);
    }
}

/*
 * Shows every collector of one portal, grouped by chapter in an always-expanded list, and marks
 * the collectors the user already holds. initView reads the portal type and the held collection
 * ids from the launching intent. loadCollectionData then picks that portal's chapters and
 * background through JsonResourceLoader, builds one group per chapter and flags the held
 * collectors. setupCollectionList hands the groups to GroupCollectAdapter below a fixed header.
 * Scrolling hides the close button once the header leaves the top and shows it again when the list
 * returns there.
 */
package com.belleno.walkup.activities;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.GroupCollectAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.CollectorInfo;
import com.belleno.walkup.beans.GroupCollector;
import com.belleno.walkup.beans.PortalInfo;
import com.belleno.walkup.utils.JsonResourceLoader;
import com.belleno.walkup.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity shows portal's all collector states.
 */
public class PortalCollectionActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView collectionListView;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    /**
     * Read from the "fubenId" extra; 1, 2 and 3 select the portals at list positions 2, 1 and 0,
     * and any other value leaves the chapters and background unset.
     */
    private int portalType;
    /**
     * Ids of held collectors as decimal strings; this is null when the extra is absent, and the
     * marking step is then skipped.
     */
    private List<String> collectionIds;
    private List<PortalInfo> portals;
    private List<GroupCollector> collectorGroups;
    /**
     * True only during a touch scroll or a fling, so scroll callbacks at other times leave the
     * close button alone.
     */
    private boolean isScrolling = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_portal_collection);

        collectionListView = (ExpandableListView) findViewById(R.id.elv_portal_collect);
        closeButton = (ImageView) findViewById(R.id.iv_collect_close);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_portal_collection);
        portalType = getIntent().getExtras().getInt("fubenId");
        collectionIds = getIntent().getExtras().getStringArrayList("collectionIdList");
    }

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Load portal collectors data from local info
        loadCollectionData();

        // Setup collector groups list view
        setupCollectionList();
    }

    /**
     * Load portal collectors data from local info
     */
    private void loadCollectionData() {
        List<ChapterInfo> chapterInfoList = null;
        String bgImgUrl = null;
        // At least three portals must be loaded, because positions up to 2 are indexed directly.
        portals = JsonResourceLoader.loadPortalAllInfo(mContext).getPortalList();
        if (portalType == 1) {
            chapterInfoList = portals.get(2).getChapterList();
            bgImgUrl = portals.get(2).getPortalBgImage();
        } else if (portalType == 2) {
            chapterInfoList = portals.get(1).getChapterList();
            bgImgUrl = portals.get(1).getPortalBgImage();
        } else if (portalType == 3) {
            chapterInfoList = portals.get(0).getChapterList();
            bgImgUrl = portals.get(0).getPortalBgImage();
        }

        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then clears the background.
        if (bgImgUrl != null) {
            int bgImgUrlResId = mContext.getResources().getIdentifier(bgImgUrl, "drawable", getPackageName());
            rootLayout.setBackgroundResource(bgImgUrlResId);
        }

        // Initiated collector groups list
        if (collectorGroups == null && chapterInfoList != null) {
            // Groups are built only once per activity instance; a repeat call keeps the existing
            // groups and only reruns the marking step below.
            collectorGroups = new ArrayList<>();

            for (int i = 0; i < chapterInfoList.size(); i++) {
                GroupCollector groupCollector = new GroupCollector();
                // Chapter ids are held as strings and parsed here; a non-numeric id throws
                // NumberFormatException.
                groupCollector.setChapterId(Integer.parseInt(chapterInfoList.get(i).getChapterId()));

                // The Chinese locale uses the plain name fields, and every other locale uses the
                // English ones.
                if (LocaleUtils.isCurrencyChinese()) {
                    groupCollector.setChapterIndexName(chapterInfoList.get(i).getChapterIndexName());
                    groupCollector.setChapterName(chapterInfoList.get(i).getChapterName());
                } else {
                    groupCollector.setChapterIndexName(chapterInfoList.get(i).getChapterIndexNameEn());
                    groupCollector.setChapterName(chapterInfoList.get(i).getChapterNameEn());
                }

                groupCollector.setCollectorInfoList(JsonResourceLoader.loadCollectors(mContext,
                        chapterInfoList.get(i).getChapterCollectorId()));

                // Copy the chapter's collector ids onto the loaded collectors
                for (int j = 0; j < groupCollector.getCollectorInfoList().size(); j++) {
                    // Ids are paired with collectors by position, so the chapter's id list needs
                    // at least as many entries as loadCollectors returned, or get(j) throws.
                    groupCollector.getCollectorInfoList().get(j).chapterId = Integer.parseInt(
                            chapterInfoList.get(i).getChapterCollectorId().get(j));
                }

                collectorGroups.add(groupCollector);
            }
        }

        // Gives the adapter a non-null list, which is empty when the portal type matched nothing.
        if (collectorGroups == null) {
            collectorGroups = new ArrayList<>();
        }

        // Update collectorGroups list with user's getting collections
        if (collectorGroups.size() > 0 && collectionIds != null && collectionIds.size() > 0) {
            // Each collector whose collectorId equals any held id gets is_get set, and the break
            // stops at the first match. For example, held ids "12" and "40" flag collectors 12 and
            // 40 in whichever chapters they sit. Flags are only ever set here, never cleared.
            for (int i = 0; i < collectorGroups.size(); i++) {
                List<CollectorInfo> collectors = collectorGroups.get(i).getCollectorInfoList();
                for (int j = 0; j < collectors.size(); j++) {
                    for (int k = 0; k < collectionIds.size(); k++) {
                        if (Integer.parseInt(collectionIds.get(k)) == collectors.get(j).collectorId) {
                            collectors.get(j).is_get = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    private void setupCollectionList() {
        // Setup list view header
        View headerView = getLayoutInflater().inflate(R.layout.header_collect_award, null);
        ImageView headerImg = (ImageView) headerView.findViewById(R.id.iv_portal_header_icon);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.tv_portal_header_title);
        TextView headerDesc = (TextView) headerView.findViewById(R.id.tv_portal_header_desc);
        headerTitle.setText(getString(R.string.portal_collect));
        headerDesc.setText(getString(R.string.portal_collector_desc));
        headerImg.setImageResource(R.drawable.ic_portal_collect);
        // The header becomes list position 0, which is why the scroll listener treats a
        // firstVisibleItem of 0 as being at the top.
        collectionListView.addHeaderView(headerView);

        // Passing null removes the default expand arrow, which suits groups that cannot collapse.
        collectionListView.setGroupIndicator(null);
        final GroupCollectAdapter adapter = new GroupCollectAdapter(mContext, collectorGroups);
        adapter.setListener(new GroupCollectAdapter.CollectorSelectionListener() {

            @Override
            public void clearSelection() {
                // When the adapter invokes clearSelection, every row is redrawn from the shared
                // collectorGroups.
                adapter.notifyDataSetChanged();
            }
        });

        collectionListView.setAdapter(adapter);

        // Expand all collector groups and set group click listener to disable
        // collapsing the group
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Expansion has to follow setAdapter, because the group count and positions come from
            // the adapter that was just attached.
            collectionListView.expandGroup(i);
        }

        collectionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default collapse toggle never runs and
                // every group stays expanded.
                return true;
            }
        });

        collectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isScrolling) {
                    // A firstVisibleItem above 0 means the header has scrolled out of view.
                    if (firstVisibleItem > 0) {
                        closeButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem <= 0) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collect_close:
                // Closes without setting a result.
                finish();
                break;
        }
    }
}

/*
 * Tracks the finger in onTouchEvent. While the first row is visible, vertical movement resizes the
 * header, and on release the header either opens to triggerHeight and calls startRefresh or
 * collapses to zero. An upward move while the last row is visible, or a tap on the footer, calls
 * startLoadMore. The refreshing and loading flags block further starts until stopRefresh or
 * stopLoadMore clears them. onScroll only records the item count used to find the last row.
 */
package com.belleno.walkup.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the end. Dragging down at the top opens the
 * header; released far enough it refreshes. With load-more on, the footer at the end loads the
 * next page when it is tapped or pulled up. The listener's onRefresh and onLoadMore run once per
 * gesture until stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 1.8f;

    private LinearLayout headerView;
    private TextView headerArrow;
    private ProgressBar headerProgress;
    private TextView headerTime;
    /**
     * Current header height in pixels, never negative; above zero while a pull is under way or a
     * refresh is showing.
     */
    private int headerHeight;
    /**
     * 60 dp; a header at least this tall on release starts a refresh, and a refreshing header is
     * held at exactly this height.
     */
    private int triggerHeight;

    private LinearLayout footerView;
    private TextView footerHint;
    private ProgressBar footerProgress;

    /**
     * Refresh is on by default; load-more stays off until setPullLoadEnable(true).
     */
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture is being tracked; onTouchEvent then takes the current y as its start.
     */
    private float lastY = -1;
    /**
     * Counts the header and footer rows too, so the last position, totalItemCount - 1, is the
     * footer row.
     */
    private int totalItemCount;

    private OnXListViewListener listViewListener;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        triggerHeight = (int) (60 * density);
        // The list listens to its own scrolling so that onScroll keeps totalItemCount current.
        super.setOnScrollListener(this);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerArrow = new TextView(context);
        headerArrow.setText("\u2193");
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        headerTime = new TextView(context);
        headerTime.setVisibility(GONE);
        headerView.addView(headerArrow);
        headerView.addView(headerProgress);
        headerView.addView(headerTime);
        // A list measures a row of height 0 at its natural height, so the header sits in a
        // wrapping row and its own height is set inside that row.
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added first, so position 0 is the header row; false keeps the row from being selected.
        addHeaderView(headerRow, null, false);

        // A list row keeps its space even when gone, so the footer row stays and only its
        // content is hidden.
        LinearLayout footerRow = new LinearLayout(context);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        footerView.setPadding(padding, padding, padding, padding);
        footerHint = new TextView(context);
        footerHint.setText("\u2191 \u2026");
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerHint);
        footerView.addView(footerProgress);
        // Hidden until setPullLoadEnable(true).
        footerView.setVisibility(GONE);
        footerRow.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // A tap loads more; startLoadMore ignores it while load-more is disabled or already
        // running.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerRow, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Collapses a partly pulled header; refreshing is left as it is, so a refresh already
            // running still needs stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Disabling drops a pending load without telling the listener.
            loading = false;
        }
        // The footer goes back to its hint in both cases, so a spinner from an earlier load does
        // not stay.
        footerHint.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
        // The time line stays hidden until a time is first set.
        headerTime.setVisibility(VISIBLE);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listViewListener = listener;
    }

    public void stopRefresh() {
        // The guard makes extra calls harmless; the header collapses to 0 and the arrow comes
        // back.
        if (refreshing) {
            refreshing = false;
            headerArrow.setVisibility(VISIBLE);
            headerProgress.setVisibility(GONE);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setVisibility(VISIBLE);
            footerProgress.setVisibility(GONE);
        }
    }

    private void setHeaderHeight(int height) {
        // A negative height from an upward drag is clamped: height 20 with a delta of -45 gives 20
        // - 25 = -5, which is stored as 0.
        headerHeight = Math.max(0, height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.height = headerHeight;
        headerView.setLayoutParams(params);
        // The arrow turns up once the header reaches triggerHeight, showing that release will
        // refresh.
        headerArrow.setText(headerHeight >= triggerHeight ? "\u2191" : "\u2193");
    }

    private void startRefresh() {
        // Set first so that onTouchEvent stops resizing the header while the refresh runs.
        refreshing = true;
        headerArrow.setVisibility(GONE);
        headerProgress.setVisibility(VISIBLE);
        // The header is held open at triggerHeight until stopRefresh.
        setHeaderHeight(triggerHeight);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The many MOVE events of one pull call onLoadMore only once; later requests wait for
        // stopLoadMore.
        if (!pullLoadEnabled || loading) {
            return;
        }
        loading = true;
        footerHint.setVisibility(GONE);
        footerProgress.setVisibility(VISIBLE);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a gesture's first event is not ACTION_DOWN, this seeds lastY so that its first delta
        // is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement since the previous event; positive is downward.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While the header is open, upward moves shrink it as well; while it is closed,
                // only downward moves open it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // The scaled delta is truncated: height 40 with a delta of 9 gives 40 + 5 =
                    // 45.
                    setHeaderHeight((int) (headerHeight + deltaY / DRAG_RATE));
                    // Keeps the list pinned to the top so that it does not scroll while the header
                    // grows.
                    setSelection(0);
                } else if (pullLoadEnabled && deltaY < 0
                        && getLastVisiblePosition() == totalItemCount - 1) {
                    startLoadMore();
                }
                break;
            // Any other action, such as UP or CANCEL, ends the gesture and settles the header.
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && headerHeight > 0) {
                    // A release at or past the trigger height starts a refresh; a shorter pull
                    // collapses the header.
                    if (headerHeight >= triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded on every scroll for the footer check in onTouchEvent.
        this.totalItemCount = totalItemCount;
    }

    /**
     * Told when the list is pulled down to refresh or its end asks for more.
     */
    public interface OnXListViewListener {
        /**
         * Called once per release past the trigger height; the header stays open until
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called once per start; further requests are ignored until stopLoadMore.
         */
        void onLoadMore();
    }
}

/*
 * Extends an expandable list with a clickable load-more footer and a top-of-list refresh trigger,
 * both reported through one listener. Scroll-idle checks decide which fires: showing the last row
 * starts a load, otherwise showing the first row starts a refresh. The loading and refreshing
 * flags block repeat callbacks until the caller clears them with stopLoadMore or stopRefresh.
 */
package com.belleno.walkup.base.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * ExpandableListView 加载更多：滚动到底部或点击底部文字时回调 onLoadMore。
 * 下拉刷新由 onRefresh 回调，调用方在刷新完成后调用 stopRefresh。
 */
public class XExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnXListViewListener listener;
	private TextView footerView;
	private boolean pullLoadEnable;
	private boolean pullRefreshEnable;
	private boolean loading;
	private boolean refreshing;
	private String refreshTime;

	public XExpandListView(Context context) {
		super(context);
		init(context);
	}

	public XExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The view listens to its own scroll state; setting another scroll listener later replaces
		// this one and stops both triggers.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Any footer counts here, so if another footer is already attached, this footer is not
		// added.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footerView);
		} else if (!enable && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		// The call is ignored while a load runs, when loading is off or when no listener is set.
		// The footer text shows the busy state until stopLoadMore resets it.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Load-more takes priority: when the last row is visible, refresh is not checked, even
			// if a short list also shows the first row.
			if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			} else if (pullRefreshEnable && getFirstVisiblePosition() == 0 && !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

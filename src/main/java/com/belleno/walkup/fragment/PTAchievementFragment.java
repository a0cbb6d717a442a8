/*
 * Shows the user's achievements in a three-column grid whose full-width rows are chosen by view
 * type. The adapter is created and attached in initListeners. It is refilled from
 * achievementManager on every onResume, so the grid shows the current set each time the fragment
 * comes back into view.
 */
package com.belleno.walkup.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.PassportAchievementAdapter;
import com.belleno.walkup.base.BaseFragment;

public class PTAchievementFragment extends BaseFragment implements View.OnClickListener {


	private PassportAchievementAdapter adapter;
	private RecyclerView recyclerView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pt_achievement;
	}

	@Override
	protected void initViews() {

		recyclerView=(RecyclerView)rootView.findViewById(R.id.rcv_achievement);
		// Three columns per row; the lookup below gives view type 0 all three spans, and every
		// other type one cell.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int spanSize=1;
				// The lookup reads the adapter field when layout runs, not when it is created. The
				// field is assigned in initListeners just before setAdapter, and the grid lays out
				// items only once an adapter is attached.
				int viewType = adapter.getItemViewType(position);
				// view type 0 spans the full row
				switch (viewType) {
					case 0:
						spanSize = 3;
						break;
					default:
						break;
				}
				return spanSize;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		adapter = new PassportAchievementAdapter(activity);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than once at creation picks up achievements earned while the
		// fragment was paused.
		adapter.loadAchievements(achievementManager.getAllAchievements());
	}

}

/*
 * Shows ActiveInfo events in a grid and opens TimeTaskActivity for the tapped event. The list
 * arrives through setData, either before or after the view exists.
 */
package com.belleno.walkup.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.TimeTaskActivity;
import com.belleno.walkup.base.adapter.TimeTaskAdapter;
import com.belleno.walkup.base.bean.ActiveInfo;

import java.util.List;

public class TimeTaskFragment extends Fragment {
	Context context;
	List<ActiveInfo> mlist;
	private GridView gv_time_task;
	private TimeTaskAdapter timeTaskAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_time_task, container, false);

		gv_time_task = (GridView) view.findViewById(R.id.gv_time_task);

		// mlist stays null until setData has been called.
		timeTaskAdapter = new TimeTaskAdapter(context, mlist);
		gv_time_task.setAdapter(timeTaskAdapter);

		gv_time_task.setOnItemClickListener(new TimeTaskItemClickListener(this));

		return view;
	}

	public void setData(List<ActiveInfo> mlist) {

		this.mlist = mlist;
		// Each call makes a new adapter. It is attached only when the grid already exists;
		// otherwise onCreateView later attaches one built from the stored mlist.
		timeTaskAdapter = new TimeTaskAdapter(context, this.mlist);
		if (gv_time_task != null) {
			gv_time_task.setAdapter(timeTaskAdapter);
		}
		timeTaskAdapter.notifyDataSetChanged();
	}


	/**
	 * An event opens its detail screen.
	 */
	static class TimeTaskItemClickListener implements AdapterView.OnItemClickListener {
		private final TimeTaskFragment fragment;

		TimeTaskItemClickListener(TimeTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(fragment.context, TimeTaskActivity.class);
			// The tapped event is passed to TimeTaskActivity under the "Active" extra.
			intent.putExtra("Active", fragment.mlist.get(position));
			fragment.startActivity(intent);
		}
	}
}

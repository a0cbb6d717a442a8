/*
 * Pages through a caller-supplied list of ready-made views, adding each to the container when the
 * pager asks for it and removing it when the page is destroyed. Each instantiated page, and its
 * yes and no buttons when present, sends clicks to this adapter's onClick. onClick forwards to the
 * page listener when one is set, and otherwise to the yes/no listener. setData must be called
 * before the pager asks for getCount.
 */
package com.belleno.walkup.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belleno.walkup.R;
import com.belleno.walkup.base.listener.StepOnClickListener;

import java.util.List;

/**
 * ViewPager适配器
 */
public class MapViewPagerAdapter extends PagerAdapter implements android.view.View.OnClickListener {

	PaperOnclickListener			listener;
	List<View>						viewList;
	/**
	 * These hold the buttons of the most recently instantiated page; each call to instantiateItem
	 * overwrites them.
	 */
	Button							btn_yes;
	Button							btn_no;
	ItemOnclickListener				itemOnclickListener;
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so an identity comparison is enough.
		return view == object;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return "";
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is returned as the page key, which is what isViewFromObject
		// compares against.
		container.addView(viewList.get(position));
		viewList.get(position).setOnClickListener(new StepOnClickListener(this));
		btn_yes = (Button) viewList.get(position).findViewById(R.id.btn_yes);
		btn_no = (Button) viewList.get(position).findViewById(R.id.btn_no);
		// Only btn_yes is checked; a page without it gets no button wiring.
		if (btn_yes != null) {
			btn_yes.setOnClickListener(new StepOnClickListener(this));
			btn_no.setOnClickListener(new StepOnClickListener(this));
		}
		return viewList.get(position);
	}

	public void setData(List<View> viewList) {
		this.viewList = viewList;
	}

	public void setPaperOnclickListener(PaperOnclickListener listener) {
		this.listener = listener;

	}
	@Override
	public void onClick(View v) {
		// A page listener takes precedence, so the yes/no callbacks fire only when none has been
		// set.
		if (listener != null) {
			listener.onClick(v);
		}else if (itemOnclickListener != null&&btn_yes!=null&&btn_no!=null) {
			// Matching is by view id, so a yes or no button on any page with the same id as the
			// stored buttons is routed the same way.
			if (v.getId() == btn_yes.getId()) {
				itemOnclickListener.onOkClick(v);
			}else if (v.getId() == btn_no.getId()) {
				itemOnclickListener.onNoClick(v);
			}
		}

	}
	public interface PaperOnclickListener {
		public void onClick(View v);

	}
	
	public interface ItemOnclickListener {
		public void onOkClick(View v);
		public void onNoClick(View v);

	}

	public void setOnitemClickListener(ItemOnclickListener itemOnclickListener) {
		this.itemOnclickListener = itemOnclickListener;
		
	}

}

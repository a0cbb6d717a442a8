/*
 * Shows pending friend requests followed by handled ones as one flat list of rows. Both lists come
 * in through setData, and getCount reports zero until both are non-null. getView maps the first
 * positions into the pending list and the rest into the handled list, putting a section title on
 * the first row of each part. Tapping accept on a pending row hands that request to the listener
 * registered through setmAcceptClickListener.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FriendsApplyInfo;
import com.belleno.walkup.base.listener.StepOnClickListener;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.HttpBitmapUtils;

import java.util.List;

public class FriendsRequestAdapter extends BaseAdapter {
	HttpBitmapUtils httpBitmapUtils;
	List<FriendsApplyInfo> unAcceptList;// 未处理的好友请求
	List<FriendsApplyInfo> acceptList;// 已处理的好友请求
	Context context;

	public FriendsRequestAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both lists must be set before any row is counted; for example, 3 pending and 2 handled
		// requests give 5 rows.
		if (unAcceptList != null && acceptList != null) {
			return unAcceptList.size() + acceptList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	/**
	 * position is final so the click listener created below can read the request at this row when
	 * it is tapped.
	 */
	private View initView(final int position, View convertView, ViewGroup parent) {
		FriendsRequestHolder mHodler = null;
		if (convertView == null) {
			mHodler = new FriendsRequestHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_request_item, parent, false);
			mHodler.titleText = (TextView) convertView.findViewById(R.id.tv_item_title);
			mHodler.headImage = (ImageView) convertView.findViewById(R.id.iv_friend_head);
			mHodler.wantToText = (TextView) convertView.findViewById(R.id.tv_request_wantto);
			mHodler.nameText = (TextView) convertView.findViewById(R.id.tv_friend_name);
			mHodler.acceptButton = (Button) convertView.findViewById(R.id.btn_accety);
			// The button's inflated text and background are captured once per row view, so a
			// pending row can restore them after the view was recycled from a handled row, which
			// overwrites both.
			mHodler.acceptText = mHodler.acceptButton.getText();
			mHodler.acceptBackground = mHodler.acceptButton.getBackground();
			FontColor.textview_black(mHodler.titleText, context);
			FontColor.textview_black(mHodler.nameText, context);
			FontColor.textview_black(mHodler.wantToText, context);
			convertView.setTag(mHodler);
		} else {
			mHodler = (FriendsRequestHolder) convertView.getTag();
		}
		// Created lazily on the first row built and then reused for every later head image load.
		if (httpBitmapUtils == null) {
			httpBitmapUtils = new HttpBitmapUtils();
		}
		// Positions below the pending count belong to the pending section; with 3 pending requests
		// that is positions 0 to 2.
		if (position < unAcceptList.size()) {
			// Only the first row of a section shows the title, and other rows hide it explicitly
			// because a recycled view may still carry a visible title.
			if (position == 0) {
				mHodler.titleText.setText("未处理好友请求");
				mHodler.titleText.setVisibility(View.VISIBLE);
			} else {
				mHodler.titleText.setVisibility(View.GONE);
			}

			mHodler.acceptButton.setBackgroundDrawable(mHodler.acceptBackground);
			mHodler.acceptButton.setText(mHodler.acceptText);
			httpBitmapUtils.display(context, mHodler.headImage, unAcceptList.get(position).f_headimgurl);
			mHodler.nameText.setText(unAcceptList.get(position).f_nickname + "");
			mHodler.acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener field is read at click time, so a listener registered after the
					// row was built still receives the click.
					if (mAcceptClickListener != null) {
						mAcceptClickListener.OnAcceptClick(v, unAcceptList.get(position));
					}
				}
			});

		} else {
			// This is the first handled row, for example position 3 when there are 3 pending
			// requests.
			if (position == unAcceptList.size()) {
				mHodler.titleText.setText("已处理");
				mHodler.titleText.setVisibility(View.VISIBLE);
			} else {
				mHodler.titleText.setVisibility(View.GONE);
			}
			if (acceptList != null || acceptList.size() != 0) {
				mHodler.acceptButton.setEnabled(false);
				mHodler.acceptButton.setSelected(true);
				mHodler.acceptButton.setEnabled(true);
				mHodler.acceptButton.setSelected(false);
				mHodler.acceptButton.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				mHodler.acceptButton.setText("已添加");
				// Replaces the accept listener a recycled pending row may still carry with one
				// that does nothing.
				mHodler.acceptButton.setOnClickListener(new StepOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}));

				// The handled index is the position minus the pending count, so position 4 with 3
				// pending requests reads acceptList index 1.
				httpBitmapUtils.display(context, mHodler.headImage, acceptList.get(position - unAcceptList.size()).f_headimgurl);
				mHodler.nameText.setText(acceptList.get(position - unAcceptList.size()).f_nickname + "");
			}

		}
		return convertView;
	}

	public void setData(List<FriendsApplyInfo> unAcceptList, List<FriendsApplyInfo> acceptList) {
		this.unAcceptList = unAcceptList;
		this.acceptList = acceptList;
	}

	public AcceptClickListener	mAcceptClickListener;

	public void setmAcceptClickListener(AcceptClickListener mAcceptClickListener) {
		this.mAcceptClickListener = mAcceptClickListener;
	}

	public interface AcceptClickListener {
		public void OnAcceptClick(View view, FriendsApplyInfo info);
	}

	/**
	 * Per-row cache of the looked-up views plus the button's original text and background, stored
	 * as the row view's tag.
	 */
	class FriendsRequestHolder {
		TextView	titleText;
		ImageView	headImage;
		TextView	wantToText;
		TextView	nameText;
		Button		acceptButton;
		CharSequence	acceptText;
		Drawable	acceptBackground;
	}

}

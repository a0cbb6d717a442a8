/*
 * Loads a picture url into a RoundImageView with Picasso. In Picasso's success callback, the
 * view's layout height is recalculated from the loaded drawable's size and the view's current
 * width.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.belleno.walkup.base.view.RoundImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 旅途消息图片：按图片宽高比设置 View 的高度
 */
public class TourBitmapUtils {
	private final Context context;

	public TourBitmapUtils(Context context) {
		this.context = context;
	}

	public void setImageSize(Context context, final RoundImageView view, String url) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// The context passed in is used when it is not null; otherwise the one given to the
		// constructor is used.
		Picasso.with(context != null ? context : this.context).load(url).into(view, new Callback() {
			@Override
			public void onSuccess() {
				Drawable drawable = view.getDrawable();
				int width = view.getWidth();
				// If the view has not been laid out yet (width 0), or the drawable has no size,
				// the height is left as it is.
				if (drawable == null || width == 0 || drawable.getIntrinsicWidth() <= 0) {
					return;
				}
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// For example, a view 600 wide showing a 400×300 picture gets a height of
				// 600*300/400 = 450. Integer division drops any fraction.
				params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
				view.setLayoutParams(params);
			}

			@Override
			public void onError() {
			}
		});
	}
}

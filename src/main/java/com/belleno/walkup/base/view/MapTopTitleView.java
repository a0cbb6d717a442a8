/*
 * A title bar built in code: one white TextView centred in the layout. updateView replaces its
 * text with the continent name, followed by the rank and money when a user is given.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.base.bean.UserInfo;

/**
 * 地图页标题栏：大陆名称与用户的等级、金币
 */
public class MapTopTitleView extends RelativeLayout {
	private final TextView titleText;

	public MapTopTitleView(Context context) {
		this(context, null);
	}

	public MapTopTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleText, lp);
	}

	public void updateView(UserInfo userInfo, String land) {
		// Any land other than "map_card_europe", including null, shows the Asia name.
		String landName = "map_card_europe".equals(land) ? "欧洲" : "亚洲";
		if (userInfo == null) {
			titleText.setText(landName);
		} else {
			// For example, rank 3 and money 120 in Asia give "亚洲  Lv.3  120", with two spaces
			// between parts.
			titleText.setText(landName + "  Lv." + userInfo.f_rank + "  " + userInfo.f_money);
		}
	}
}

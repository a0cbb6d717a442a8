package com.belleno.walkup.base.utils;

import android.content.Context;
import android.content.Intent;

import com.belleno.walkup.base.activity.TimeTaskActivity;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.db.DbHelper;

import java.util.List;

/**
 * 页面跳转
 */
public class IntentUtils {

	/**
	 * Opens the detail of the stored activity with that id; nothing happens when it is not
	 * stored.
	 */
	public static void toDetailActive(Context context, String activeId) {
		List<ActiveInfo> activeInfos = DbHelper.findAll(ActiveInfo.class);
		if (activeInfos == null) {
			return;
		}
		for (ActiveInfo activeInfo : activeInfos) {
			if (StringUtils.isEqual(activeId, activeInfo.activeID)
					|| StringUtils.isEqual(activeId, String.valueOf(activeInfo.id))) {
				Intent intent = new Intent(context, TimeTaskActivity.class);
				intent.putExtra("Active", activeInfo);
				context.startActivity(intent);
				return;
			}
		}
	}
}

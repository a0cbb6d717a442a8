/*
 * Lists system notices, keeps them in a local database and lets the user claim a notice's reward.
 * onCreate injects the views, reads the stored user, shows the stored notices through initList,
 * then merges in any SysMsgNoticeResult handed over by launch; a "sysMsgNotice" reply to
 * onMsgComplete is merged the same way. After a merge the list is reloaded from the database, so
 * the adapter shows stored and new notices together. A claim from the adapter goes out through
 * AwardClickListener as a "receiveNoticeAward" request, whose reply credits coins or energy.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.TourMsgAdapter;
import com.belleno.walkup.base.bean.Notices;
import com.belleno.walkup.base.bean.ReceiveSysAward;
import com.belleno.walkup.base.bean.SysMsgNoticeResult;
import com.belleno.walkup.base.bean.UserInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.service.StepDetector;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourMsgActivity extends BaseActivity implements HttpResponseInter {
	@com.lidroid.xutils.view.annotation.ViewInject(R.id.listview_tour)
	private ListView mListView;

	@com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_tour_title)
	private TextView tv_tour_title;

	@com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_tour_back)
	private ImageView iv_tour_back;

	private TourMsgAdapter adapter;
	private List<Notices> noticeList;

	SysMsgNoticeResult result;

	List<Notices> notices;

	UserInfo userInfo;

	/**
	 * Needs initList to have run first: it uses the adapter and the noticeList loaded there.
	 */
	private void loadNotices() {
		FontColor.textview_black(tv_tour_title, this);
		// myBundle, when set, is read under the same key launch uses.
		if (myBundle != null) {
			result = (SysMsgNoticeResult) myBundle
					.getSerializable("sysMsgNoticeResult");
		}
		if (result != null) {
			notices = result.noticelist;
			if (notices != null && notices.size() > 0) {
				// Incoming notices are matched by id, each scanning the whole stored list;
				// unmatched ones get f_status 1 and are inserted one by one. Example: stored ids A
				// and B with incoming B and C insert only C.
				if (noticeList != null && noticeList.size() > 0) {
					for (int i = 0; i < notices.size(); i++) {
						String newSysMsg = notices.get(i).id;
						boolean stored = false;
						for (int j = 0; j < noticeList.size(); j++) {
							if (noticeList.get(j).id.equals(newSysMsg)) {
								stored = true;
							}
						}
						if (!stored) {
							notices.get(i).f_status = 1;
							DbHelper.insert(notices.get(i));
						}
					}
				} else {
					// With nothing stored, every incoming notice is inserted as received, its
					// f_status unchanged.
					noticeList = new ArrayList<Notices>();
					DbHelper.insertAll(notices);

				}
				// Reloaded from the database so the adapter shows every stored notice, not just
				// this batch; the award listener is attached again after the new data.
				noticeList = DbHelper.findAll(Notices.class);
				adapter.setData(noticeList);
				bindAwardListener();
			} else {
				// A null or empty notice list shows the result's error message instead.
				Toast.makeText(this, result.errmsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void launch(Activity ac, Serializable data) {
		Intent intent = new Intent();
		intent.setClass(ac, TourMsgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sysMsgNoticeResult", data);
		intent.putExtras(bundle);
		ac.startActivity(intent);
	}

	private void initList() {
		// The database is opened before the first query; the adapter is created once and starts
		// with the stored notices.
		DbHelper.createDb(this, null);
		noticeList = DbHelper.findAll(Notices.class);
		if (adapter == null) {
			adapter = new TourMsgAdapter(this, noticeList);
		}
		mListView.setAdapter(adapter);
		bindAwardListener();
	}

	private void bindAwardListener() {
		adapter.setAwardListener(new AwardClickListener(this));
	}

	private void bindClickListeners() {
		iv_tour_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the back icon finishes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tour_back:
			soundsUtils.startSounds(3);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_msg);
		com.lidroid.xutils.ViewUtils.inject(this);
		userInfo = mSpUtil.getUserInfo();
		initList();
		loadNotices();
		bindClickListeners();
	}

	@Override
	public void onMsgComplete(String msgId,
			com.lidroid.xutils.http.ResponseInfo<String> stringResponseInfo) {
		if (msgId.equals("sysMsgNotice")) {

			result = ParseJson.getBean(stringResponseInfo.result,
					SysMsgNoticeResult.class);
			// Only status "1" with error code "4000" counts as success; other replies are ignored
			// without a message.
			if (result.status.equals("1") && result.errorcode.equals("4000")) {
				List<Notices> noticeS = result.noticelist;
				if (noticeS != null && noticeS.size() != 0) {
					if (noticeList != null && noticeList.size() > 0) {
						for (int i = 0; i < noticeS.size(); i++) {
							String newSysMsg = noticeS.get(i).id;
							boolean stored = false;
							for (int j = 0; j < noticeList.size(); j++) {
								if (noticeList.get(j).id.equals(newSysMsg)) {
									stored = true;
								}
							}
							if (!stored) {
								noticeS.get(i).f_status = 1;
								DbHelper.insert(noticeS.get(i));
							}
						}
					} else {
						noticeList = new ArrayList<Notices>();
						DbHelper.insertAll(noticeS);

					}
					noticeList = DbHelper.findAll(Notices.class);
					adapter.setData(noticeList);
					bindAwardListener();
				} else {
					Toast.makeText(this, result.errmsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (msgId.equals("receiveNoticeAward")) {
			ReceiveSysAward award = ParseJson.getBean(stringResponseInfo.result,
					ReceiveSysAward.class);
			if (award.status.equals("1") && award.errorcode.equals("4000")) {
				// A reward with zero energy counts as a coin reward: the coins are added to
				// userInfo and persisted under "f_money".
				if (award.f_reward_energy == 0) {
					soundsUtils.startSounds(8);
					userInfo.f_money += award.f_reward_money;
					mSpUtil.putInt("f_money", userInfo.f_money);
					Toast.makeText(this,
							"领取成功，增加" + award.f_reward_money + "金币",
							Toast.LENGTH_SHORT).show();
				} else {
					soundsUtils.startSounds(9);
					// Energy is added to the detector's current count and written both to
					// StepDetector and to preferences under "energy_step"; for example 50 on top
					// of 120 gives 170.
					int energy = award.f_reward_energy + mStepDetector.getEnergyStep();
					StepDetector.setEnergyStep(energy);
					mSpUtil.putInt("energy_step", energy);
					Toast.makeText(this,
							"领取成功，增加" + award.f_reward_energy + "能量",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A failed claim plays a different sound and shows the server's error message.
				soundsUtils.startSounds(6);
				Toast.makeText(this, award.errmsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(HttpException arg0, String arg1) {
	}


	/**
	 * A claim button asks the server for the notice's reward; the reply comes back as
	 * "receiveNoticeAward".
	 */
	static class AwardClickListener implements TourMsgAdapter.GetAwardListener {
		private final TourMsgActivity activity;

		AwardClickListener(TourMsgActivity activity) {
			this.activity = activity;
		}

		@Override
		public void requestAward(String id) {
			// Parameters go to request as a separate argument, not in the URL; the reply reaches
			// the activity's onMsgComplete under "receiveNoticeAward".
			String param = "userid=" + activity.userInfo.f_userid + "&toke=" + activity.userInfo.f_toke
					+ "&id=" + id;
			activity.httpRequest.request("receiveNoticeAward", Api.receiveNoticeAward, false, param, activity, null);
		}
	}
}

/*
 * Exercises the older event screens: the picture guide pager, the notice web page, the city video
 * player and its share popups, the limited-time event detail and countdown, and the gift box
 * payout. Event tests first fetch the event with active(), an HTTP call to the server's
 * activeInfoList, so the ActiveInfo handed to TimeTaskActivity or GetGiftActivity matches what the
 * server holds. Video tests register an asset's duration with Robolectric through video() before
 * the player screen starts. Assertions then read the server's request log through server.last and
 * server.count, Robolectric shadows, preferences and the local database.
 */
package com.belleno.walkup.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.AppTest;
import com.belleno.walkup.Host;
import com.belleno.walkup.R;
import com.belleno.walkup.base.activity.GetGiftActivity;
import com.belleno.walkup.base.activity.NewStudentActivity;
import com.belleno.walkup.base.activity.PlayMediaActivity;
import com.belleno.walkup.base.activity.TimeTaskActivity;
import com.belleno.walkup.base.activity.TourDetailActivity;
import com.belleno.walkup.base.activity.WebActivity;
import com.belleno.walkup.base.bean.ActiveInfo;
import com.belleno.walkup.base.bean.ActiveInfoResult;
import com.belleno.walkup.base.bean.ActiveTaskInfo;
import com.belleno.walkup.base.db.DbHelper;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.ParseJson;
import com.belleno.walkup.base.utils.SPUtil;
import com.belleno.walkup.base.utils.StepUtil;
import com.belleno.walkup.standin.World;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The city video, a limited-time event, its gift box and web page, the picture guide, the journey notice page. */
public class OldEventsTest extends AppTest {

	@Test
	public void pictureGuideHasFourPages() throws Exception {
		Activity guide = Host.start(NewStudentActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_new_student);
		// After moving to index 3 and idling, the loop accepts any laid-out child that shows stu_4
		// rather than relying on a child position, since the pager keeps only some pages as
		// children.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		Host.idle();
		boolean last = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			last |= shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.stu_4;
		}
		assertTrue(last);
	}

	@Test
	public void journeyNoticePageShowsItsUrlAndTitle() throws Exception {
		Intent intent = new Intent(Host.app(), TourDetailActivity.class)
				.putExtra("string", server.url("/app/page/notice30")).putExtra("title", "Radio");
		Activity page = Host.start(intent);
		assertTrue(Host.describe(page).contains("Radio"));
		WebView web = (WebView) page.findViewById(R.id.wv_tour_detail);
		assertEquals(server.url("/app/page/notice30"), shadowOf(web).getLastLoadedUrl());
	}

	/** A city video asset as the phone's decoder knows it (10.5 s long); Robolectric tells the asset files apart by their offset in the package. */
	private static DataSource video(String asset) throws Exception {
		// The transform is set before toDataSource so that the key built here matches the key made
		// when the activity opens the same asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor file = Host.app().getAssets().openFd(asset);
		DataSource source = DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
		file.close();
		// The duration is tied to this exact source, so the activity must open the same asset for
		// the 10500 ms value to apply.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10500");
		return source;
	}

	@Test
	public void cityVideoShowsTheArrivalAndShares() throws Exception {
		World.Account a = OldUser.user(server, "13800000020", "Viewer");
		// City 1 is marked as reached before the screen starts, because the screen asks the server
		// with onemycity when it opens.
		a.cities.put(1, System.currentTimeMillis());
		video("citys/city0010.mp4");
		Activity media = Host.start(new Intent(Host.app(), PlayMediaActivity.class).putExtra("city_id", "city0010"));
		// The poll waits for the arrival line, which comes from the onemycity reply; the next
		// checks confirm that request carried city0010.
		Host.waitFor(() -> Host.describe(media).contains("你是世界上第1个抵达这里的人"));
		assertTrue(Host.describe(media).contains("DAY.1"));
		assertEquals("city0010", server.last("onemycity").params.get("cityid"));
		OldUser.tap(media.findViewById(R.id.iv_homepage_share));
		PopupWindow card = shadowOf(Host.app()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		TextView pop = (TextView) card.getContentView().findViewById(R.id.tv_share_pop);
		// The card reports 0 steps because this test records no steps.
		assertEquals("今天走了0步,我在北京,一起来环游世界吧!", pop.getText().toString());
		OldUser.tap(card.getContentView().findViewById(R.id.iv_share_share));
		PopupWindow targets = shadowOf(Host.app()).getLatestPopupWindow();
		// Tapping share inside the card opens a second popup, and comparing it with card proves
		// that getLatestPopupWindow moved on to a new window.
		assertTrue(targets != card && targets.isShowing());
		assertTrue(targets.getContentView().findViewById(R.id.tv_share_weibo).isShown());
	}

	@Test
	public void cityVideoWithoutACityPlaysTheDefaultVideo() throws Exception {
		OldUser.user(server, "13800000021", "Viewer");
		DataSource standard = video("citys/city0010.mp4");
		// Both an empty id and "0" must fall back to city0010's video, which is the source
		// registered above.
		for (String city : new String[]{"", "0"}) {
			MediaPlayer[] player = new MediaPlayer[1];
			// The create listener is the only handle on the MediaPlayer the activity builds; it is
			// registered again on each pass, so player[0] is always the current screen's player.
			ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
			Activity media = Host.start(new Intent(Host.app(), PlayMediaActivity.class).putExtra("city_id", city));
			SurfaceView surface = (SurfaceView) media.findViewById(R.id.sv_play_media);
			// Robolectric never creates the surface by itself, so each registered callback is
			// called by hand to let the activity start playback.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
			Host.idle();
			assertEquals(standard, shadowOf(player[0]).getDataSource());
			assertTrue(player[0].isPlaying());
		}
	}

	/** The limited-time event as the older task list hands it over: the server's activeInfoList. */
	private static ActiveInfo active(World.Account a) throws Exception {
		// The first entry of the server's activelist is returned, so an empty list would throw
		// here.
		String body = new OkHttpClient().newCall(new Request.Builder()
				.url(Api.commonUrl + Api.activeInfoList + "?userid=" + a.userId).build()).execute().body().string();
		return ParseJson.getBean(body, ActiveInfoResult.class).activelist.get(0);
	}

	@Test
	public void eventDetailShowsTasksJoinersAndLinks() throws Exception {
		World.Account a = OldUser.user(server, "13800000022", "Walker");
		// A second account that joined event 1 gives the joiners list content; apartuser is later
		// checked to have been asked with id 1.
		server.addAccount("13800000023", "walk1234", "Joiner").actives.add(1);
		ActiveInfo active = active(a);
		Activity event = Host.start(new Intent(Host.app(), TimeTaskActivity.class).putExtra("Active", active));
		// The screen makes several requests, so the poll waits until readActive, apartuser and the
		// 0/5000 progress line have all arrived before the screen is read.
		Host.waitFor(() -> server.count("readActive") > 0 && server.count("apartuser") > 0 && Host.describe(event).contains("0/5000"));
		String screen = Host.describe(event);
		assertTrue(screen.contains("Spring walk") && screen.contains("距离结束时间"));
		assertEquals(a.userId, server.last("activeTaskList").params.get("userid"));
		assertEquals("1", server.last("apartuser").params.get("id"));
		// The tasks from activeTaskList are also written to the local database, which holds one
		// row here.
		assertEquals(1, DbHelper.findAll(ActiveTaskInfo.class).size());
		OldUser.tap(event.findViewById(R.id.iv_active_gift));
		PopupWindow gift = shadowOf(Host.app()).getLatestPopupWindow();
		assertEquals("50 coins", ((TextView) gift.getContentView().findViewById(R.id.giftbox)).getText().toString());
		OldUser.tap(event.findViewById(R.id.iv_activecontentmore));
		Intent more = Host.nextIntent();
		assertEquals(WebActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("isShare"));
		// The more link travels as the url extra, while the whole ActiveInfo travels as a
		// Serializable extra, which is how f_share_url reaches the web screen.
		assertEquals(active.f_more_url, more.getStringExtra("url"));
		assertEquals(active.f_share_url, ((ActiveInfo) more.getSerializableExtra("activeInfo")).f_share_url);
		Activity web = Host.start(more); // the event has no page of its own: the home page
		assertEquals("http://www.stridetour.example/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** A joined staged event whose goal the steps walked since its start already reach offers the reward. */
	@Test
	public void reachedEventTaskOffersTheReward() throws Exception {
		World.Account a = OldUser.user(server, "13800000026", "Walker");
		a.actives.add(1);
		// 6000 steps recorded an hour ago fall within the joined event and reach its 5000 goal, so
		// the progress line reads 6000/5000.
		StepUtil.getInstance(Host.app()).setTimeStep(System.currentTimeMillis() - 3600000L, 6000);
		Activity event = Host.start(new Intent(Host.app(), TimeTaskActivity.class).putExtra("Active", active(a)));
		Host.waitFor(() -> Host.describe(event).contains("6000/5000"));
		assertTrue(Host.describe(event).contains("领取奖励"));
	}

	@Test
	public void eventCountdownNamesWhatItCountsTo() throws Exception {
		ActiveInfo upcoming = active(OldUser.user(server, "13800000025", "Walker"));
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// Moving the start a day ahead turns the countdown into one that counts to the start.
		upcoming.f_start_time = LocalDateTime.now().plusDays(1).format(format);
		Activity event = Host.start(new Intent(Host.app(), TimeTaskActivity.class).putExtra("Active", upcoming));
		assertTrue(Host.describe(event).contains("距离开始时间"));
		// A fresh ActiveInfo is fetched so the start time changed above does not carry into the
		// ended case.
		ActiveInfo ended = active(server.account("13800000025"));
		ended.f_end_time = LocalDateTime.now().minusDays(1).format(format);
		Activity past = Host.start(new Intent(Host.app(), TimeTaskActivity.class).putExtra("Active", ended));
		assertEquals(View.GONE, past.findViewById(R.id.ll_end_time).getVisibility());
		// The (?s) flag lets .* cross line breaks in the described screen, so any minus sign
		// before a digit anywhere fails the check.
		assertFalse(Host.describe(past).matches("(?s).*-\\d.*")); // no countdown below zero
	}

	@Test
	public void giftBoxPaysTheReward() throws Exception {
		World.Account a = OldUser.user(server, "13800000024", "Winner");
		// The balance is read before the tap, so the +50 check holds whatever coins the account
		// starts with.
		int money = a.money;
		Intent intent = new Intent(Host.app(), GetGiftActivity.class).putExtra("taskInfoid", "11").putExtra("stepCount", "6000")
				.putExtra("activeInfo", active(a));
		Activity gift = Host.start(intent);
		OldUser.tap(gift.findViewById(R.id.iv_active_box));
		Host.waitFor(() -> Host.describe(gift).contains("50 coins"));
		assertEquals("11", server.last("finishActive").params.get("id"));
		assertEquals(money + 50, a.money);
		// The reward must land both on the server account and in the locally stored f_money.
		assertEquals(money + 50, SPUtil.getInstance().getInt("f_money", 0));
	}
}

/*
 * Shows a web page under a title, both handed over in the intent by launch. launch packs the URL
 * under the key "string" and the title under "title"; onCreate reads the same keys back before
 * initViews injects the views through xUtils, sets the title, loads the page with JavaScript on
 * and wires the back icon to finish the screen.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;

public class TourDetailActivity extends Activity {

	@com.lidroid.xutils.view.annotation.ViewInject(R.id.wv_tour_detail)
	private WebView wv_tour_detail;

	@com.lidroid.xutils.view.annotation.ViewInject(R.id.iv_tourdetail_back)
	private ImageView iv_tourdetail_back;
	
	@com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_tourdetail_title)
	private TextView tv_tourdetail_title;

	String url;
	String title;

	public static void launch(Activity ac, String url,String title) {
		Intent intent = new Intent();
		intent.setClass(ac, TourDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("string", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		ac.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_detail);
		// Expects the extras put there by launch; started without them, getExtras() returns null
		// and this line throws.
		url = getIntent().getExtras().getString("string");
		title = getIntent().getExtras().getString("title");
		initViews();
	}

	private void initViews() {
		// Must run first: the annotated view fields are null until injection.
		com.lidroid.xutils.ViewUtils.inject(this);
		tv_tourdetail_title.setText(title);
		wv_tour_detail.loadUrl(url);
		WebSettings settings = wv_tour_detail.getSettings();
		settings.setJavaScriptEnabled(true);
		iv_tourdetail_back.setOnClickListener(new BackClickListener(this));
	}

	static class BackClickListener implements View.OnClickListener {
		private final TourDetailActivity activity;

		BackClickListener(TourDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}

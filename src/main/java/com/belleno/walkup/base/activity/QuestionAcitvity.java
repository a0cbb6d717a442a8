/*
 * Shows a list of frequently asked questions fetched from the server. onCreate sets the layout,
 * injects and styles the views and attaches an adapter with no data. It then sends the request,
 * and onMsgComplete hands the parsed list to the adapter.
 */
package com.belleno.walkup.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belleno.walkup.R;
import com.belleno.walkup.base.adapter.QuestionListviewAdapter;
import com.belleno.walkup.base.bean.FaqInfo;
import com.belleno.walkup.base.bean.QuestionResult;
import com.belleno.walkup.base.inter.HttpResponseInter;
import com.belleno.walkup.base.utils.Api;
import com.belleno.walkup.base.utils.FontColor;
import com.belleno.walkup.base.utils.ParseJson;

import java.util.List;

public class QuestionAcitvity extends BaseActivity implements HttpResponseInter {

	@ViewInject(R.id.tv_question)
	private TextView questionTitle;
	@ViewInject(R.id.tv_walkup)
	private TextView walkupTitle;
	@ViewInject(R.id.iv_question_back)
	private ImageView backButton;
	@ViewInject(R.id.listview_question)
	private ListView questionListView;
	
	private Context context = this;
	private QuestionListviewAdapter listAdapter;
	
	private void initViews(){
		// Runs after setContentView in onCreate and must come before the styling and listener
		// below, which use the injected views.
		ViewUtils.inject(this);
		FontColor.textview_black(questionTitle,context);
		FontColor.textview_bold(walkupTitle,context);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuestionAcitvity.this.finish();
			}
		});
		
	}
	
	private void initAdapter(){
		// Starts with no data; the list is filled only when the server reply is accepted.
		listAdapter = new QuestionListviewAdapter(context, null);
		questionListView.setAdapter(listAdapter);
	}
	
	private void requestQuestions(){
		httpRequest.requestNoParams("question", Api.question, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initViews();
		initAdapter();
		requestQuestions();
	}

	@Override
	public void onMsgComplete(String type, ResponseInfo<String> info) {
		QuestionResult data = ParseJson.getBean(info.result, QuestionResult.class);
		// The list is filled only when status is "1" and errorcode is "4000"; any other reply,
		// like a failed request, leaves it empty.
		if(data.status.equals("1") && data.errorcode.equals("4000")){
			List<FaqInfo> faqs = data.FAQlist;
			listAdapter.setData(faqs);
		}
	}

	@Override
	public void onError(HttpException error, String msg) {
		
	}

}

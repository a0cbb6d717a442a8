/*
 * Shows a list of FAQ entries fetched from the server for the current platform, region and
 * language. The adapter is created empty in initView. processLogic queues the request with a
 * loading indicator, and a successful response passes the list to the adapter. A divider is shown
 * only when a list is present. A text view is made visible only when the current language setting
 * is Chinese. The close image plays a sound and finishes the activity.
 */
package com.belleno.walkup.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.QuestionFaqAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.FaqInfo;
import com.belleno.walkup.beans.RespQuestionFaq;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.api.ProfileApi;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionFaqActivity extends BaseActivity implements View.OnClickListener {
    private ListView faqList;
    private ImageView closeButton;
    private TextView emptyText;
    private View divider;
    /**
     * Written by the request callback and read by the divider check in processLogic.
     */
    List<FaqInfo> faqs;
    private QuestionFaqAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question_faq);
        faqList = (ListView) findViewById(R.id.lv_ques_faq);
        closeButton = (ImageView) findViewById(R.id.iv_ques_x);
        emptyText = (TextView) findViewById(R.id.tv_ques_en);
        // The adapter is attached empty here so the callback only has to pass in the list.
        adapter = new QuestionFaqAdapter(mContext);
        faqList.setAdapter(adapter);
        divider = findViewById(R.id.view_faq_line);
    }

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Visibility depends only on the language check, not on the request result.
        if (LocaleUtils.isCurrencyChinese()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        Call<HttpResult<RespQuestionFaq>> call = mHttpUtils.createService(ProfileApi.class).getFaqList("android", LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage());
        BaseCallback<HttpResult<RespQuestionFaq>> callback = new BaseCallback<HttpResult<RespQuestionFaq>>(this) {
            @Override
            protected void handleSuccess(Call<HttpResult<RespQuestionFaq>> call, Response<HttpResult<RespQuestionFaq>> response) {
                HttpResult<RespQuestionFaq> result = response.body();
                // The data is read before the status check, but it is used only on success.
                RespQuestionFaq faq = result.getData();
                // Success requires status 1 and error code 4000; otherwise the list and divider
                // stay as they are.
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    faqs = faq.getList();
                    // The adapter receives the list even when it is null, but the divider is shown
                    // only for a non-null list.
                    adapter.setFaqs(faqs);
                    if (faqs != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A failed request leaves the empty list and the divider unchanged.
            @Override
            protected void handleFailure(Call<HttpResult<RespQuestionFaq>> call, Throwable t) {

            }
        };
        mHttpUtils.enqueueWithLoading(mContext, call, callback);
        // This runs just after the request is queued and uses whatever faqs held at that moment.
        // On first load that is normally null, so the divider stays hidden until the callback
        // shows it.
        if (faqs == null) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ques_x:
                SoundManager.playSound(3);
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user choose Chinese or English. The choice is stored as "zh" or "en" under the
 * "currency_language" preference, and the app is reopened at the splash screen. processLogic reads
 * the stored value to place the check mark, and onClick writes it, shows the new mark, opens the
 * splash screen and finishes this activity.
 */
package com.belleno.walkup.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.views.TitleBar;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ImageView chineseCheck;
    private ImageView englishCheck;
    private RelativeLayout languageChineseLayout;
    private RelativeLayout languageEnglishLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_language);
        titleBar = (TitleBar) findViewById(R.id.tb_language);
        languageChineseLayout = (RelativeLayout) findViewById(R.id.rl_language_chinese);
        languageEnglishLayout = (RelativeLayout) findViewById(R.id.rl_language_english);
        chineseCheck = (ImageView) findViewById(R.id.iv_choose_chinese);
        englishCheck = (ImageView) findViewById(R.id.iv_choose_english);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        languageChineseLayout.setOnClickListener(this);
        languageEnglishLayout.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // With no stored value the default "zh" applies, so Chinese is checked. Any stored value
        // other than "zh" checks English.
        String language = mSPUtil.getString("currency_language", "zh");
        if (TextUtils.equals(language, "zh")) {
            chineseCheck.setVisibility(View.VISIBLE);
            englishCheck.setVisibility(View.GONE);
        } else {
            chineseCheck.setVisibility(View.GONE);
            englishCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_language_chinese:
                // The value is written before the splash screen opens, and this activity finishes,
                // so the restarted screens read the new language. Tapping the already-selected row
                // restarts the app just the same.
                mSPUtil.putString("currency_language", "zh");
                chineseCheck.setVisibility(View.VISIBLE);
                englishCheck.setVisibility(View.GONE);
                ActivityNavigator.openSplash(mContext);
                finish();
                break;
            case R.id.rl_language_english:
                mSPUtil.putString("currency_language", "en");
                chineseCheck.setVisibility(View.GONE);
                englishCheck.setVisibility(View.VISIBLE);
                ActivityNavigator.openSplash(mContext);
                finish();
                break;
        }
    }
}

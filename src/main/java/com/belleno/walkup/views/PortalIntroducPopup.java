/*
 * Shows a full-screen popup introducing one chapter city. It holds the city's name and location, a
 * two-page pager (a sample image, then the introduction text) with a two-tab indicator, and three
 * progress labels for arriving, answering and collecting. The constructor inflates the layout,
 * caches its views and colours part of the guide text. applyCityState must then be called to fill
 * the content and choose a display state; the state sets alpha, enabled flags, star icons and
 * click listeners. Each applyCityState call builds fresh pager pages and registers the page
 * listener, which the close button removes before dismissing.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.ViewPageAdapter;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class PortalIntroducPopup extends PopupWindow{
    private Context context;

    private ImageView closeButton;
    private TextView nameText;
    private TextView localText;
    private ViewPager samplePager;
    private ImageView tab1Icon; // width:10 - height:5
    private ImageView tab2Icon; // width:5 - height:5
    private LinearLayout tabLayout;

    private TextView questionText;
    private TextView exploreText;
    private TextView arriveText;
    private TextView finishAnswerText;
    private TextView collectText;

    /**
     * The tappable intro area; in state 1, tapping it brightens the header and hides guideText.
     */
    private RelativeLayout introducLayout;
    private TextView guideText;

    public PortalIntroducPopup(Context context) {
        super();

        this.context = context;

        setupView();
    }

    private void setupView(){
        // Inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so its root layout params are not applied; the
        // popup's own window layout below sizes the content instead.
        View view = inflater.inflate(R.layout.portal_introduc_pop, null);
        bindViews(view);

        // Text Style
        ForegroundColorSpan guideSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.ff6d33));
        // Two span objects are needed: attaching one span instance twice to the same text only
        // moves it, keeping just the last range.
        ForegroundColorSpan guideSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.ff6d33));
        SpannableString guideStr = new SpannableString(context.getString(R.string.portal_guide_introduc));
        // Characters 5–8 and 10–13 of the guide string are coloured, because the end index is
        // exclusive. The resource string must be at least 14 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        guideStr.setSpan(guideSpan1, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideStr.setSpan(guideSpan2, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideText.setText(guideStr);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // This removal balances the add in setupSamplePages. A later applyCityState on the
                // same popup then registers the listener only once instead of stacking a second
                // one that also updates the tabs.
                samplePager.removeOnPageChangeListener(pageChangeListener);
                dismiss();
            }
        });

        //设置弹出窗体的View
        setContentView(view);
        //设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * state picks the look. 1 dims the header, shows the guide and marks only the arrive star as
     * full. 2 dims and disables both action buttons and shows every star empty. 3 restores full
     * opacity and reads the matching spot's flags. Any other value sets only the name, location,
     * pages and tab indicator. The question and explore listeners are attached only in states 1
     * and 3.
     */
    public void applyCityState(int state, ChapterCityInfo cityInfo, List<SpotCityInfo> spotInfos, final View.OnClickListener questionListener, final View.OnClickListener exploreListener) {
        nameText.setText(cityInfo.chapterCityName);
        localText.setText(cityInfo.chapterCityLocal);
        // New pages are built on every call, replacing the pager's adapter.
        setupSamplePages(cityInfo);

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_portal_city_star_full);
        // setCompoundDrawables draws each drawable at its own bounds, so without these bounds the
        // stars would have zero size. drawable is the full star and drawable2 the empty one.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.ic_portal_city_star_empty);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),  drawable2.getMinimumHeight());
        int noFinishColor = context.getResources().getColor(R.color.white50);

        // The indicator is reset to page 0 here because setCurrentItem(0) in setupSamplePages does
        // not notify the page listener. The first tab is 10x5dp white, and the second is 5x5dp
        // grey with a 10dp left gap.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 10),
                DeviceInfo.dpToPx(context, 5));
        tab1Icon.setLayoutParams(params1);
        tab1Icon.setImageResource(R.drawable.white5_shape);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 5),
                DeviceInfo.dpToPx(context, 5));
        params2.leftMargin = DeviceInfo.dpToPx(context, 10);
        tab2Icon.setLayoutParams(params2);
        tab2Icon.setImageResource(R.drawable.grey_180_shape);
        // Each case sets only the properties it names; everything else keeps its value from the
        // layout or from an earlier call on this popup. For example, the 0.5 button alpha from
        // state 2 is still in place if state 1 follows.
        switch (state) {
            case 1: {
                closeButton.setAlpha(0.5f);
                nameText.setAlpha(0.5f);
                localText.setAlpha(0.5f);
                samplePager.setAlpha(0.5f);
                exploreText.setEnabled(true);
                questionText.setEnabled(true);
                guideText.setVisibility(View.VISIBLE);
                arriveText.setTextColor(noFinishColor);
                finishAnswerText.setTextColor(noFinishColor);
                collectText.setTextColor(noFinishColor);
                arriveText.setCompoundDrawables(null, drawable, null, null);
                finishAnswerText.setCompoundDrawables(null, drawable2, null, null);
                collectText.setCompoundDrawables(null, drawable2, null, null);
                // Tapping the intro area brightens the header and hides the guide. The button
                // listeners are attached just below at the same time, so the buttons already
                // respond before that tap.
                introducLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeButton.setAlpha(1.0f);
                        nameText.setAlpha(1.0f);
                        localText.setAlpha(1.0f);
                        samplePager.setAlpha(1.0f);
                        guideText.setVisibility(View.GONE);
                    }
                });
                questionText.setOnClickListener(questionListener);
                exploreText.setOnClickListener(exploreListener);
                break;
            }
            case 2: {
                exploreText.setAlpha(0.5f);
                questionText.setAlpha(0.5f);
                arriveText.setTextColor(noFinishColor);
                finishAnswerText.setTextColor(noFinishColor);
                collectText.setTextColor(noFinishColor);
                arriveText.setCompoundDrawables(null, drawable2, null, null);
                finishAnswerText.setCompoundDrawables(null, drawable2, null, null);
                collectText.setCompoundDrawables(null, drawable2, null, null);
                // The plain question icon replaces any finished-question icon an earlier state 3
                // call may have set.
                Drawable questionDrawablt = context.getResources().getDrawable(R.drawable.portal_question);
                questionDrawablt.setBounds(0, 0, questionDrawablt.getMinimumWidth(),  questionDrawablt.getMinimumHeight());
                questionText.setCompoundDrawables(null, questionDrawablt, null, null);
                exploreText.setEnabled(false);
                questionText.setEnabled(false);
                break;
            }
            case 3: {
                closeButton.setAlpha(1.0f);
                nameText.setAlpha(1.0f);
                localText.setAlpha(1.0f);
                samplePager.setAlpha(1.0f);
                guideText.setVisibility(View.GONE);

                questionText.setAlpha(1.0f);
                exploreText.setAlpha(1.0f);
                exploreText.setEnabled(true);
                questionText.setEnabled(true);
                questionText.setOnClickListener(questionListener);
                exploreText.setOnClickListener(exploreListener);

                // Only the first spot whose city id equals the chapter's id is used. With no
                // match, the three labels keep their earlier stars and colours, while both buttons
                // stay enabled from the lines above.
                for(SpotCityInfo spotInfo : spotInfos) {
                    if (spotInfo.getCityId() == cityInfo.ChapterCityId) {
                        // The flags are strings, and TextUtils.equals accepts null. Only exactly
                        // "1" counts as done; null or any other value counts as not done.
                        if(TextUtils.equals(spotInfo.getArriveFlag(), "1")) {
                            arriveText.setCompoundDrawables(null, drawable, null, null);
                            arriveText.setTextColor(Color.WHITE);
                        } else {
                            arriveText.setCompoundDrawables(null, drawable2, null, null);
                            arriveText.setTextColor(noFinishColor);
                        }

                        // A finished answer also swaps in the finished icon and dims and disables
                        // the question button. An unfinished one re-enables the button with the
                        // plain icon at full opacity.
                        if(TextUtils.equals(spotInfo.getAnswerFlag(), "1")) {
                            finishAnswerText.setCompoundDrawables(null, drawable, null, null);
                            finishAnswerText.setTextColor(Color.WHITE);
                            Drawable questionDrawablt = context.getResources().getDrawable(R.drawable.portal_question_finish);
                            questionDrawablt.setBounds(0, 0, questionDrawablt.getMinimumWidth(),  questionDrawablt.getMinimumHeight());
                            questionText.setCompoundDrawables(null, questionDrawablt, null, null);
                            questionText.setAlpha(0.5f);
                            questionText.setEnabled(false);
                        } else {
                            Drawable questionDrawablt = context.getResources().getDrawable(R.drawable.portal_question);
                            questionDrawablt.setBounds(0, 0, questionDrawablt.getMinimumWidth(),  questionDrawablt.getMinimumHeight());
                            questionText.setCompoundDrawables(null, questionDrawablt, null, null);
                            questionText.setAlpha(1.0f);
                            questionText.setEnabled(true);
                            finishAnswerText.setCompoundDrawables(null, drawable2, null, null);
                            finishAnswerText.setTextColor(noFinishColor);
                        }

                        if(TextUtils.equals(spotInfo.getCollectionFlag(), "1")) {
                            collectText.setCompoundDrawables(null, drawable, null, null);
                            collectText.setTextColor(Color.WHITE);
                        } else {
                            collectText.setCompoundDrawables(null, drawable2, null, null);
                            collectText.setTextColor(noFinishColor);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps the indicator in step with the pager. Position 0 widens the first tab; every other
     * position widens the second. The second tab always keeps its 10dp left margin, so the row
     * width stays the same.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener () {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 0:
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 10),
                            DeviceInfo.dpToPx(context, 5));
                    tab1Icon.setLayoutParams(params1);
                    tab1Icon.setImageResource(R.drawable.white5_shape);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 5),
                            DeviceInfo.dpToPx(context, 5));
                    params2.leftMargin = DeviceInfo.dpToPx(context, 10);
                    tab2Icon.setLayoutParams(params2);
                    tab2Icon.setImageResource(R.drawable.grey_180_shape);
                    break;
                default:
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 5),
                            DeviceInfo.dpToPx(context, 5));
                    tab1Icon.setLayoutParams(params3);
                    tab1Icon.setImageResource(R.drawable.grey_180_shape);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(context, 10),
                            DeviceInfo.dpToPx(context, 5));
                    params4.leftMargin = DeviceInfo.dpToPx(context, 10);
                    tab2Icon.setLayoutParams(params4);
                    tab2Icon.setImageResource(R.drawable.white5_shape);
                    break;
            }
        }
    };

    /**
     * Builds two pages: index 0 shows an image resolved from the drawable name in
     * chapterCitySample, and index 1 shows the introduction text. The pager starts on page 0.
     */
    private void setupSamplePages(ChapterCityInfo cityInfo) {
        List<View> views = new ArrayList<>();
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER;
        // The 50dp side margins on the image page match the 50dp side padding on the text page
        // below.
        imageViewParams.setMargins(DeviceInfo.dpToPx(context, 50), 0, DeviceInfo.dpToPx(context, 50), 0);
        imageView.setLayoutParams(imageViewParams);
        views.add(imageView);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The font is loaded from the asset path through Calligraphy.
        CalligraphyUtils.applyFontToTextView(context, textView, "fonts/Black_simplified.ttf");
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DeviceInfo.dpToPx(context, 50), 0, DeviceInfo.dpToPx(context, 50), 0);
        textView.setTextSize(12);
        // Line spacing adds 2px and then multiplies by 1.5.
        textView.setLineSpacing(2, 1.5f);
        textView.setLayoutParams(textViewParams);
        views.add(textView);

        // getIdentifier returns 0 when no drawable has that name, in which case the image page is
        // left empty.
        imageView.setImageResource(context.getResources().getIdentifier(cityInfo.chapterCitySample, "drawable", context.getPackageName()));
        textView.setText(cityInfo.chapterCityIntroduction);

        ViewPageAdapter pageAdapter = new ViewPageAdapter(views);
        samplePager.setAdapter(pageAdapter);
        samplePager.setCurrentItem(0);
        // The listener is added only here and removed only by the close button.
        samplePager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Caches the inflated layout's views in the fields. setupView calls it before any of them is
     * used.
     */
    private void bindViews(View view){
        closeButton = view.findViewById(R.id.iv_introduc_close);
        nameText = view.findViewById(R.id.tv_introduc_name);
        localText = view.findViewById(R.id.tv_introduc_local);
        samplePager = view.findViewById(R.id.vp_introduc);
        tab1Icon = view.findViewById(R.id.iv_introduc_tab1);
        tab2Icon = view.findViewById(R.id.iv_introduc_tab2);
        tabLayout = view.findViewById(R.id.ll_introduc_tab);

        questionText = view.findViewById(R.id.tv_introduc_question);
        exploreText = view.findViewById(R.id.tv_introduc_explor);
        arriveText = view.findViewById(R.id.tv_introduc_arrive);
        finishAnswerText = view.findViewById(R.id.tv_introduc_finish_answer);
        collectText = view.findViewById(R.id.tv_introduc_explor_collect);
        introducLayout = view.findViewById(R.id.rl_introduc);
        guideText = view.findViewById(R.id.tv_introduc_guide);
    }
}

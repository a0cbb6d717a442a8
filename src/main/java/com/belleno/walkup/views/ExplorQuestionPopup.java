/*
 * Runs a timed quiz inside a full-screen popup whose pages sit in one pager: a start page, one
 * page per question, then a success page and a failure page. The caller calls showQuestion with
 * the questionnaire, waits for the start button callback, then calls showQuestions with the
 * question list. Each answer callback updates the shared streak and gold counters. A handler
 * either advances to the next page after a short delay or, after the last question, calls
 * showResult. showResult reports the outcome through GoldListener and shows the success or failure
 * page.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.QuestionPagerAdapter;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.QuestionNaireResult;
import com.belleno.walkup.beans.RespVisaQuestionListResult;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class ExplorQuestionPopup extends PopupWindow {

    private Context context;
    private ChapterCityInfo chapterCityInfo;
    private String cityIndex;
    private int level;

    /**
     * Correct answers in the current round; showResult treats exactly 5 as success.
     */
    private int correctNum;
    /**
     * Gold earned by the current unbroken run of correct answers, added to totalGold when the run
     * ends.
     */
    private int currentGold;
    /**
     * Length of the current run of correct answers; it multiplies currentGold when the run is
     * banked and resets to 0 on a wrong answer.
     */
    private int comboNum = 0;
    /**
     * Gold banked so far in this round, shown on the result page and passed to GoldListener.
     */
    private int totalGold = 0;

    private MyViewPaper viewPager;
    private List<View> pages;
    private QuestionPagerAdapter adapter;
    private QuestionNaireResult.QuestionNaire questionNaire;

    GoldListener goldListener;
    AnswerListener answerListener;
    /**
     * Time the adapter reported as remaining when the last answer was tapped; calculateGold turns
     * it into a gold amount.
     */
    private float answerSpeed;

    private TextView titleView;
    private TextView secondView;
    private TextView numView;
    private TextView playView;
    private TextView startButton;

    //question
    private TextView listTitleView;
    private TextView answerOneView;
    private TextView answerTwoView;
    private ImageView progressImage;
    private ImageView goldImage;

    //success
    private TextView successNameView;
    private TextView successIndexView;
    private ImageView successLightImage;
    private TextView successGoldView;
    private TextView successConfirmButton;

    //failed
    private TextView failedNameView;
    private TextView failedIndexView;
    private TextView failedDescView;
    private TextView failedGoldView;
    private TextView failedAdsButton;
    private TextView failedCancelButton;
    private TextView failedAgainButton;
    private ImageView closeImage;

    /**
     * All arguments are stored before setUp runs; the success and failure pages read
     * chapterCityInfo and cityIndex later, when showQuestions builds them.
     */
    public ExplorQuestionPopup(Context context, ChapterCityInfo chapterCityInfo, String cityIndex, int level) {
        this.context = context;
        this.level = level;
        this.chapterCityInfo = chapterCityInfo;
        this.cityIndex = cityIndex;
        setUp();
    }


    /**
     * Starts the pager with only the start page; question and result pages are appended later by
     * showQuestions. The empty BitmapDrawable background is set because PopupWindow on older
     * platform versions handles outside touches and the back key only when it has a background.
     */
    private void setUp() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.portal_explor_pop, null);
        viewPager = (MyViewPaper) rootView.findViewById(R.id.vp_explor);
        pages = new ArrayList<View>();
        pages.add(buildStartView());
        adapter = new QuestionPagerAdapter(context);
        viewPager.setAdapter(adapter);
        adapter.setViews(pages);
        viewPager.setCurrentItem(0);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
    }


    /**
     * Inflates a new start page and rebinds the shared start-page fields to it, so after a rebuild
     * those fields point at the newest page only. The same highlight colour is applied to
     * characters 1 to 2 of the title and 3 to 5 of the per-question text. These fixed offsets
     * depend on the layout of the string resources.
     */
    private View buildStartView() {
        View startView = LayoutInflater.from(context).inflate(R.layout.portal_question_start, null);
        titleView = (TextView) startView.findViewById(R.id.tv_ques_start_title);
        secondView = (TextView) startView.findViewById(R.id.tv_ques_second);
        numView = (TextView) startView.findViewById(R.id.tv_ques_start_num);
        playView = (TextView) startView.findViewById(R.id.tv_ques_start_play);
        startButton = (TextView) startView.findViewById(R.id.tv_ques_start);
        closeImage = (ImageView) startView.findViewById(R.id.iv_ques_close);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.ffcb3b));
        SpannableString spannableString = new SpannableString(context.getString(R.string.portal_ques_start));
        spannableString.setSpan(span, 1, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);

        SpannableString secondstring = new SpannableString(context.getString(R.string.portal_ques_each));
        secondstring.setSpan(span, 3, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondView.setText(secondstring);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return startView;
    }

    /**
     * Fills the start page from the questionnaire and must run before showQuestions, because
     * buildFailedView reads questionNaire. The start button does not start the quiz itself; it
     * passes itself and the cost to AnswerListener, and the caller decides what happens next.
     */
    public void showQuestion(final QuestionNaireResult.QuestionNaire naire) {

        questionNaire = naire;
        numView.setText("" + questionNaire.getConsumeNum());

        // Ad status "1" shows the ad button. Level 1 gets one text and icon, and levels 2 and 3
        // get another. For other levels the button keeps its layout text. Any other status hides
        // the button.
        if (TextUtils.equals(questionNaire.getAdStatus(), "1")) {
            if (level == 1) {
                playView.setText(context.getString(R.string.portal_ques_find));
                Drawable left = context.getResources().getDrawable(R.drawable.ic_portal_play);
                // setCompoundDrawables draws only with bounds that are already set, so the bounds
                // are sized to the drawable before it is placed above the text.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                playView.setCompoundDrawables(null, left, null, null);
            } else if (level == 2 || level == 3) {
                playView.setText(context.getString(R.string.portal_ques_find2));
                Drawable left = context.getResources().getDrawable(R.drawable.ic_portal_box);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                playView.setCompoundDrawables(null, left, null, null);
            }

            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(naire.getAdUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }
            });
        } else {
            playView.setVisibility(View.GONE);
        }

        startButton.setEnabled(true);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(answerListener!=null){
                    answerListener.onAnswer(startButton,naire.getConsumeNum());
                }
            }
        });

    }


    /**
     * Each call rebinds the shared question-page fields, so after showQuestions they refer to the
     * last question page. Both answers start with the neutral background that the answer handlers
     * later replace with a true or false background.
     */
    private View buildQuestionView(String title, String answerOne, String answerTwo) {
        View listView = LayoutInflater.from(context).inflate(R.layout.portal_question_list, null);
        listTitleView = (TextView) listView.findViewById(R.id.tv_ques_list_title);
        answerOneView = (TextView) listView.findViewById(R.id.tv_ques_answer1);
        answerTwoView = (TextView) listView.findViewById(R.id.tv_ques_answer2);
        progressImage = (ImageView) listView.findViewById(R.id.iv_ques_progress);
        goldImage = (ImageView) listView.findViewById(R.id.iv_ques_gold);
        listTitleView.setText(title);
        answerOneView.setText(answerOne);
        answerTwoView.setText(answerTwo);
        answerOneView.setBackgroundResource(R.drawable.portal_answer_shape);
        answerTwoView.setBackgroundResource(R.drawable.portal_answer_shape);

        return listView;
    }

    /**
     * The glow image turns a full circle about its centre every 3000 ms. A repeat count of -1
     * makes it repeat without end, and the linear interpolator keeps the speed constant.
     */
    private View buildSuccessView() {
        View successView = LayoutInflater.from(context).inflate(R.layout.portal_ques_success, null);
        successNameView = (TextView) successView.findViewById(R.id.tv_ques_success_name);
        successIndexView = (TextView) successView.findViewById(R.id.tv_ques_success_index);
        successLightImage = (ImageView) successView.findViewById(R.id.iv_ques_success_light);
        successGoldView = (TextView) successView.findViewById(R.id.tv_ques_success_goldnum);
        successConfirmButton = (TextView) successView.findViewById(R.id.tv_ques_success_confirm);

        successNameView.setText(chapterCityInfo.chapterCityName);
        successIndexView.setText(cityIndex);
        RotateAnimation animation = new RotateAnimation(0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        animation.startNow();
        successLightImage.setAnimation(animation);
        return successView;
    }

    /**
     * Reads questionNaire, so showQuestion must have been called first. The ad button is set up as
     * on the start page and is left in its layout state when the ad status is not "1". The retry
     * button gets its listener later, in showResult.
     */
    private View buildFailedView() {
        View failedView = LayoutInflater.from(context).inflate(R.layout.portal_ques_failed, null);
        failedNameView = (TextView) failedView.findViewById(R.id.tv_ques_failed_name);
        failedIndexView = (TextView) failedView.findViewById(R.id.tv_ques_failed_index);
        failedDescView = (TextView) failedView.findViewById(R.id.tv_ques_failed_desc);
        failedGoldView = (TextView) failedView.findViewById(R.id.tv_ques_failed_goldnum);
        failedAdsButton = (TextView) failedView.findViewById(R.id.tv_ques_failed_ads);
        failedCancelButton = (TextView) failedView.findViewById(R.id.tv_ques_failed_cancel);
        failedAgainButton = (TextView) failedView.findViewById(R.id.tv_ques_failed_again);
        failedNameView.setText(chapterCityInfo.chapterCityName);
        failedIndexView.setText(cityIndex);
        if (questionNaire.getAdStatus() != null && TextUtils.equals(questionNaire.getAdStatus(), "1")) {
            if (level == 1) {
                failedAdsButton.setText(context.getString(R.string.portal_ques_find));
                Drawable left = context.getResources().getDrawable(R.drawable.ic_portal_play);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                failedAdsButton.setCompoundDrawables(null, left, null, null);
            } else if (level == 2 || level == 3) {
                failedAdsButton.setText(context.getString(R.string.portal_ques_find2));
                Drawable left = context.getResources().getDrawable(R.drawable.ic_portal_box);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                failedAdsButton.setCompoundDrawables(null, left, null, null);
            }

            failedAdsButton.setVisibility(View.VISIBLE);
            failedAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(questionNaire.getAdUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }
            });
        }

        failedCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return failedView;
    }


    /**
     * Resets all counters, then appends the question pages after the start page, followed by the
     * success page and the failure page. With n questions, pages 1 to n are questions, n+1 is
     * success and n+2 is failure, so pages.size() is n+3. A null or empty list leaves the pager
     * unchanged.
     */
    public void showQuestions(final List<RespVisaQuestionListResult.VisaQuestion> questions) {
        totalGold = 0;
        comboNum = 0;
        correctNum = 0;
        currentGold = 0;
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                pages.add(buildQuestionView(questions.get(i).question, questions.get(i).answerOne, questions.get(i).answerTwo));
            }
            pages.add(buildSuccessView());
            pages.add(buildFailedView());

            adapter.setViews(pages);
            viewPager.setCurrentItem(1);

            adapter.setListener(new QuestionPagerAdapter.AnswerListener() {
                @Override
                public void onFirstAnswer(View view, QuestionPagerAdapter.AnswerCountDownTimer timer, TextView comboText) {

                    // The remaining time is read before the timer is cancelled, so it reflects the
                    // moment of the tap.
                    answerSpeed = adapter.getRemaining();
                    timer.cancel();

                    // Page index minus one gives the question index, because page 0 is the start
                    // page.
                    if (checkAnswer(questions.get(viewPager.getCurrentItem() - 1).answerTrue, questions.get(viewPager.getCurrentItem() - 1).answerOne, true)) {
                        view.setBackgroundResource(R.drawable.portal_answer_true);
                        SoundManager.playSound(12);
                        correctNum += 1;
                        comboNum += 1;
                        // The combo label appears only from the second correct answer in a row,
                        // for example "Combo x 2".
                        if (comboNum >= 2) {
                            comboText.setVisibility(View.VISIBLE);
                            comboText.setText("Combo x " + comboNum);
                        } else {
                            comboText.setVisibility(View.INVISIBLE);
                        }
                        calculateGold();
                        LogUtils.logError("=======correctNum = " + correctNum + "=== comboNum= " + comboNum);
                    } else {
                        view.setBackgroundResource(R.drawable.portal_answer_false);

                        // A wrong answer banks the run. For example, three correct answers worth
                        // 100, 60 and 30 give currentGold 190 and comboNum 3, so 570 is added
                        // before both reset.
                        if (comboNum == 0) {
                            totalGold += currentGold;
                        } else {
                            totalGold += currentGold * comboNum;
                        }
                        LogUtils.logError("=======totalGold = " + totalGold + "=== currentGold= " + currentGold);
                        currentGold = 0;
                        comboNum = 0;
                    }

                    // Before the last question, message 1 turns the page after 500 ms so the true
                    // or false background stays visible.
                    if (viewPager.getCurrentItem() < pages.size() - 3) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else if (viewPager.getCurrentItem() == pages.size() - 3) {
                        if (comboNum == 0) {
                            totalGold += currentGold;
                        } else {
                            totalGold += currentGold * comboNum;
                        }
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }

                @Override
                public void onSecondAnswer(View view, QuestionPagerAdapter.AnswerCountDownTimer timer, TextView comboText) {
                    answerSpeed = adapter.getRemaining();
                    timer.cancel();

                    if (checkAnswer(questions.get(viewPager.getCurrentItem() - 1).answerTrue, questions.get(viewPager.getCurrentItem() - 1).answerOne, false)) {
                        view.setBackgroundResource(R.drawable.portal_answer_true);
                        SoundManager.playSound(12);
                        calculateGold();
                        correctNum += 1;
                        comboNum += 1;
                        if (comboNum >= 2) {
                            comboText.setVisibility(View.VISIBLE);
                            comboText.setText("Combo x " + comboNum);
                        } else {
                            comboText.setVisibility(View.INVISIBLE);
                        }
                        LogUtils.logError("=======correctNum = " + correctNum + "=== comboNum= " + comboNum);
                    } else {
                        view.setBackgroundResource(R.drawable.portal_answer_false);

                        if (comboNum == 0) {
                            totalGold += currentGold;
                        } else {
                            totalGold += currentGold * comboNum;
                        }
                        LogUtils.logError("=======totalGold = " + totalGold + "=== currentGold= " + currentGold);
                        currentGold = 0;
                        comboNum = 0;
                    }
                    if (viewPager.getCurrentItem() < pages.size() - 3) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else if (viewPager.getCurrentItem() == pages.size() - 3) {
                        if (comboNum == 0) {
                            totalGold += currentGold;
                        } else {
                            totalGold += currentGold * comboNum;
                        }
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }

                @Override
                public void onCountdownFinished() {

                }
            });
        }
    }

    /**
     * Turns the remaining time into gold for one correct answer. 6 or more gives 100, between 3
     * and 6 exclusive gives 60, and 3 or less gives 30. For example, 4.5 adds 60.
     */
    private void calculateGold() {
        if (answerSpeed > 6 || answerSpeed == 6) {
            currentGold += 100;
        } else if (answerSpeed > 3 && answerSpeed < 6) {
            currentGold += 60;
        } else if (answerSpeed < 3 || answerSpeed == 3) {
            currentGold += 30;
        } else {
            currentGold += 10;
        }
    }

    /**
     * Runs after the last question, when totalGold already includes the final run. Exactly 5
     * correct answers move to the success page next door, report result 1 and play one sound. Any
     * other count jumps two pages ahead to the failure page, reports result 0 and plays another
     * sound.
     */
    private void showResult() {
        if (correctNum == 5) {
            successGoldView.setText("+" + totalGold);
            if (goldListener != null) {
                goldListener.onResult(1, totalGold);
            }
            successConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming success resets the pages to a single new start page and zeroes
                    // the counters before dismissing. A later showing then begins at a start page
                    // that showQuestion must fill again.
                    pages.clear();
                    pages.add(buildStartView());
                    correctNum = 0;
                    comboNum = 0;
                    currentGold = 0;
                    totalGold = 0;
                    adapter.setViews(pages);
                    dismiss();
                }
            });
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            SoundManager.playSound(14);
        } else {
            failedGoldView.setText("+" + totalGold);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.ffda48));
            // The score shown is 20 per correct answer, so 3 correct shows 60. Everything from
            // character 7 to the end is highlighted.
            SpannableString failedDescString = new SpannableString(context.getString(R.string.portal_ques_failed, correctNum*20));
            failedDescString.setSpan(span, 7, failedDescString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            failedDescView.setText(failedDescString);
            SoundManager.playSound(15);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, true);
            if (goldListener != null) {
                goldListener.onResult(0, totalGold);
            }

            failedAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying discards every page and rebuilds the start page. showQuestion must
                    // run after buildStartView because it fills the start-page fields that
                    // buildStartView has just rebound. The counters are then zeroed and the pager
                    // returns to page 0.
                    pages.clear();
                    pages = new ArrayList<>();
                    viewPager.removeAllViews();
                    pages.add(buildStartView());
                    showQuestion(questionNaire);
                    comboNum = 0;
                    correctNum = 0;
                    currentGold = 0;
                    totalGold = 0;
                    adapter.setViews(pages);
                    viewPager.setCurrentItem(0);
                }
            });
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Runs on the thread that created the popup and drives page changes after answers. Message 1
     * turns to the next page, and message 2 shows the result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    break;
                case 2:
                    showResult();
                    break;
            }

        }
    };

    public void setGoldListener(GoldListener listener) {
        this.goldListener = listener;
    }

    public interface GoldListener {
        public void onResult(int result, int totalGold);
    }

    /**
     * Returns whether the tapped option is correct. isOne says which option was tapped. If
     * answerTrue equals the first option's text, only the first option is correct; otherwise only
     * the second is. For example, with answerTrue "B", answerOne "A" and isOne false, it returns
     * true.
     */
    public boolean checkAnswer(String answerTrue, String answerOne, boolean isOne) {
        if (TextUtils.equals(answerTrue, answerOne)) {
            return isOne ? true : false;
        } else {
            return isOne ? false : true;
        }
    }

    public void setAnswerListener(AnswerListener listener) {
        this.answerListener = listener;
    }

    public interface AnswerListener {
        public void onAnswer(TextView startButton, int num);
    }
}

/*
 * Runs timed questions in a pager. Instantiating a middle page binds the answer, progress and
 * score-label views of the page before it, so preloading page p arms page p-1. If that page has a
 * gold image, a 10-second AnswerCountDownTimer is started; it slides the gold and progress images
 * and recolors the labels as time runs out. Both answer views are wired to this adapter's onClick:
 * the first tap disables both answers and passes the timer and combo view to the AnswerListener,
 * and when time runs out onCountdownFinished is called. The view fields are shared and overwritten
 * on each binding, so they point at the page bound most recently.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.DeviceInfo;

import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Timer of the most recently armed page; it is handed to the listener callbacks together with
     * the clicked view.
     */
    AnswerCountDownTimer timer;

    AlphaAnimation lightAnimation;
    TranslateAnimation goldAnimation, progressAnimation;

    TextView answer1View, answer2View;
    private TextView comboView;

    private TextView ques10View, ques30View, ques60View, ques100View;

    /**
     * Whole seconds left, written on every tick and read through getRemaining.
     */
    float remaining;

    /**
     * Position of the last instantiateItem call that found answer views to enable.
     */
    private int position;

    private ImageView goldView, progressView, lightView;

    List<View> views;

    public interface AnswerListener {
        void onFirstAnswer(View view, AnswerCountDownTimer timer, TextView comboView);

        void onSecondAnswer(View view, AnswerCountDownTimer timer, TextView comboView);

        void onCountdownFinished();
    }

    AnswerListener listener;

    public QuestionPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the page list and makes the pager re-query the count and pages.
     */
    public void setViews(List<View> views) {

        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        container.addView(views.get(position));

        // Page 0 has no earlier page to bind, and the last position is excluded. For example, with
        // 5 views, instantiating positions 1 to 3 binds pages 0 to 2.
        if (position != 0 && position < views.size() - 1) {

            answer1View = (TextView) views.get(position - 1).findViewById(R.id.tv_ques_answer1);
            answer2View = (TextView) views.get(position - 1).findViewById(R.id.tv_ques_answer2);

            progressView = (ImageView) views.get(position - 1).findViewById(R.id.iv_ques_progress);
            ques10View = (TextView) views.get(position - 1).findViewById(R.id.tv_portal_ques10);
            ques30View = (TextView) views.get(position - 1).findViewById(R.id.tv_portal_ques30);
            ques60View = (TextView) views.get(position - 1).findViewById(R.id.tv_portal_ques60);
            ques100View = (TextView) views.get(position - 1).findViewById(R.id.tv_portal_ques100);
            goldView = (ImageView) views.get(position - 1).findViewById(R.id.iv_ques_gold);
            lightView = (ImageView) views.get(position - 1).findViewById(R.id.iv_ques_light);
            comboView = (TextView) views.get(position - 1).findViewById(R.id.tv_ques_combo);

            // A timer is created only for pages whose layout has a gold image; its constructor
            // starts animations on the gold and progress views just bound.
            if (goldView != null) {

                // Runs for 10 seconds with a tick every second.
                timer = new AnswerCountDownTimer(10000, 1000);
                timer.start();
            }
        }

        // This runs even when binding was skipped above, so instantiating page 0 or the last page
        // re-enables and re-wires whichever answers were bound last.
        if (answer1View != null) {

            answer1View.setEnabled(true);
            answer2View.setEnabled(true);
            answer1View.setOnClickListener(this);
            answer2View.setOnClickListener(this);

            this.position = position;
        }

        return views.get(position);
    }

    @Override
    public void onClick(View v) {

        if (listener != null && answer1View != null && answer2View != null) {
            // Matching is by view id, so any view carrying that id triggers the branch, not only
            // the bound instance.
            if (v.getId() == answer1View.getId()) {

                // Both answers are disabled before the callback so that only one answer is counted
                // per question.
                answer1View.setEnabled(false);
                answer2View.setEnabled(false);
                listener.onFirstAnswer(v, timer, comboView);
            } else if (v.getId() == answer2View.getId()) {

                answer1View.setEnabled(false);
                answer2View.setEnabled(false);
                listener.onSecondAnswer(v, timer, comboView);
            }
        }
    }

    public float getRemaining() {
        return remaining;
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    /* count down */
    public class AnswerCountDownTimer extends CountDownTimer {

        /**
         * The slide animations start as soon as the timer is constructed, before start() is
         * called. Both last 10 seconds to match the countdown, and fillAfter leaves the gold image
         * 200dp and the progress image 220dp to the left once they end.
         */
        public AnswerCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            goldAnimation = new TranslateAnimation(0, -DeviceInfo.dpToPx(context, (float) 200), 0, 0);
            goldAnimation.setFillAfter(true);
            goldAnimation.setDuration(10000L);

            progressAnimation = new TranslateAnimation(0, -DeviceInfo.dpToPx(context, (float)220), 0, 0);
            progressAnimation.setFillAfter(true);
            progressAnimation.setDuration(10000L);

            goldView.startAnimation(goldAnimation);
            progressView.startAnimation(progressAnimation);

        }

        @Override
        public void onTick(long l) {

            // Integer division happens before widening to float, so 6999 ms left gives 6.0, not
            // 6.999.
            remaining = l / 1000;
                // Three bands: above 6 seconds the bar is green and the 100 label is highlighted;
                // 4 to 6 seconds is yellow with 60 highlighted; 3 or less is red with 30
                // highlighted and a blinking light. For example, a tick at 5500 ms gives 5 and
                // falls in the yellow band.
                if (remaining > 6) {

                    lightView.setVisibility(View.INVISIBLE);
                    progressView.setImageResource(R.drawable.portal_progress_green);
                    ques100View.setTextColor(context.getResources().getColor(R.color.ffba22));
                    ques10View.setTextColor(Color.WHITE);
                    ques30View.setTextColor(Color.WHITE);
                    ques60View.setTextColor(Color.WHITE);

                } else if (remaining > 3 && (remaining < 6 || remaining == 6)) {

                    lightView.setVisibility(View.INVISIBLE);
                    progressView.setImageResource(R.drawable.portal_progress_yellow);
                    ques60View.setTextColor(context.getResources().getColor(R.color.ffba22));
                    ques10View.setTextColor(Color.WHITE);
                    ques30View.setTextColor(Color.WHITE);
                    ques100View.setTextColor(Color.WHITE);
                } else if ((remaining < 3 || remaining == 3)) {

                    lightView.setVisibility(View.INVISIBLE);
                    progressView.setImageResource(R.drawable.portal_progress_red);
                    ques30View.setTextColor(context.getResources().getColor(R.color.ffba22));
                    ques10View.setTextColor(Color.WHITE);
                    ques60View.setTextColor(Color.WHITE);
                    ques100View.setTextColor(Color.WHITE);

                    // The light is made visible after being hidden at the start of this branch,
                    // and a new one-second fade that repeats without end is attached on every tick
                    // in the red band.
                    lightView.setVisibility(View.VISIBLE);

                    lightAnimation = new AlphaAnimation(1, 0);
                    lightAnimation.setDuration(1000);
                    lightAnimation.setRepeatCount(-1);
                    lightView.setAnimation(lightAnimation);
                    lightAnimation.start();
                }
        }

        @Override
        public void onFinish() {

            // Requires a listener to be set; it is notified before the light is stopped and the 10
            // label is highlighted as the final score.
            listener.onCountdownFinished();
            if (lightAnimation != null) {
                lightAnimation.cancel();
                lightView.setVisibility(View.INVISIBLE);
            }

            ques10View.setTextColor(context.getResources().getColor(R.color.ffba22));
            ques100View.setTextColor(Color.WHITE);
            ques30View.setTextColor(Color.WHITE);
            ques60View.setTextColor(Color.WHITE);
        }
    }
}

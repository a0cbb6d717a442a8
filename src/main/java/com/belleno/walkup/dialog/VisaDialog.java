/*
 * Runs a visa quiz inside one dialog: a video plays on a surface while a pager steps from a start
 * page through the question pages to a success or a failure page. The calls must come in order.
 * show() sets up the player, the pager and the adapter; showStart() adds the start page with the
 * visa info; showQuestions() appends one page per question plus the two result pages. Each answer
 * tap scores the current question and posts a delayed message to AnswerHandler, which either
 * advances the pager or calls showResult(). The result step picks a clip, fills its page and
 * reports to the ResultListener.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.VisaPagerAdapter;
import com.belleno.walkup.base.WeakReferenceHandler;
import com.belleno.walkup.beans.RespVisaInfoResult;
import com.belleno.walkup.beans.RespVisaQuestionListResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.MyViewPaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VisaDialog {
    private Context context;
    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    private Window window;
    private ImageLoader imageLoader;
    /**
     * Called when the start button is tapped; null means no callback.
     */
    private OnStartListener startListener;
    private VisaPagerAdapter pagerAdapter;

    private UserInfo user;
    /**
     * Pager pages in order: index 0 is the start page, then one page per question, then the
     * success page, then the failed page.
     */
    private List<View> pages;

    /**
     * The answer label tapped last; AnswerHandler enables it again once the delayed step runs.
     */
    public View currentAnswerView;
    private MediaPlayer mediaPlayer;
    private SurfaceView videoView;
    private SurfaceHolder surfaceHolder;
    private MyViewPaper pager;

    /**
     * Base name of the asset clip that playVideo() opens; the start, question and result steps
     * each change it before playing.
     */
    private String videoName;
    private PreferenceStore userManager;

    private ImageView startFlag, successFlag, failedFlag;
    private TextView cityText, moneyText, startButton, questionText, answerOneText, answerTwoText;
    private TextView successPercentText, successCityText, goButton, failedPercentText, failedRetryButton;

    private RespVisaInfoResult visaInfo;
    /**
     * Count of right answers; showQuestions() resets it to 0 and showResult() compares it with 4.
     */
    private int correctCount;
    ResultListener resultListener;

    /**
     * Created with the dialog and used for the 500 ms pause between an answer tap and the next
     * step.
     */
    private AnswerHandler answerHandler = new AnswerHandler(this);

    class AnswerHandler extends WeakReferenceHandler<VisaDialog> {
        protected AnswerHandler(VisaDialog reference) {
            super(reference);
        }

        @Override
        public void processMessage(Message msg, VisaDialog reference) {
            // A message with what 1 moves to the next question, and what 2 ends the quiz through
            // showResult(). Both reset the answer labels to color a92a4b1 and enable them again.
            switch (msg.what){
                case 1:
                    pager.setCurrentItem(pager.getCurrentItem()+1, true);
                    currentAnswerView.setEnabled(true);
                    answerOneText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
                    answerTwoText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
                    answerOneText.setEnabled(true);
                    answerTwoText.setEnabled(true);
                    break;
                case 2:
                    showResult();
                    currentAnswerView.setEnabled(true);
                    answerOneText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
                    answerTwoText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
                    answerOneText.setEnabled(true);
                    answerTwoText.setEnabled(true);
                    break;
            }
        }
    }

    public VisaDialog(Context context){
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        // Back also closes the quiz, so the player is released on every dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if(mediaPlayer != null){
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    /**
     * Each call inflates a fresh layout, arranges for the intro clip to start once the surface is
     * ready, starts pages as a new empty list and attaches a new adapter. showStart() must follow.
     */
    public void show(){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        window.setContentView(R.layout.visa_dialog);
        videoView = window.findViewById(R.id.sfv_visa);
        pager = window.findViewById(R.id.vp_visa);
        pages = new ArrayList<>();
        userManager = PreferenceStore.getInstance();
        // The intro clip comes first. Playback starts in surfaceCreated rather than here, because
        // the display surface does not exist yet.
        videoName = "visaHome";
        initVideo();
        imageLoader = new ImageLoader(context);
        pagerAdapter = new VisaPagerAdapter();
        pager.setAdapter(pagerAdapter);
    }

    private void initVideo() {
        surfaceHolder = videoView.getHolder();
        // Created per showing and released on dismiss. playVideo() resets it before each clip.
        if(mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        // Places the video surface on top of its window, so the clip is drawn over the dialog's
        // views rather than behind them.
        videoView.setZOrderOnTop(true);
        mediaPlayer.setLooping(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Plays whichever clip videoName names when the surface appears, then rewinds it
                // to the start.
                playVideo();
                mediaPlayer.seekTo(0);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Requires show() first for userManager, imageLoader, pages and the adapter. Stores visaInfo,
     * which the result pages read later, and shows the start page with the country flag, the city
     * and the visa cost.
     */
    public void showStart(RespVisaInfoResult visaInfo) {
        this.visaInfo = visaInfo;
        user = userManager.getUserInfo();
        View view = LayoutInflater.from(context).inflate(R.layout.visa_dialog_start, null);
        startFlag = view.findViewById(R.id.visa_start_flag);
        cityText = view.findViewById(R.id.tv_visa_cityname);
        moneyText = view.findViewById(R.id.tv_visa_money);
        startButton = view.findViewById(R.id.tv_visa_start);
        imageLoader.loadBorderedCircle(visaInfo.getCountryImgUrl(), startFlag, 6, context.getResources().getColor(R.color.f1f5f8));
        // Country and city are joined by a dot, as Country.City.
        cityText.setText(visaInfo.getCountryName()+"."+visaInfo.getCityName());
        moneyText.setText(visaInfo.getVisaConsumeNum()+"");
        pages.add(view);
        pagerAdapter.setPages(pages);
        pager.setCurrentItem(0);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // Tapping start switches to the question clip and disables the button, so a second
                // tap can't restart the clip or fire onStart again.
                videoName = "visaQuestion";
                playVideo();
                startButton.setEnabled(false);
                if(startListener != null){
                    startListener.onStart();
                }
            }
        });
    }

    /**
     * Loads and starts the clip named by videoName from assets, or its En variant outside a
     * Chinese locale: visaHome opens video/visaHome.mp4 or video/visaHomeEn.mp4. reset() returns
     * the player to idle, so a new data source can be set even while a clip is playing.
     */
    private void playVideo(){
        // mediaPlayer is null after the dialog has been dismissed, so later calls do nothing.
        if(mediaPlayer == null)
            return;
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor fd = null;
            if(LocaleUtils.isCurrencyChinese()) {
                fd = context.getResources().getAssets()
                        .openFd("video/" + videoName + ".mp4");
            }else{
                fd = context.getResources().getAssets()
                        .openFd("video/" + videoName + "En.mp4");
            }
            if(fd != null) {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The descriptor is closed only after prepare() and start(), once the player has
                // taken the data source.
                fd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnStartListener{
        void onStart();
    }

    public void setStartListener(OnStartListener listener){
        startListener = listener;
    }

    /**
     * Builds one question page with both answers in their neutral color and background. Each call
     * overwrites the question and answer fields, so those fields hold the views of the most
     * recently built page.
     */
    public View createAnswerPage(String question, String answer1, String answer2){
        View view = LayoutInflater.from(context).inflate(R.layout.visa_dialog_answer, null);
        questionText = view.findViewById(R.id.tv_visa_question);
        answerOneText = view.findViewById(R.id.tv_visa_answer1);
        answerTwoText = view.findViewById(R.id.tv_visa_answer2);
        questionText.setText(question);
        answerOneText.setText(answer1);
        answerTwoText.setText(answer2);
        answerOneText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
        answerTwoText.setTextColor(context.getResources().getColor(R.color.a92a4b1));
        answerOneText.setBackgroundResource(R.drawable.visa_answer_shape);
        answerTwoText.setBackgroundResource(R.drawable.visa_answer_shape);
        return view;
    }

    /**
     * Requires showStart() first: index 0 must already be the start page, and visaInfo must be set
     * for the result pages. A null or empty list adds nothing and leaves the pager on the start
     * page.
     */
    public void showQuestions(List<RespVisaQuestionListResult.VisaQuestion> questions) {
        correctCount = 0;
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                RespVisaQuestionListResult.VisaQuestion question = questions.get(i);
                pages.add(createAnswerPage(question.question, question.answerOne, question.answerTwo));
            }
            pages.add(createSuccessPage());
            pages.add(createFailedPage());
            pagerAdapter.setPages(pages);
            pager.setCurrentItem(1);

            // The two answer callbacks differ only in which side counts as the one chosen.
            pagerAdapter.setListener(new VisaPagerAdapter.AnswerClickListener() {
                @Override
                public void onAnswer1Click(TextView textView) {
                    currentAnswerView = textView;
                    // Question pages start at index 1, so the pager index minus 1 is the list
                    // position: page 3 checks questions.get(2).
                    if (isCorrectAnswer(questions, pager.getCurrentItem() - 1, true)) {
                        textView.setBackgroundResource(R.drawable.visa_yes);
                        SoundManager.playSound(12);
                        correctCount++;
                    } else {
                        textView.setBackgroundResource(R.drawable.visa_no);
                        SoundManager.playSound(13);
                    }
                    textView.setTextColor(Color.WHITE);
                    // the last question page comes right before the success and failed pages
                    if(pager.getCurrentItem() < pages.size()-3){
                        answerHandler.sendEmptyMessageDelayed(1, 500);
                    }else if(pager.getCurrentItem() == pages.size()-3){
                        answerHandler.sendEmptyMessageDelayed(2, 500);
                    }
                }

                @Override
                public void onAnswer2Click(TextView textView) {
                    currentAnswerView = textView;
                    if (isCorrectAnswer(questions, pager.getCurrentItem() - 1, false)) {
                        correctCount++;
                        SoundManager.playSound(12);
                        textView.setBackgroundResource(R.drawable.visa_yes);
                    } else {
                        SoundManager.playSound(13);
                        textView.setBackgroundResource(R.drawable.visa_no);
                    }
                    textView.setTextColor(Color.WHITE);
                    if(pager.getCurrentItem() < pages.size()-3){
                        answerHandler.sendEmptyMessageDelayed(1, 500);
                    }else if(pager.getCurrentItem() == pages.size()-3){
                        answerHandler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            });
        }
    }

    /**
     * Called by AnswerHandler after the last answer. Four or more right answers count as a pass.
     * The accuracy is correctCount times 20, so 4 right shows 80 and 3 right shows 60.
     */
    public void showResult(){
        if(correctCount >= 4){
            videoName = "visaSuccess";
            playVideo();
            int percent = correctCount*20;
            successPercentText.setText(context.getString(R.string.visa_success_accuracy,percent));
            // resultListener may be null, in which case the tap only plays the sound.
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    if(resultListener != null){
                        resultListener.onSuccess();
                    }
                }
            });
            // From the last question page, +1 reaches the success page.
            pager.setCurrentItem(pager.getCurrentItem()+1, true);
        }else {
            videoName = "visaFailed";
            playVideo();
            int percent = correctCount*20;
            failedPercentText.setText(context.getString(R.string.visa_failed_accuracy, percent));
            // +2 skips the success page and lands on the failed page, which is the last index.
            pager.setCurrentItem(pager.getCurrentItem()+2, true);
            failedRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    if(resultListener != null){
                        resultListener.onFailure();
                    }
                }
            });
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * The go and retry taps only play a sound and call these methods; the dialog stays open unless
     * the listener closes it.
     */
    public interface ResultListener{
        void onSuccess();
        void onFailure();
    }

    public void setResultListener(ResultListener listener){
        this.resultListener = listener;
    }


    /**
     * Needs visaInfo from showStart() for the flag and the country name. showResult() later reads
     * its view fields.
     */
    public View createSuccessPage(){
        View view = LayoutInflater.from(context).inflate(R.layout.visa_result_success, null);
        successFlag = view.findViewById(R.id.visa_success_flag);
        successPercentText = view.findViewById(R.id.tv_success_percent);
        successCityText = view.findViewById(R.id.tv_success_city);
        goButton = view.findViewById(R.id.tv_visa_go);
        imageLoader.loadBorderedCircle(visaInfo.getCountryImgUrl(), successFlag, 6, context.getResources().getColor(R.color.f1f5f8));
        successCityText.setText(context.getString(R.string.visa_get_permit, visaInfo.getCountryName()));
        return view;
    }

    /**
     * Also needs visaInfo; showResult() fills its accuracy text and binds its retry button.
     */
    public View createFailedPage(){
        View view = LayoutInflater.from(context).inflate(R.layout.visa_result_failed, null);
        failedFlag = view.findViewById(R.id.visa_failed_flag);
        failedPercentText = view.findViewById(R.id.tv_failed_percent);
        failedRetryButton = view.findViewById(R.id.tv_visa_again);
        imageLoader.loadBorderedCircle(visaInfo.getCountryImgUrl(), failedFlag, 6, context.getResources().getColor(R.color.f1f5f8));
        return view;
    }

    /**
     * Compares answerTrue with answerOne only. If they match, the left answer is right; otherwise
     * the right answer is taken as correct. With answerOne A, answerTwo B and answerTrue B, a left
     * tap returns false and a right tap returns true.
     */
    public boolean isCorrectAnswer(List<RespVisaQuestionListResult.VisaQuestion> questions, int position, boolean isLeft){
        if(TextUtils.equals(questions.get(position).answerTrue, questions.get(position).answerOne))
            return isLeft;
        else
            return !isLeft;
    }
}

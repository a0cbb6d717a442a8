/*
 * Full-screen popup that names the stored current city, shows the icon of a chosen transport and
 * counts down a remaining time as HH:MM:SS, with a button for a quick action. The constructor
 * reads the spot city from PreferenceStore and inflates the layout. refresh then fills the texts,
 * starts the countdown and wires the quick button, so no timer exists before the first refresh.
 * Each refresh replaces the running countdown, and both the close icon and the quick button cancel
 * it before dismissing.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.PortalTransport;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

public class QuickerPopup extends PopupWindow {

    private Context context;
    private List<ChapterCityInfo> cities;
    /**
     * The current countdown; refresh replaces it, and each button sets it to null when it
     * dismisses the popup.
     */
    private QuickerCountdown timer;
    private PreferenceStore manager;
    private SpotCityInfo currentCity;

    private ImageView closeIcon;
    private TextView nameText;
    private ImageView transportIcon;
    private TextView timeText;
    private TextView quickButton;
    private LinearLayout timeLayout;
    private TextView goingText;
    private TextView guideText;
    /**
     * Package-visible. The quick button calls it after the popup has been dismissed.
     */
    OnQuickerListener listener;

    public QuickerPopup(Context context, List<ChapterCityInfo> cities) {
        this.context = context;
        this.cities = cities;
        manager = PreferenceStore.getInstance();
        currentCity = manager.getSpotCityInfo();
        init();
    }

    private void init(){
        View content = LayoutInflater.from(context).inflate(R.layout.portal_quicker_pop, null);
        bindViews(content);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭音效
                SoundManager.playSound(1);
                // The countdown stops with the popup; the next refresh starts a fresh one.
                timer.cancel();
                timer = null;
                dismiss();
            }
        });

        // PopupWindow needs a background drawable set for back-key dismissal to work, while
        // outside touches are set not to close it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(content);
    }

    /**
     * transIndex is 1-based: transIndex 1 shows transports.get(0). time is the countdown length in
     * milliseconds; each call cancels the last countdown and starts one from time.
     */
    public void refresh(boolean isLocked, int transIndex, List<PortalTransport> transports, int time){
        // Locked dims the controls to half opacity and shows the guide text. The else branch
        // restores full opacity so that a popup refreshed again after a locked refresh loses the
        // dimmed look.
        if(isLocked) {
            closeIcon.setAlpha(0.5f);
            timeLayout.setAlpha(0.5f);
            transportIcon.setAlpha(0.5f);
            goingText.setAlpha(0.5f);
            guideText.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setAlpha(1f);
            timeLayout.setAlpha(1f);
            transportIcon.setAlpha(1f);
            goingText.setAlpha(1f);
            guideText.setVisibility(View.GONE);
        }

        currentCity = manager.getSpotCityInfo();
        // Finds the chapter city with the same id as the stored spot city and shows it as local +
        // "." + name; if none matches, the name text keeps its previous value.
        for(int i = 0; i<cities.size(); i++){
            if(currentCity.getCityId() == cities.get(i).ChapterCityId){
                nameText.setText(cities.get(i).chapterCityLocal + "." + cities.get(i).chapterCityName);
                break;
            }
        }
        if(transports!=null && transports.size()>0){
            // Element transIndex-1 is read and its icon name gets an "ic_" prefix, e.g. icon
            // "bike" resolves to drawable ic_bike; getIdentifier returns 0 when no drawable has
            // that name.
            String transport = transports.get(transIndex-1).getTransportIcon();
            int id = context.getResources().getIdentifier("ic_"+transport, "drawable", context.getPackageName());
            transportIcon.setImageResource(id);
        }
        if(timer!=null) {
            timer.cancel();
        }
        // Ticks every 1000 ms, with time taken as the countdown length in milliseconds.
        timer = new QuickerCountdown(time, 1000);
        timer.start();
        // The listener is set again on each refresh, and each click cancels whichever timer is
        // current at that moment.
        quickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                timer = null;
                dismiss();
                listener.onQuickerAction();
            }
        });
    }

    public interface OnQuickerListener {
        public void onQuickerAction();
    }

    public void setListener(OnQuickerListener listener) {
        this.listener = listener;
    }

    private void bindViews(View v){
        closeIcon = (ImageView) v.findViewById(R.id.iv_quicker_close);
        nameText = (TextView) v.findViewById(R.id.tv_quicker_name);
        transportIcon = (ImageView) v.findViewById(R.id.iv_quicker_trans);
        timeText = (TextView) v.findViewById(R.id.tv_quicker_time);
        quickButton = (TextView) v.findViewById(R.id.tv_quicker_quick);
        timeLayout = (LinearLayout) v.findViewById(R.id.ll_quicker_time);
        goingText = (TextView) v.findViewById(R.id.tv_quicker_going);
        guideText = (TextView) v.findViewById(R.id.tv_quicker_guide);
    }

    public class QuickerCountdown extends CountDownTimer{
        /**
         * @param millisInFuture The number of millis in the future from the call to {@link #start()}
         *                       until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public QuickerCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds; e.g. 3,725,400 ms gives 3725
            // s, which shows 01:02:05.
            String formatStr = formatTime(millisUntilFinished / 1000);
            timeText.setText(formatStr);
        }

        /**
         * No finish action, so the text keeps the value from the last tick.
         */
        @Override
        public void onFinish() {

        }
    }

    /**
     * Each field gets a leading zero only when it is below 10. Hours are not capped, so 36,000 s
     * shows 10:00:00 and 360,000 s shows 100:00:00.
     */
    public String formatTime(long seconds) {
        return (seconds / 3600 > 9 ? "" + seconds / 3600 : "0" + seconds / 3600) + ":" +
                (seconds % 3600 / 60 > 9 ? "" + seconds % 3600 / 60 : "0" + seconds % 3600 / 60) + ":" +
                (seconds % 3600 % 60 > 9 ? "" + seconds % 3600 % 60 : "0" + seconds % 3600 % 60);
    }

}

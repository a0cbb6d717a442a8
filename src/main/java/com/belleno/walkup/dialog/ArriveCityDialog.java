/*
 * Shows an arrival screen for a city: a looping localized video, the user's day count since
 * registration, the city name and the reward earned. The dialog cannot be cancelled by back press
 * or an outside touch. Its OK button stores whether the city is the last one under the
 * "is_last_city" preference, then either reports onFinish or reports onSelectCity with the
 * looked-up city. The MediaPlayer is created in setupVideo and started once the surface exists.
 * The dismiss listener releases it and clears the field, so the next show builds a new player.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.beans.RespContinentCityResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.utils.CityHelper;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.io.IOException;

public class ArriveCityDialog {

    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    private Context context;
    private Window window;

    private SurfaceView videoView;
    private TextView dayText;
    private TextView cityText;
    private TextView rewardLabel;
    private TextView rewardNumText;
    private TextView okButton;   

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    /**
     * User info is read once at construction, so the day count uses the registration time held at
     * that moment.
     */
    private UserInfo userInfo;
    private CityHelper cityManager;
    private PreferenceStore userManager;
    public interface Listener {
        void onSelectCity(CityInfo city);

        void onFinish();
    }
    Listener listener;

    /*!
     * Methods
     */
    public ArriveCityDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Releasing on dismiss frees the native player, and nulling the field makes setupVideo
        // create a fresh one on the next show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();
    }

    public void show(final RespContinentCityResult cityResult, final boolean isFinish) {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        // A new CityHelper is made on each show; the OK handler later uses it for isLastCity and
        // findCityById.
        cityManager = new CityHelper(context);

        window.setContentView(R.layout.arrive_city_dialog);

        //init views
        videoView = (SurfaceView)window.findViewById(R.id.sfv_arrive_city);
        dayText = (TextView)window.findViewById(R.id.tv_arrive_day);
        cityText = (TextView)window.findViewById(R.id.tv_arrive_city);
        rewardLabel = (TextView)window.findViewById(R.id.tv_arrive_reward);
        rewardNumText = (TextView)window.findViewById(R.id.tv_arrive_reward_num);
        okButton = (TextView)window.findViewById(R.id.tv_arrive_ok);

        //setup video
        setupVideo();
        //set text
        int day = DateUtils.getDaysSince(userInfo.getRegisterTimestamp()) + 1;
        dayText.setText(context.getString(R.string.day_numbers, day));
        if (cityResult != null) {
            // When the city and country names are equal, only one is shown. Otherwise both are
            // joined with a dot, country first under the Chinese locale check and city first
            // otherwise; city A in country B gives "B.A" or "A.B".
            if (TextUtils.equals(cityResult.cityName, cityResult.countryName))
            {
                cityText.setText(cityResult.cityName);
            }
            else
            {
                if (LocaleUtils.isCurrencyChinese())
                {
                    cityText.setText(cityResult.countryName + "." + cityResult.cityName);
                }
                else
                {
                    cityText.setText(cityResult.cityName + "." + cityResult.countryName);
                }
            }

            //set reward type and num
            if (TextUtils.equals(cityResult.getRewardType(), "money")) {
                final Drawable left = context.getResources().getDrawable(R.drawable.event_gold);
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // minimum width and height first.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                rewardLabel.setCompoundDrawables(left, null, null, null);
                rewardLabel.setText(context.getString(R.string.event_money));
                rewardNumText.setText("+" + cityResult.getRewardNum());
            } else if (TextUtils.equals(cityResult.getRewardType(), "diamond")) {
                final Drawable left = context.getResources().getDrawable(R.drawable.event_diamond);
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                rewardLabel.setCompoundDrawables(left, null, null, null);
                rewardLabel.setText(context.getString(R.string.event_diamond));
                rewardNumText.setText("+" + cityResult.getRewardNum());
            }

            // With a null cityResult no handler is attached; the dialog, which is not cancelable,
            // then stays open until it is dismissed from code.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);

                    if(cityManager.isLastCity(cityResult.nowCityId)) {
                        userManager.putBoolean("is_last_city", true);
                    } else {
                        userManager.putBoolean("is_last_city", false);
                    }

                    // When finishing, the listener runs before dismissal. Otherwise the dialog is
                    // dismissed first, which releases the player, and then onSelectCity receives
                    // the city found by nowCityId.
                    if(isFinish) {
                        if(listener != null) {
                            listener.onFinish();
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.onSelectCity(cityManager.findCityById(cityResult.nowCityId));
                        }
                    }
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * An existing player is reused and set to loop, and the surface is drawn on top of the window.
     * Playback waits for surfaceCreated because setDisplay needs a live surface.
     */
    private void setupVideo() {
        surfaceHolder = videoView.getHolder();
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        videoView.setZOrderOnTop(true);
        mediaPlayer.setLooping(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                playVideo();
                // Each time the surface is created again, the video is reloaded and restarted from
                // position zero.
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

    private void playVideo() {
        // reset returns the player to its idle state, the only state that allows setDataSource, so
        // the player can be loaded again when its surface is created again.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // An IOException from opening or preparing the asset is only printed, and the video area
        // then shows no playback.
        try {
            AssetFileDescriptor fd;
            // The video asset is chosen by the same locale check that orders the city and country
            // names.
            if (LocaleUtils.isCurrencyChinese())
            {
                fd = context.getResources().getAssets().openFd("video/arriveCity.mp4");
            }
            else
            {
                fd = context.getResources().getAssets().openFd("video/arriveCityEn.mp4");
            }

            if(fd != null) {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.prepare();
                mediaPlayer.start();
                fd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

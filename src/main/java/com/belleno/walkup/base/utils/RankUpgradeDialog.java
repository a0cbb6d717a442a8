/*
 * Shows a dialog that announces the user's new rank and plays a short video once on a SurfaceView
 * inside it. showRankUpgradeDialog builds the dialog and a fresh MediaPlayer. When the surface is
 * created, RankUpgradeSurfaceCallback loads the video asset into that player and prepares it
 * asynchronously, and RankUpgradePreparedListener starts playback. The OK button and the dismiss
 * listener release the player. All of them reach it through the mediaPlayer field, which is set to
 * null after release so later callbacks skip it.
 */
package com.belleno.walkup.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleno.walkup.R;
import java.io.IOException;

public class RankUpgradeDialog {
    public AlertDialog rankUpgradeDialog;
    public Context mContext;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;

    public RankUpgradeDialog(Context context) {
        this.mContext = context;
        mediaPlayer = new MediaPlayer();
    }

    public void showRankUpgradeDialog(int nowRank) {
        rankUpgradeDialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_student_alert, null, false);
        // The content view is set after show() because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        rankUpgradeDialog.show();
        rankUpgradeDialog.setContentView(view);

        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.anim_sv);
        TextView promptTv = (TextView) view.findViewById(R.id.upgrade_level_prompt_tv);
        TextView numTv = (TextView) view.findViewById(R.id.upgrade_level_num_tv);
        TextView explainTv = (TextView) view.findViewById(R.id.upgrade_level_result_prompt_tv);
        Button okBtn = (Button) view.findViewById(R.id.upgrade_level_ok_btn);

        // nowRank is used only here, formatted into the upgrade_level_new_rank string.
        numTv.setText(mContext.getString(R.string.upgrade_level_new_rank, nowRank));
        okBtn.setOnClickListener(new RankUpgradeOkClickListener(this));

        FontColor.textview_black(promptTv, mContext);
        FontColor.textview_bold(numTv, mContext);
        FontColor.textview_black(explainTv, mContext);
        FontColor.button_black(okBtn, mContext);

        surfaceView.clearAnimation();

        surfaceHolder = surfaceView.getHolder();//SurfaceHolder是SurfaceView的控制接口
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        surfaceHolder.setKeepScreenOn(true);
        // Surface creation happens in a later layout pass, after this method returns, so the
        // looping and prepared-listener settings below are in place before the callback calls
        // prepareAsync.
        surfaceHolder.addCallback(new RankUpgradeSurfaceCallback(this));
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnPreparedListener(new RankUpgradePreparedListener(this));
        // The player made for this dialog is captured so that dismissing releases only that one.
        // If a later call has replaced mediaPlayer, or OK has already released it and set the
        // field to null, the check fails and nothing is released twice.
        final MediaPlayer player = mediaPlayer;
        rankUpgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mediaPlayer == player) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    /**
     * OK stops the video and closes the dialog.
     */
    static class RankUpgradeOkClickListener implements View.OnClickListener {
        private final RankUpgradeDialog dialog;

        RankUpgradeOkClickListener(RankUpgradeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The field is released and nulled before dismiss(), so the dismiss listener then sees
            // a value other than its captured player and does not release it again.
            if (dialog.mediaPlayer != null) {
                dialog.mediaPlayer.release();
                dialog.mediaPlayer = null;
            }
            dialog.rankUpgradeDialog.dismiss();
        }
    }

    /**
     * Once the surface exists the video is loaded onto it.
     */
    static class RankUpgradeSurfaceCallback implements SurfaceHolder.Callback {
        private final RankUpgradeDialog dialog;

        RankUpgradeSurfaceCallback(RankUpgradeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Null when OK was pressed or the dialog was dismissed before the surface appeared;
            // nothing is loaded then.
            if (dialog.mediaPlayer == null) {
                return;
            }
            try {
                // reset returns the player to the idle state, so the data source can be set again
                // if the surface is created a second time for the same player.
                dialog.mediaPlayer.reset();
                AssetFileDescriptor fd = dialog.mContext.getAssets().openFd("newcity/arriveCity.mp4");
                // The asset lies inside the package file, so its start offset and length select
                // just the video's bytes.
                dialog.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The descriptor may be closed once setDataSource has returned.
                fd.close();
                dialog.mediaPlayer.setDisplay(holder);
                dialog.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Playback starts when the video is ready.
     */
    static class RankUpgradePreparedListener implements MediaPlayer.OnPreparedListener {
        private final RankUpgradeDialog dialog;

        RankUpgradePreparedListener(RankUpgradeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }
}

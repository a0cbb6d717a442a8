/*
 * Plays a looping video from the app's assets behind a tappable text view, and tapping the text
 * moves on to the continent chooser. One MediaPlayer is created in processLogic. Playback starts
 * only when the SurfaceView's surface is created, and the player is released in onDestroy. Each
 * time the surface is created, the video is loaded again from the start.
 */
package com.belleno.walkup.activities;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.SoundManager;

import java.io.IOException;

public class ReadyToGoActivity extends BaseActivity {
    private SurfaceView surfaceView;
    private TextView readyText;

    private SurfaceHolder surfaceHolder;
    /**
     * Created in initSurface, rebound to the surface in playVideo, and released and cleared in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ready_to_go);
        surfaceView = (SurfaceView) findViewById(R.id.sfv_ready_go);
        readyText = (TextView) findViewById(R.id.tv_ready_go);
    }

    @Override
    protected void setListener() {
        readyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                // Opens the continent chooser with argument 9, then finishes so this screen is not
                // left on the back stack.
                ActivityNavigator.openChooseContinent(mContext, 9);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        initSurface();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy so its native resources are freed. The
        // field is cleared so nothing reuses the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        // An existing player is reused instead of being replaced.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        // Playback waits for surfaceCreated because setDisplay needs a valid surface.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                playVideo();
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
        // Calling reset returns the player to the idle state, which setDataSource requires when
        // the surface is created again.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Reads the video through a file descriptor into the asset file, using its start
            // offset and length.
            AssetFileDescriptor afd = mContext.getResources().getAssets().openFd("video/startJourney.mp4");
            if (afd != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.setDisplay(surfaceHolder);
                // prepare is synchronous, so it blocks the calling thread until the video is
                // ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
                afd.close();
            }
        } catch (IOException e) {
            // An IOException is only printed, and the surface stays without video.
            e.printStackTrace();
        }
    }
}

/*
 * Loads a Spine skeleton and its texture atlas from a base path picked at construction, with day
 * and night variants chosen by the hour. It then plays the looping "animation" with libGDX and
 * redraws it every frame at the bottom center of the screen. The data file is reloaded when its
 * modification time changes. create() must run before render(), and a screenshot listener must be
 * set before a capture is requested. A requested capture hands the listener the next frame as
 * top-down RGBA bytes.
 */
package com.esotericsoftware.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.BufferUtils;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class SkeletonPlayer {
	SpriteBatch batch;
	SkeletonRenderer renderer;

	SkeletonData skeletonData;
	Skeleton skeleton;
	com.esotericsoftware.spine.AnimationState state;

	/**
	 * Set in create(); render puts the skeleton's origin at this x, which centers it horizontally.
	 */
	int halfWidth, quarterHeight;

	/**
	 * Applied to attachment sizes when data is parsed, so a reload keeps the scale computed in
	 * create().
	 */
	float skeletonScale = 1;

	com.badlogic.gdx.c.FileHandle dataFile;
	long lastModified;
	/**
	 * Both are countdowns in seconds that render lowers by each frame's delta.
	 */
	float pollDelay, reloadDelay;
	private boolean captureRequested;
	private ScreenshotListener screenshotListener;
	/**
	 * Picks Gdx.files.internal over Gdx.files.absolute for both the .json and the .atlas; only the
	 * (String, boolean) constructor changes it.
	 */
	private boolean internal = true;
	private String basePath;
	/**
	 * Backs the current skeleton; it is replaced and disposed only after a load succeeds, so a
	 * failed reload keeps it.
	 */
	private TextureAtlas loadedAtlas;

	/**
	 * The paths carry no extension: create() appends .json and loadSkeleton appends .atlas; for id
	 * 3 the day/night choice is made once, here.
	 */
	public SkeletonPlayer(int id) {
        switch (id){
            case 1:
                this.basePath = "festival" + File.separator + "w01";
                break;
            case 2:
                this.basePath = "login/login";
                break;
            case 3:
                if (isDaytime()) {
                    this.basePath = "festival" + File.separator + "w03_a";
                } else {
                    this.basePath = "festival" + File.separator + "w03_b";
                }
                break;
        }
    }

    /**
     * Example: city "x", internal true, built at 10:00 gives "city/x_a" (with the platform
     * separator); the suffix is not re-evaluated later.
     */
    public SkeletonPlayer(String city, boolean internal) {
		this.internal =internal;
        StringBuilder name = new StringBuilder();
        // internal decides whether files are opened through Gdx.files.internal or Gdx.files.absolute, both here and for the
        // atlas in loadSkeleton(...).
        if (internal) {
            name.append("city").append(File.separator).append(city);
        } else {
            name.append(city);
        }
        if (isDaytime()) {
            name.append("_a");
        } else {
            name.append("_b");
        }
        this.basePath = name.toString();
    }

	public void setScreenshotListener(SkeletonPlayer.ScreenshotListener screenshotListener) {
		this.screenshotListener = screenshotListener;
	}

	/**
	 * The next render reads back the frame it just drew and clears the flag, so one request yields
	 * one capture.
	 */
	public void setCaptureRequested(boolean captureRequested) {
		this.captureRequested = captureRequested;
	}

	/** Renders one frame, reloading the skeleton when its data file has changed. */
	public void render (float delta) {
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);

		if (skeleton == null) return;

		// The data file's time is polled every 0.25 s. Once it changes, reloadDelay delays the reload by one
		// second. A failed load sets pollDelay to 5, which pauses polling for 5 seconds.
		if (reloadDelay <= 0) {
			pollDelay -= delta;
			if (pollDelay < 0) {
				pollDelay = 0.250f;
				long time = dataFile.lastModified();
				// A time of 0 is ignored, so an unreadable time never starts a reload.
				if (time != 0 && lastModified != time) reloadDelay = 1;
			}
		} else {
			reloadDelay -= delta;
			// If this load fails, pollDelay becomes 5 and lastModified is unchanged, so after 5 s
			// polling sees the same change and retries.
			if (reloadDelay <= 0) loadSkeleton(dataFile);
		}

		// Set every frame because a reload builds a new state whose data starts without this 0.3 s
		// crossfade.
		state.getData().setDefaultMix(0.3f);

		renderer.setPremultipliedAlpha(true);

		// Caps the step at 32 ms: after a 0.5 s stall the animation advances only 0.032 s instead
		// of jumping.
		delta = Math.min(delta, 0.032f);
		delta *= 1;
		skeleton.update(delta);
		skeleton.setFlip(false, false);
		state.update(delta);
		// The world transform is computed after the pose is applied and the position set, so bones
		// reflect both in this frame's draw.
		state.apply(skeleton);
		skeleton.setPosition(halfWidth, 0.0F);
		skeleton.updateWorldTransform();

		batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		batch.begin();
		renderer.draw(batch, skeleton);
		batch.end();

		if (captureRequested) {
			captureRequested = false;
			int w = Gdx.graphics.getBackBufferWidth();
			int h = Gdx.graphics.getBackBufferHeight();
			// GL_PACK_ALIGNMENT
			Gdx.gl.glPixelStorei(3333, 1);
			// Four bytes per pixel; a 1080×1920 back buffer needs 8,294,400 bytes.
			ByteBuffer pixels = BufferUtils.newByteBuffer(w * h * 4);
			// GL_RGBA, GL_UNSIGNED_BYTE
			Gdx.gl.glReadPixels(0, 0, w, h, 6408, 5121, pixels);

			// flip y
			byte[] lines = new byte[w * 4];
			byte[] lines2 = new byte[w * 4];
			int halfHeight = h / 2;
			// OpenGL returns the bottom row first; swapping row y with row h-y-1 puts the top row
			// first. With h = 5, rows 0↔4 and 1↔3 swap and row 2 stays.
			for (int y = 0; y < halfHeight; y++) {
				// get and put advance the buffer position, so each read and write positions it
				// explicitly.
				pixels.position(y * (w * 4));
				pixels.get(lines, 0, lines.length);

				pixels.position((h - y - 1) * (w * 4));
				pixels.get(lines2, 0, lines2.length);

				pixels.position((h - y - 1) * (w * 4));
				pixels.put(lines);

				pixels.position(y * (w * 4));
				pixels.put(lines2);
			}
			// The buffer is rewound so the listener reads from the start. screenshotListener must be set before a
			// capture is requested.
			pixels.position(0);

			screenshotListener.onScreenshot(pixels);
		}
	}

	public void create () {
		batch = new SpriteBatch();
		renderer = new SkeletonRenderer();

        halfWidth = Gdx.graphics.getWidth() / 2;
		quarterHeight = Gdx.graphics.getHeight() / 4;

		Gdx.app.log("graphics","graphics = "+Gdx.graphics.getWidth());
		Gdx.app.log("graphics","graphics = "+Gdx.graphics.getHeight());

		// Reference size 375×667: at 1080×1920 the ratios are 2.88 and about 2.879, and the larger
		// one, 2.88, is used.
		float skeletonWidthScale = Gdx.graphics.getWidth()/ 375.0f;
		float skeletonHeightScale = Gdx.graphics.getHeight() / 667.0f;

		skeletonScale = skeletonWidthScale>skeletonHeightScale?skeletonWidthScale:skeletonHeightScale;
		Gdx.app.log("graphics","skeletonWidthScale = "+skeletonWidthScale);
		Gdx.app.log("graphics","skeletonHeightScale = "+skeletonHeightScale);
		Gdx.app.log("graphics","skeletonScale = "+skeletonScale);
		if (internal){
			loadSkeleton(Gdx.files.internal(basePath+".json"));
		}else{
			loadSkeleton(Gdx.files.absolute(basePath+".json"));
		}

	}

	public void hide() {

	}

	public void pause() {

	}

	public void resume() {
	}

	public void dispose() {
		batch.dispose();
		if (loadedAtlas != null) loadedAtlas.dispose();
	}

	/** Whether the current hour lies between 6 and 18, both excluded. */
	public static boolean isDaytime(){
		// So 07:00 through 17:59 count as daytime, while 06:xx and 18:00 onward count as night.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (6 < hour && hour < 18){
			return true;
		} else {
			return false;
		}
	}

	public interface ScreenshotListener {
		void onScreenshot(ByteBuffer buffer);
	}

	/**
	 * The atlas always comes from basePath, whatever file is passed. A .json or .txt extension
	 * selects the JSON reader and any other extension the binary one. On any exception it prints
	 * the trace, disposes the new atlas, pauses polling for 5 s and leaves the previous skeleton,
	 * state and atlas in use.
	 */
	void loadSkeleton (com.badlogic.gdx.c.FileHandle dataFile) {
		if (dataFile == null) return;
		TextureAtlas atlas = null;
		try {
			if (internal){
				atlas = new TextureAtlas(Gdx.files.internal(basePath+".atlas"));
			}else{
				atlas = new TextureAtlas(Gdx.files.absolute(basePath+".atlas"));
			}
			String extension = dataFile.extension();
			if (extension.equalsIgnoreCase("json") || extension.equalsIgnoreCase("txt")) {
				SkeletonJson json = new SkeletonJson(atlas);
				json.setScale(skeletonScale);
				skeletonData = json.readSkeletonData(dataFile);
			} else {
				SkeletonBinary binary = new SkeletonBinary(atlas);
				binary.setScale(skeletonScale);
				skeletonData = binary.readSkeletonData(dataFile);
				// Only binary data is checked for bones; an empty binary result is treated like a
				// parse failure.
				if (skeletonData.getBones().size == 0) throw new Exception("No bones in skeleton data.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (atlas != null) atlas.dispose();
			pollDelay = 5;
			return;
		}

		// Reached only after parsing succeeded, so nothing playing is replaced by a failed load.
		skeleton = new Skeleton(skeletonData);
		skeleton.setToSetupPose();
		skeleton = new Skeleton(skeleton);
		skeleton.updateWorldTransform();
		skeleton.setX(0.0F);
		skeleton.setY(0.0F);

		state = new com.esotericsoftware.spine.AnimationState(new AnimationStateData(skeletonData));
		// The old atlas is disposed only now, after the new skeleton no longer needs it.
		if (loadedAtlas != null) loadedAtlas.dispose();
		loadedAtlas = atlas;

		// save the last load's file time
		this.dataFile = dataFile;
		// The file time is kept so that polling in render(float) can detect later changes.
		lastModified = dataFile.lastModified();
		// Restarts polling at the normal 0.25 s rate, also ending any 5 s pause left by an earlier
		// failure.
		pollDelay = 0.250f;
		// The data must define a skin "default" and an animation "animation"; these calls are
		// outside the try, so a failure here is not caught in this method.
		skeleton.setSkin("default");
		state.setAnimation(0,"animation",true);
	}

}

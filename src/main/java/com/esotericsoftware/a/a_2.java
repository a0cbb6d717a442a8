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

public class a_2 {
	SpriteBatch a;
	SkeletonRenderer b_4;

	SkeletonData c;
	Skeleton d;
	com.esotericsoftware.spine.AnimationState e;

	int f, g;

	float l = 1;

	com.badlogic.gdx.c.FileHandle h;
	long i;
	float j, k;
	private boolean o;
	private a_3 p;
	private boolean m = true;
	private String n;
	private TextureAtlas q;

	/**
	 * For id 3, the w03_a or w03_b variant is chosen by the hour at construction, not per frame.
	 */
	public a_2(int id) {
        switch (id){
            case 1:
                this.n = "festival" + File.separator + "w01";
                break;
            case 2:
                this.n = "login/login";
                break;
            case 3:
                if (f()) {
                    this.n = "festival" + File.separator + "w03_a";
                } else {
                    this.n = "festival" + File.separator + "w03_b";
                }
                break;
        }
    }

    public a_2(String city, boolean internal) {
		this.m =internal;
        StringBuilder name = new StringBuilder();
        // m decides whether files are opened through Gdx.files.internal or Gdx.files.absolute, both here and for the
        // atlas in a(...).
        if (internal) {
            name.append("city").append(File.separator).append(city);
        } else {
            name.append(city);
        }
        if (f()) {
            name.append("_a");
        } else {
            name.append("_b");
        }
        this.n = name.toString();
    }

	public void a(a_2.a_3 screenshotListener) {
		this.p = screenshotListener;
	}

	public void a(boolean captureRequested) {
		this.o = captureRequested;
	}

	/** Renders one frame, reloading the skeleton when its data file has changed. */
	public void a (float delta) {
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);

		if (d == null) return;

		// The data file's time is polled every 0.25 s. Once it changes, k delays the reload by one
		// second. A failed load sets j to 5, which pauses polling for 5 seconds.
		if (k <= 0) {
			j -= delta;
			if (j < 0) {
				j = 0.250f;
				long time = h.lastModified();
				// A file time of 0 never triggers a reload.
				if (time != 0 && i != time) k = 1;
			}
		} else {
			k -= delta;
			if (k <= 0) a(h);
		}

		e.getData().setDefaultMix(0.3f);

		b_4.setPremultipliedAlpha(true);

		// delta is capped at 0.032 s so that a long frame does not jump the animation forward.
		delta = Math.min(delta, 0.032f);
		delta *= 1;
		d.update(delta);
		d.setFlip(false, false);
		e.update(delta);
		e.apply(d);
		d.setPosition(f, 0.0F);
		d.updateWorldTransform();

		a.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		a.begin();
		b_4.draw(a, d);
		a.end();

		if (o) {
			o = false;
			int w = Gdx.graphics.getBackBufferWidth();
			int h = Gdx.graphics.getBackBufferHeight();
			// GL_PACK_ALIGNMENT
			Gdx.gl.glPixelStorei(3333, 1);
			// Each row is w * 4 bytes, one RGBA byte each, and alignment 1 keeps the rows
			// unpadded.
			ByteBuffer pixels = BufferUtils.newByteBuffer(w * h * 4);
			// GL_RGBA, GL_UNSIGNED_BYTE
			Gdx.gl.glReadPixels(0, 0, w, h, 6408, 5121, pixels);

			// flip y
			byte[] lines = new byte[w * 4];
			byte[] lines2 = new byte[w * 4];
			// GL returns the bottom row first. Row y swaps with row h - y - 1, so h = 5 swaps rows
			// 0 and 4 and rows 1 and 3, and leaves row 2 in place.
			int halh = h / 2;
			for (int y = 0; y < halh; y++) {
				pixels.position(y * (w * 4));
				pixels.get(lines, 0, lines.length);

				pixels.position((h - y - 1) * (w * 4));
				pixels.get(lines2, 0, lines2.length);

				pixels.position((h - y - 1) * (w * 4));
				pixels.put(lines);

				pixels.position(y * (w * 4));
				pixels.put(lines2);
			}
			// The buffer is rewound so the listener reads from the start. p must be set before a
			// capture is requested.
			pixels.position(0);

			p.a(pixels);
		}
	}

	public void a () {
		a = new SpriteBatch();
		b_4 = new SkeletonRenderer();

        f = Gdx.graphics.getWidth() / 2;
		g = Gdx.graphics.getHeight() / 4;

		Gdx.app.log("graphics","graphics = "+Gdx.graphics.getWidth());
		Gdx.app.log("graphics","graphics = "+Gdx.graphics.getHeight());

		float skeletonWidthScale = Gdx.graphics.getWidth()/ 375.0f;
		float skeletonHeightScale = Gdx.graphics.getHeight() / 667.0f;

		// The larger ratio to a 375x667 base is used: 750x1334 gives 2.0 and 1080x1920 gives 2.88.
		l = skeletonWidthScale>skeletonHeightScale?skeletonWidthScale:skeletonHeightScale;
		Gdx.app.log("graphics","skeletonWidthScale = "+skeletonWidthScale);
		Gdx.app.log("graphics","skeletonHeightScale = "+skeletonHeightScale);
		Gdx.app.log("graphics","skeletonScale = "+l);
		if (m){
			a(Gdx.files.internal(n+".json"));
		}else{
			a(Gdx.files.absolute(n+".json"));
		}

	}

	public void b() {

	}

	public void c() {

	}

	public void d() {
	}

	public void e() {
		a.dispose();
		if (q != null) q.dispose();
	}

	/** Whether the current hour lies between 6 and 18, both excluded. */
	public static boolean f(){
		Calendar instance = Calendar.getInstance();
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		if (6 < hour && hour < 18){
			return true;
		} else {
			return false;
		}
	}

	public interface a_3 {
		void a(ByteBuffer buffer);
	}

	void a (com.badlogic.gdx.c.FileHandle dataFile) {
		// A null file leaves the current skeleton untouched.
		if (dataFile == null) return;
		TextureAtlas atlas = null;
		try {
			if (m){
				atlas = new TextureAtlas(Gdx.files.internal(n+".atlas"));
			}else{
				atlas = new TextureAtlas(Gdx.files.absolute(n+".atlas"));
			}
			String extension = dataFile.extension();
			if (extension.equalsIgnoreCase("json") || extension.equalsIgnoreCase("txt")) {
				SkeletonJson json = new SkeletonJson(atlas);
				json.setScale(l);
				c = json.readSkeletonData(dataFile);
			} else {
				SkeletonBinary binary = new SkeletonBinary(atlas);
				binary.setScale(l);
				c = binary.readSkeletonData(dataFile);
				if (c.getBones().size == 0) throw new Exception("No bones in skeleton data.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (atlas != null) atlas.dispose();
			j = 5;
			return;
		}

		d = new Skeleton(c);
		d.setToSetupPose();
		d = new Skeleton(d);
		d.updateWorldTransform();
		d.setX(0.0F);
		d.setY(0.0F);

		e = new com.esotericsoftware.spine.AnimationState(new AnimationStateData(c));
		if (q != null) q.dispose();
		q = atlas;

		// save the last load's file time
		this.h = dataFile;
		// The file time is kept so that polling in a(float) can detect later changes.
		i = dataFile.lastModified();
		j = 0.250f;
		d.setSkin("default");
		e.setAnimation(0,"animation",true);
	}

}

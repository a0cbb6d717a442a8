package com.esotericsoftware.a;

import com.badlogic.gdx.d_2;
import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.utils.BufferUtils;
import com.esotericsoftware.spine.c;
import com.esotericsoftware.spine.j;
import com.esotericsoftware.spine.k;
import com.esotericsoftware.spine.l;
import com.esotericsoftware.spine.m;
import com.esotericsoftware.spine.n;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class a_2 {
	b a;
	n b_4;

	l c;
	j d;
	com.esotericsoftware.spine.b e;

	int f, g;

	float l = 1;

	com.badlogic.gdx.c.a_2 h;
	long i;
	float j, k;
	private boolean o;
	private a_3 p;
	private boolean m = true;
	private String n;
	private d q;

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
        // m decides whether files are opened through d_2.e.a or d_2.e.b, both here and for the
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
		d_2.g.glClear(16384);

		if (d == null) return;

		// The data file's time is polled every 0.25 s. Once it changes, k delays the reload by one
		// second. A failed load sets j to 5, which pauses polling for 5 seconds.
		if (k <= 0) {
			j -= delta;
			if (j < 0) {
				j = 0.250f;
				long time = h.f();
				// A file time of 0 never triggers a reload.
				if (time != 0 && i != time) k = 1;
			}
		} else {
			k -= delta;
			if (k <= 0) a(h);
		}

		e.a().a(0.3f);

		b_4.a(true);

		// delta is capped at 0.032 s so that a long frame does not jump the animation forward.
		delta = Math.min(delta, 0.032f);
		delta *= 1;
		d.c(delta);
		d.a(false, false);
		e.a(delta);
		e.a(d);
		d.a(f, 0.0F);
		d.b();

		a.a(com.badlogic.gdx.graphics.b.c);
		a.a();
		b_4.a(a, d);
		a.b();

		if (o) {
			o = false;
			int w = d_2.b.c();
			int h = d_2.b.d();
			// GL_PACK_ALIGNMENT
			d_2.g.glPixelStorei(3333, 1);
			// Each row is w * 4 bytes, one RGBA byte each, and alignment 1 keeps the rows
			// unpadded.
			ByteBuffer pixels = BufferUtils.b(w * h * 4);
			// GL_RGBA, GL_UNSIGNED_BYTE
			d_2.g.glReadPixels(0, 0, w, h, 6408, 5121, pixels);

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
		a = new b();
		b_4 = new n();

        f = d_2.b.a() / 2;
		g = d_2.b.b() / 4;

		d_2.a.a("graphics","graphics = "+d_2.b.a());
		d_2.a.a("graphics","graphics = "+d_2.b.b());

		float skeletonWidthScale = d_2.b.a()/ 375.0f;
		float skeletonHeightScale = d_2.b.b() / 667.0f;

		// The larger ratio to a 375x667 base is used: 750x1334 gives 2.0 and 1080x1920 gives 2.88.
		l = skeletonWidthScale>skeletonHeightScale?skeletonWidthScale:skeletonHeightScale;
		d_2.a.a("graphics","skeletonWidthScale = "+skeletonWidthScale);
		d_2.a.a("graphics","skeletonHeightScale = "+skeletonHeightScale);
		d_2.a.a("graphics","skeletonScale = "+l);
		if (m){
			a(d_2.e.a(n+".json"));
		}else{
			a(d_2.e.b(n+".json"));
		}

	}

	public void b() {

	}

	public void c() {

	}

	public void d() {
	}

	public void e() {
		a.c();
		if (q != null) q.c();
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

	void a (com.badlogic.gdx.c.a_2 dataFile) {
		// A null file leaves the current skeleton untouched.
		if (dataFile == null) return;
		d atlas = null;
		try {
			if (m){
				atlas = new d(d_2.e.a(n+".atlas"));
			}else{
				atlas = new d(d_2.e.b(n+".atlas"));
			}
			String extension = dataFile.j();
			if (extension.equalsIgnoreCase("json") || extension.equalsIgnoreCase("txt")) {
				m json = new m(atlas);
				json.a(l);
				c = json.a(dataFile);
			} else {
				k binary = new k(atlas);
				binary.a(l);
				c = binary.a(dataFile);
				if (c.a().b == 0) throw new Exception("No bones in skeleton data.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (atlas != null) atlas.c();
			j = 5;
			return;
		}

		d = new j(c);
		d.c();
		d = new j(d);
		d.b();
		d.a(0.0F);
		d.b(0.0F);

		e = new com.esotericsoftware.spine.b(new c(c));
		if (q != null) q.c();
		q = atlas;

		// save the last load's file time
		this.h = dataFile;
		// The file time is kept so that polling in a(float) can detect later changes.
		i = dataFile.f();
		j = 0.250f;
		d.b("default");
		e.a(0,"animation",true);
	}

}

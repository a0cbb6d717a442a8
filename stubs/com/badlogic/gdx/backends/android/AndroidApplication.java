// Stand-in for the libGDX engine's Android host (com.badlogic.gdx.backends.android.AndroidApplication):
// an Activity whose engine view is a plain FrameLayout. There is no GL surface, so nothing is
// drawn; the listener is still created once the view is up, rendered about 30 times a second
// while the activity is resumed, paused, resumed and disposed as the activity goes.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.d_2;

import java.nio.Buffer;

public class AndroidApplication extends Activity implements d_2.App {

    private static final long FRAME_MS = 33;

    /** The graphics service. */
    public final d_2.Graphics a = new Graphics();
    private final d_2.Files files = new Files();
    private final d_2.GL gl = new GL();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ApplicationListener listener;
    private View view;
    private boolean created;
    private boolean paused;
    private boolean resumed;
    private long lastFrameTime;
    private float deltaTime;

    private final Runnable createTask = new Runnable() {
        @Override
        public void run() {
            if (listener == null || created || isFinishing()) return;
            created = true;
            listener.create();
            listener.resize(a.a(), a.b());
            lastFrameTime = SystemClock.uptimeMillis();
            if (resumed) handler.postDelayed(renderTask, FRAME_MS);
        }
    };

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            if (!created || !resumed) return;
            long now = SystemClock.uptimeMillis();
            deltaTime = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            listener.render();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        view = new FrameLayout(this);
        Gdx.app = this;
        Gdx.graphics = a;
        Gdx.files = files;
        d_2.a = this;
        d_2.b = a;
        d_2.e = files;
        d_2.g = gl;
        handler.post(createTask);
        return view;
    }

    /** initializeForView */
    public View a(final com.badlogic.gdx.a_2 listener, b config) {
        return initializeForView(new ApplicationListener() {
            @Override
            public void create() {
                listener.a();
            }

            @Override
            public void resize(int width, int height) {
                listener.a(width, height);
            }

            @Override
            public void render() {
                listener.b();
            }

            @Override
            public void pause() {
                listener.c();
            }

            @Override
            public void resume() {
                listener.d();
            }

            @Override
            public void dispose() {
                listener.e();
            }
        }, new AndroidApplicationConfiguration());
    }

    public d_2.Graphics getGraphics() {
        return a;
    }

    public d_2.Graphics b() {
        return a;
    }

    public d_2.Files getFiles() {
        return files;
    }

    public d_2.Files f() {
        return files;
    }

    /** No input, audio or network service exists in this stand-in. */
    public Object getInput() {
        return null;
    }

    public Object g() {
        return null;
    }

    public Object getAudio() {
        return null;
    }

    public Object e() {
        return null;
    }

    public Object getNet() {
        return null;
    }

    public Object h() {
        return null;
    }

    @Override
    public void a(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (!created) return;
        if (paused) {
            paused = false;
            listener.resume();
        }
        lastFrameTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(renderTask);
        handler.postDelayed(renderTask, FRAME_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(renderTask);
        if (created && !paused) {
            paused = true;
            listener.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(createTask);
        handler.removeCallbacks(renderTask);
        if (created) {
            created = false;
            listener.dispose();
        }
    }

    private class Graphics implements d_2.Graphics {
        @Override
        public int a() {
            return view != null && view.getWidth() > 0 ? view.getWidth()
                    : getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int b() {
            return view != null && view.getHeight() > 0 ? view.getHeight()
                    : getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public int c() {
            return a();
        }

        @Override
        public int d() {
            return b();
        }

        @Override
        public float p() {
            return deltaTime;
        }
    }

    private class Files implements d_2.Files {
        @Override
        public com.badlogic.gdx.c.a_2 a(String path) {
            AssetManager assets = getAssets();
            return new com.badlogic.gdx.c.a_2(path, assets);
        }

        @Override
        public com.badlogic.gdx.c.a_2 b(String path) {
            return new com.badlogic.gdx.c.a_2(path, null);
        }
    }

    /** Nothing is drawn, so clearing does nothing and read-back leaves the buffer as it is. */
    private static class GL implements d_2.GL {
        @Override
        public void glClear(int mask) {
        }

        @Override
        public void glPixelStorei(int pname, int param) {
        }

        @Override
        public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        }
    }
}

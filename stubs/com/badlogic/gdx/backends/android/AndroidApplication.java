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

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;

public class AndroidApplication extends Activity implements Application {

    private static final long FRAME_MS = 33;

    /** The graphics service. */
    public final com.badlogic.gdx.Graphics graphics = new Graphics();
    private final com.badlogic.gdx.Files files = new Files();
    private final GL20 gl = new GL();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ApplicationListener listener;
    private View view;
    private boolean created;
    private boolean paused;
    private boolean resumed;
    private long lastFrameTime;
    private float deltaTime;

    /**
     * create and resize, like render below, run on the main thread through the handler. libGDX
     * calls them on its own GL rendering thread.
     */
    private final Runnable createTask = new Runnable() {
        @Override
        public void run() {
            if (listener == null || created || isFinishing()) return;
            created = true;
            listener.create();
            listener.resize(graphics.getWidth(), graphics.getHeight());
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

    /**
     * The configuration argument is ignored, while libGDX reads it to set up its surface.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        view = new FrameLayout(this);
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.files = files;
        Gdx.gl = gl;
        handler.post(createTask);
        return view;
    }

    public com.badlogic.gdx.Graphics getGraphics() {
        return graphics;
    }

    public com.badlogic.gdx.Files getFiles() {
        return files;
    }

    /** No input, audio or network service exists in this stand-in. */
    public Object getInput() {
        return null;
    }

    public Object getAudio() {
        return null;
    }

    public Object getNet() {
        return null;
    }

    @Override
    public void log(String tag, String message) {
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

    private class Graphics implements com.badlogic.gdx.Graphics {
        @Override
        public int getWidth() {
            return view != null && view.getWidth() > 0 ? view.getWidth()
                    : getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getHeight() {
            return view != null && view.getHeight() > 0 ? view.getHeight()
                    : getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public int getBackBufferWidth() {
            return getWidth();
        }

        @Override
        public int getBackBufferHeight() {
            return getHeight();
        }

        @Override
        public float getDeltaTime() {
            return deltaTime;
        }
    }

    private class Files implements com.badlogic.gdx.Files {
        @Override
        public com.badlogic.gdx.c.FileHandle internal(String path) {
            AssetManager assets = getAssets();
            return new com.badlogic.gdx.c.FileHandle(path, assets);
        }

        @Override
        public com.badlogic.gdx.c.FileHandle absolute(String path) {
            return new com.badlogic.gdx.c.FileHandle(path, null);
        }
    }

    /** Nothing is drawn, so clearing does nothing and read-back leaves the buffer as it is. */
    private static class GL implements GL20 {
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

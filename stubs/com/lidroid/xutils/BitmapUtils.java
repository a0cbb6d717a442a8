// Stand-in for xUtils' BitmapUtils: loads an http(s) URL or a file path into a View off the main
// thread (ImageView: its image, other views: their background), decoded no larger than the
// configured size, with a memory cache and a disk cache of downloads.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike xUtils' BitmapUtils, there are no loading or failure images, load callbacks or per-call
 * display settings, so a load that fails leaves the view as it was.
 */
public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final File cacheDir;
    private final ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    private boolean memoryCache = true;
    private boolean diskCache = true;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int maxWidth;
    private int maxHeight;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = diskCachePath != null ? new File(diskCachePath) : null;
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = new File(this.context.getCacheDir(), "xBitmapCache");
            dir.mkdirs();
        }
        cacheDir = dir;
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
    }

    /** configMemoryCacheEnabled */
    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
        return this;
    }

    /** configDiskCacheEnabled */
    public void configDiskCacheEnabled(boolean enabled) {
        diskCache = enabled;
    }

    /** configThreadPoolSize */
    public BitmapUtils configThreadPoolSize(int threads) {
        if (threads > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(threads);
            pool.setCorePoolSize(threads);
        } else if (threads > 0) {
            pool.setCorePoolSize(threads);
            pool.setMaximumPoolSize(threads);
        }
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    /** display: shows the picture at uri in the view once it is loaded. */
    public void display(final View view, final String uri) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        final String key = uri + "#" + maxWidth + "x" + maxHeight + config;
        Bitmap cached = memoryCache ? MEMORY.get(key) : null;
        synchronized (pending) {
            pending.put(view, uri);
        }
        if (cached != null) {
            show(view, cached);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                if (memoryCache) {
                    MEMORY.put(key, bitmap);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!uri.equals(pending.get(view))) {
                                return;
                            }
                        }
                        show(view, bitmap);
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        // A uri starting with "assets/" is read here as a relative file path, so it fails to
        // decode and nothing is shown, whereas xUtils loads such uris from the app's assets.
        File file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
        boolean temporary = false;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(cacheDir, Integer.toHexString(uri.hashCode()));
                temporary = !diskCache;
                if (temporary || !file.exists()) {
                    download(uri, file);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (maxWidth > 0 && maxHeight > 0
                    && (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            options.inPreferredConfig = config;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException e) {
            Log.e("BitmapUtils", "load " + uri + " failed", e);
            return null;
        } finally {
            if (temporary) {
                file.delete();
            }
        }
    }

    private static void download(String url, File file) throws IOException {
        Response response = HttpUtils.client().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
            File part = new File(file.getPath() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                out.write(response.body().bytes());
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            response.close();
        }
    }
}

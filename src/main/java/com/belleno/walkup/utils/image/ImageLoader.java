/*
 * Loads images into ImageViews through one Picasso instance, in plain, fitted, circular
 * (CircleTransform) and NetManager-transformed variants. Static helpers build a circular
 * map-marker icon and decode raw resources. Two methods run work on an AsyncTask and return
 * results on the main thread: loadBitmapAsync passes a loaded bitmap through a caller's
 * BitmapProcessor, and createShareQrCode encodes a share URL into a QR bitmap for an ImageView.
 * composeMarkerIcon relies on cropCircle for the round avatar it places on the marker background.
 */
package com.belleno.walkup.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belleno.walkup.R;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.zxing.QrCodeEncoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载工具类
 *
 */
public class ImageLoader {

    private Picasso picasso;

    public ImageLoader(Context context) {
        // Picasso.with returns the library's shared instance, so every ImageLoader uses the same
        // cache.
        picasso = Picasso.with(context);
    }

    /**
     * 加载头像
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadAvatar(String imageUrl, ImageView imageView) {
        // A null or empty URL loads nothing and leaves the view as it was, without even the
        // placeholder.
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(imageUrl).placeholder(R.drawable.default_avatar).into(imageView);
        }
    }

    /**
     * 加载图片并适配控件显示
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadAvatarFit(String imageUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(imageUrl).placeholder(R.drawable.default_avatar).fit().into(imageView);
        }
    }

    /**
     * 加载圆形头像
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadAvatarCircle(String imageUrl, ImageView imageView) {
        // The URL reaches Picasso without the empty check the other URL loaders make, and it also
        // serves as the transform's cache key.
        picasso.load(imageUrl).placeholder(R.drawable.default_avatar).transform(new CircleTransform(imageUrl)).into(imageView);
    }

    /**
     * 加载圆形网络图片，失败时加载指定资源图片
     */
    public void loadCircleWithFallback(String imageUrl, final ImageView imageView, final int errorDrawableId) {
        // Loading into a Target instead of the view lets a failed load fall back to a local
        // drawable; no placeholder is set here.
        picasso.load(imageUrl).transform(new CircleTransform(imageUrl)).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable arg0) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                // errorDrawableId is an int, so this picks the resource overload, drawing a circle
                // with no border.
                loadBorderedCircle(errorDrawableId, imageView, 0, Color.WHITE);
            }
        });
    }

    /**
     * 加载圆角图片
     *
     * @param imageUrl
     * @param imageView
     * @param radius    圆角半径
     */
    public void loadRounded(String imageUrl, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // radius is handed to the NetManager transformation; an empty URL loads nothing.
            picasso.load(imageUrl).transform(new NetManager(radius)).into(imageView);
        }
    }

    /**
     * 加载圆形原生资源图片
     *
     * @param resId
     * @param imageView
     */
    public void loadResourceCircle(int resId, ImageView imageView) {
        // The resource id as a string serves as the cache key, so each resource is cached
        // separately.
        picasso.load(resId).fit().transform(new CircleTransform(String.valueOf(resId))).into(imageView);
    }

    /**
     * 加载圆形头像
     *
     * @param imageUrl
     * @param imageView
     */
    public void loadBorderedCircle(String imageUrl, ImageView imageView, int borderWidth, int borderColor) {
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(imageUrl).placeholder(R.drawable.default_avatar).fit().transform(new CircleTransform(imageUrl, borderWidth, borderColor)).into(imageView);
        }
    }

    /**
     * 加载圆形原生资源图片
     *
     * @param resId
     * @param imageView
     */
    public void loadBorderedCircle(int resId, ImageView imageView, int borderWidth, int borderColor) {
        // Same as the URL overload but keyed by the resource id; border width and colour are part
        // of the cache key too.
        picasso.load(resId).placeholder(R.drawable.default_avatar).fit().transform(new CircleTransform(String.valueOf(resId), borderWidth, borderColor)).into(imageView);
    }

    /**
     * 异步读取网络图片
     *
     * @param imgUrl      图片地址
     * @param bitmapProcessor 读取到图片的处理方式
     */
    public void loadBitmapAsync(final String imgUrl, final BitmapProcessor bitmapProcessor) {
        new AsyncTask<String, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                // Runs off the main thread, where Picasso's blocking get() is allowed.
                return loadBitmap(params);
            }

            /**
             * 在主线程对读取到的图片进行操作
             *
             * @param bitmap 读取到的图片
             */
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                deliverBitmap(bitmap);
            }

            /**
             * 读取网络图片
             *
             * @param params
             * @return
             */
            protected Bitmap loadBitmap(String... params) {
                Bitmap bitmap = null;
                try {
                    // Any failure while loading or in process() is logged and turned into a null
                    // result.
                    bitmap = picasso.load(params[0]).get();
                    if (bitmapProcessor != null) {
                        // process runs on the background thread, and its return value, not the
                        // loaded bitmap, is what deliver receives.
                        bitmap = bitmapProcessor.process(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(e);
                    bitmap = null;
                }
                return bitmap;
            }

            /**
             * 在主线程对读取到的图片进行操作
             *
             * @param bitmap
             */
            protected void deliverBitmap(Bitmap bitmap) {
                if (bitmapProcessor != null) {
                    // deliver is called on the main thread even when the result is null, so it
                    // must handle null. With no processor, the bitmap is dropped.
                    bitmapProcessor.deliver(bitmap);
                }
            }

        }.execute(imgUrl);
    }


    /**
     * Callback pair for loadBitmapAsync: process runs on the worker thread and deliver on the main
     * thread.
     */
    public interface BitmapProcessor {
        Bitmap process(Bitmap bitmap);

        void deliver(Bitmap bitmap);
    }


    /**
     * 生成marker圆形头像
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static Bitmap composeMarkerIcon(Context context, Bitmap bitmap) {
        Bitmap composeBitmap = null;

        try {
            // The background's size sets the size of the composed icon.
            Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_marker_head_bg);
            Bitmap forecround = cropCircle(context, bitmap);

            composeBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(composeBitmap);
            canvas.drawBitmap(background, 0, 0, null);
            canvas.save();

            float scaleSize = DeviceInfo.dpToPx(context, 30);

            // 矩阵工具类   
            Matrix matrix = new Matrix();

            // Scales the circle to the size dpToPx gives for 30 on each axis, then offsets it by
            // what dpToPx gives for 6 on both axes to place it inside the background.
            matrix.setScale((scaleSize / forecround.getWidth()), (scaleSize / forecround.getHeight()));

            // 用矩阵补间位置
            matrix.postTranslate(DeviceInfo.dpToPx(context, 6), DeviceInfo.dpToPx(context, 6));
            canvas.drawBitmap(forecround, matrix, null);

            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null input bitmap failing inside cropCircle, gives a null
            // icon.
            composeBitmap = null;
        }

        return composeBitmap;
    }

    /** 生成圆形图片 */
    public static Bitmap cropCircle(Context context, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 矩阵工具类   
        Matrix matrix = new Matrix();

        // Scales each axis separately to the 30 dp square, so a non-square image is stretched. If
        // dpToPx gives 90 for 30, a 120x60 bitmap scales by 0.75 and 1.5 to 90x90.
        matrix.postScale(DeviceInfo.dpToPx(context, 30) / (float) bitmap.getWidth(), DeviceInfo.dpToPx(context, 30) / (float) bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // 创建输出空位图
        Bitmap output = Bitmap.createBitmap(DeviceInfo.dpToPx(context, 30), DeviceInfo.dpToPx(context, 30), Bitmap.Config.ARGB_8888);

        // 在画布上绘制圆形图片
        Canvas canvas = new Canvas(output);

        // An opaque disk filling the square marks the pixels to keep.
        canvas.drawCircle(DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 15), paint);

        // 设置两张图片相交时的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, the bitmap is kept only where the disk was drawn, so the corners stay
        // transparent.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 加载一定比例缩放的轮播图片
     *
     * @param context
     * @param imageView 显示图片的iv控件
     * @param imageUrl  图片地址
     */
    public void loadScaledBanner(Context context, ImageView imageView, String imageUrl) {
        // 设置ImageView宽高，显示比例 8:15
        int vw = DeviceInfo.getDisplayMetrics2(context).widthPixels - DeviceInfo.dpToPx(context, 72);
        // Width is the screen width less 72 dp, and height is 8/15 of that, multiplied before
        // dividing. With a 1080 px screen and 216 px for 72 dp, vw = 864 and vh = 6912/15 = 460
        // after truncation.
        int vh = (vw * 8) / 15;

        // The cast requires the view's parent to be a LinearLayout; other layout params throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = vw;
        layoutParams.height = vh;
        imageView.setLayoutParams(layoutParams);

        // 读取网络图片
        loadRounded(imageUrl, imageView, 9);
    }


    /***
     * 根据ID从raw文件夹读取图片
     *
     * @param ctx
     * @param id
     * @return
     */
    public static Bitmap decodeRawResource(Context ctx, int id) {
        Bitmap bmp = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // The stream is closed in the finally block even when decoding throws; a failure to close
        // is only printed.
        InputStream is = ctx.getResources().openRawResource(id);
        try {
            bmp = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the stream cannot be decoded as an image.
        return bmp;
    }


    /**
     * 生成二维码图片
     *
     * @param context    上下文
     * @param command    分享用户ID
     * @param showQrCode 显示图片的ImageView
     * @param width      图片宽度
     * @param height     图片高度
     */
    public String createShareQrCode(final Context context, final ImageView showQrCode, final String command, final int width, final int height) {
        // command goes into the query as the userId value, next to region and language codes from
        // LocaleUtils.
        final String url = "http://www.share-app.example/appLinks/user/share?userId=" + command + "&zone=" + LocaleUtils.getRegionCode() + "&os=android&lang=" + LocaleUtils.getCurrencyLanguage();

        LogUtils.logError("=====二维码：" + url);

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return encodeQr(params);
            }

            /**
             * 在主线程对读取到的图片进行操作
             *
             * @param bitmap 读取到的图片
             */
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showQr(bitmap);
            }

            /**
             * 生成二维码图片
             *
             * @param params
             * @return
             */
            protected Bitmap encodeQr(Void... params) {
                // Encoding runs on the worker thread with the requested width and height.
                return QrCodeEncoder.encode(url, width, height);
            }

            /**
             * 在主线程显示生成的二维码图片
             *
             * @param bitmap
             */
            protected void showQr(Bitmap bitmap) {
                // A null bitmap from the encoder is reported with a toast, and the view is left
                // unchanged.
                if (bitmap != null) {
                    showQrCode.setImageBitmap(bitmap);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.qr_code_error));
                }
            }
        }.execute();

        // The URL is returned at once, before the QR bitmap exists; the view is updated later in
        // onPostExecute.
        return url;
    }
}

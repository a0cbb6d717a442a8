/*
 * Lets the user crop an image file and hands the saved crop's path back to the caller. initView
 * must run before processLogic, because the decode reads the screen size and the "path" extra that
 * initView stores. The decoded bitmap is given to CropImageView and to a CropController, which
 * share progressHandler so the controller can show or hide a centred ProgressBar. Save has the
 * controller crop and save, returns the resulting path under "path" with RESULT_OK and finishes.
 * Cancel finishes without setting a result.
 */
package com.belleno.walkup.utils.crop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.utils.ToastUtils;

/**
 * 图片裁剪页面
 *
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overwritten in initView with the "path" extra, which names the file that loadSourceImage
     * decodes.
     */
    private String imagePath = "CropImageActivity";
    private CropImageView cropView;
    private Button saveButton, cancelButton;
    private ProgressBar progressBar;
    /**
     * 当前剪切的图片
     */
    private Bitmap sourceBitmap;
    private String extraText = "";
    /**
     * Screen size in pixels, filled by readScreenSize and used as the target bounds for
     * decodeSampledBitmap; both stay 0 until initView runs.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * Created only when decoding succeeds; the save click relies on it to crop and save.
     */
    private CropController cropper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_crop_image);
        // 获取屏幕大小
        readScreenSize();
        // 读取extra数据
        imagePath = getIntent().getStringExtra("path");
        // 获取组件
        cropView = (CropImageView) findViewById(R.id.view_crop_image);
        saveButton = (Button) findViewById(R.id.btn_crop_save);
        cancelButton = (Button) findViewById(R.id.btn_crop_cancel);
    }

    @Override
    protected void setListener() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        loadSourceImage();
    }

    /**
     * 读取资源图片
     */
    private void loadSourceImage() {
        try {
            sourceBitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);
            if (sourceBitmap == null) {
                ToastUtils.showToast(this, this.getString(R.string.photo_not_found));
                // finish only schedules closing, so execution still falls through to
                // createProgressBar below.
                finish();
            } else {
                // 设置裁剪图片
                setupCropper(sourceBitmap);
            }
        } catch (Exception e) {
            ToastUtils.showToast(this, this.getString(R.string.photo_not_found));
            finish();
        }

        // 设置ProgressBar
        createProgressBar();
    }

    /**
     * 缩放获取读取图片宽高
     *
     * @param filePath  文件地址
     * @param exactW 	精确宽度
     * @param exactH 	精确高度
     *
     * */
	public Bitmap decodeSampledBitmap(String filePath, int exactW, int exactH) {
        Bitmap bitmap = null;
        try {
            // / 通过这个bitmap获取图片的宽和高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 不读图，只读取尺寸
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
            // no pixels.
            BitmapFactory.decodeFile(filePath, options);

            // 原图宽高
            int sampledW = options.outWidth;
            int sampledH = options.outHeight;
            double ratio;
            // 当图片本身尺寸大于自定义宽高
            if (sampledW >= exactW && sampledH >= exactH) {
                // The image is shrunk only when both sides reach the target. The longer side then
                // sets the ratio, and the other target side is rescaled to keep the aspect. For a
                // 4000x3000 file on a 1080x1920 screen, ratio = 4000/1080 ≈ 3.70 and exactH
                // becomes 810.
                if (sampledW > sampledH) {
                    ratio = (double) sampledW / exactW;
                    exactH = (int) (sampledH / ratio);
                } else {
                    ratio = (double) sampledH / exactH;
                    exactW = (int) (sampledW / ratio);
                }
            } else {
                // An image smaller than the target in either dimension, e.g. 800x600 on that
                // screen, keeps ratio 0 and is decoded at full size.
                ratio = 0;
                exactH = sampledH;
                exactW = sampledW;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Truncating and then adding 1 gives sample size 4 for ratio 3.70 (decoding about
            // 1000x750), 1 for ratio 0, and 3 for an exact ratio of 2.0.
            opt.inSampleSize = ((int) ratio) + 1;
            opt.inJustDecodeBounds = false;
            opt.outHeight = exactH;
            opt.outWidth = exactW;
            bitmap = BitmapFactory.decodeFile(filePath, opt);
		} catch (Exception e) {
		}
		// Null when the file cannot be decoded or anything throws, since the exception is
		// swallowed; loadSourceImage treats null as not found.
		return bitmap;
	}

    /**
     * 获取屏幕大小
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the default display's metrics, so the values are pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * The handler is bound to the thread that creates the activity, so handleMessage runs there
     * and may change progressBar. It is passed to CropController in setupCropper.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示进度条
                case 2000:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // 隐藏进度条
                case 2001:
                    // Dropping any pending show message keeps a delayed show posted before the
                    // hide from making the bar visible again.
                    progressHandler.removeMessages(2000);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * 设置裁剪图片
     *
     * @param bitmap 图片
     */
    private void setupCropper(Bitmap bitmap) {
        cropView.clear();
        cropView.setImageBitmap(bitmap);
        cropView.setImageBitmapResetBase(bitmap, true);

        // The controller receives the view and the handler, which is how it reports progress back
        // to this activity.
        cropper = new CropController(this, cropView, progressHandler);
        cropper.startCrop(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_save:
                // 保存手动裁剪下来的图片
                String path = cropper.saveImage(cropper.cropImage());
                Intent i = new Intent();
                i.putExtra("path", path);
                // 将结果携带回上一个Activity
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.btn_crop_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 显示在屏幕中部的ProgressBar
     */
    protected void createProgressBar() {
        // Added over the layout with addContentView rather than declared in it, centred and hidden
        // until message 2000 arrives.
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addContentView(progressBar, params);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sourceBitmap != null) {
            // Only this activity's reference to the decoded bitmap is released.
            sourceBitmap = null;
        }
    }
}

/*
 * Fragment-based counterpart of BaseActivity with a smaller setup. onCreate builds the HTTP,
 * bitmap and sound helpers and the shared bundle but opens no database and tracks no activity
 * list. Its static lastClickTime is separate from BaseActivity's clickTime.
 */
package com.belleno.walkup.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belleno.walkup.R;
import com.belleno.walkup.base.http.StepHttpRequest;
import com.belleno.walkup.base.utils.HttpBitmapUtils;
import com.belleno.walkup.base.utils.SoundsUtils;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private static long lastClickTime; // 全局的点击时间

    /**
     * 如果为true，在下次点击时间前忽略点击事件
     **/
    private boolean ignoreClick;

    protected Bundle myBundle; // 全局Bundle

    public Handler handler;

    public SoundsUtils soundsUtils;
    public HttpBitmapUtils bitmapUtils;
    public StepHttpRequest httpRequest;


    /**
     * 是否忽略本次点击事件
     */
    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        soundsUtils.startSounds(3);
    }

    @Override
    public void onClick(View v) {

        long current = SystemClock.elapsedRealtime();

        // Records the time when clicks are not ignored or at least 1000 ms have passed.
        if (!isIgnoreClick() || current - lastClickTime >= 1000L) {
            lastClickTime = current;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base2);

        // Unlike BaseActivity, no step context is set on this request helper.
        if (httpRequest == null)
            httpRequest = new StepHttpRequest();

        if (bitmapUtils == null) {
            bitmapUtils = new HttpBitmapUtils();
        }

        // Never null afterwards: saved state, else intent extras, else an empty Bundle.
        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        if (myBundle == null) {
            myBundle = new Bundle();
        }

        if (soundsUtils == null)
            soundsUtils = new SoundsUtils(this);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending runnables so none run after destroy.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Runs a three-page, non-cancelable guide in a dialog. A tap on the first page moves to the
 * second, the second counts steps from accelerometer samples, and the third closes the dialog and
 * calls FinishListener.onFinish. show() replaces the content view and builds the pages in order;
 * buildReleasePage uses the sensorDetector created by buildCollectPage, so that order matters.
 * SensorStepDetector keeps samples at least 100 ms apart, turns the change between them into a
 * speed figure and calls each registered StepCallback when it passes the threshold; the
 * collect-page callback increments the dialog's steps field and updates the progress arc.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shinelw.library.ColorArcProgressBar;
import com.belleno.walkup.R;
import com.belleno.walkup.adapter.VisaPagerAdapter;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.MyViewPaper;

import java.util.ArrayList;
import java.util.List;

public class GuideEnergyDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private MyViewPaper viewPager;
    private VisaPagerAdapter pagerAdapter;
    private List<View> pages;

    /**
     * One span instance, built from a resource colour, is applied to the lead text of each page.
     */
    private ForegroundColorSpan highlightSpan;

    private TextView energyText;
    private RelativeLayout energyLayout;

    private TextView collectText;
    private TextView stepText;
    private ColorArcProgressBar progressBar;
    private SensorStepDetector sensorDetector;


    private TextView releaseText;
    private TextView nextButton;
    FinishListener listener;

    public GuideEnergyDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();

        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fcff13));
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Each show() call replaces the content view with a fresh pager, rebuilds all pages and,
        // inside buildCollectPage, creates and starts a new detector.
        window.setContentView(R.layout.guide_energy_parent);

        viewPager = (MyViewPaper) window.findViewById(R.id.vp_guide_energy);

        pagerAdapter = new VisaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        pages = new ArrayList<>();

        // buildCollectPage must run before buildReleasePage, which calls sensorDetector; the
        // reverse order would reach a null field.
        pages.add(buildEnergyPage());
        pages.add(buildCollectPage());
        pages.add(buildReleasePage());

        pagerAdapter.setPages(pages);
        viewPager.setCurrentItem(0);


    }


    /**
     * 构造体力页
     */
    private View buildEnergyPage() {

        View page1 = LayoutInflater.from(context).inflate(R.layout.guide_energy1, null);

        energyText = (TextView) page1.findViewById(R.id.tv_energy1_container);
        energyLayout = (RelativeLayout) page1.findViewById(R.id.rl_energy);
        TextView energy1Desc = (TextView) page1.findViewById(R.id.tv_energy1_desc);

        // Span offsets are fixed character positions in the localized string; if a translation is
        // shorter than the end offset, setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString1 = new SpannableString(context.getString(R.string.guide_your_container));
        if (LocaleUtils.isCurrencyChinese()) {
            spannableString1.setSpan(highlightSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString1.setSpan(highlightSpan, 13, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        energyText.setText(spannableString1);

        // Extra spacing 0 with multiplier 1 gives plain single spacing for non-Chinese text and
        // overrides what the layout sets.
        if (!LocaleUtils.isCurrencyChinese()) {
            energy1Desc.setLineSpacing(0, 1);
        }

        energyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                viewPager.setCurrentItem(1);
            }
        });
        return page1;
    }

    /**
     * 构造采集页
     */
    private View buildCollectPage() {
        View page2 = LayoutInflater.from(context).inflate(R.layout.guide_energy2, null);

        progressBar = (ColorArcProgressBar) page2.findViewById(R.id.cpb_guide_energy2);

        collectText = (TextView) page2.findViewById(R.id.tv_energy2_collect);
        stepText = (TextView) page2.findViewById(R.id.tv_energy2_step);


        SpannableString spannableString2 = new SpannableString(context.getString(R.string.guide_walk_collect));
        if (LocaleUtils.isCurrencyChinese()) {
            spannableString2.setSpan(highlightSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString2.setSpan(highlightSpan, 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        collectText.setText(spannableString2);


        // The arc is scaled to 15 steps, while the callback below acts only once steps exceeds 15,
        // that is, on the 16th detected step.
        progressBar.setMaxValues(15);

        sensorDetector = new SensorStepDetector(context);
        sensorDetector.addCallback(new StepCallback() {
            @Override
            public void onStep() {
                steps++;
                progressBar.setCurrentValues(steps);
                stepText.setText("" + steps);
                if (steps > 15) {
                    sensorDetector.stop();
                    viewPager.setCurrentItem(3);
                }
            }
        });
        // start() throws UnsupportedOperationException when there is no sensor service, no
        // accelerometer, or registration fails, and that exception propagates out of show().
        sensorDetector.start();

        return page2;
    }

    /**
     * 构造释放页
     */
    private View buildReleasePage() {
        View page3 = LayoutInflater.from(context).inflate(R.layout.guide_energy3, null);

        releaseText = (TextView) page3.findViewById(R.id.tv_energy3_release);
        nextButton = (TextView) page3.findViewById(R.id.tv_guide_next_step);

        sensorDetector.removeCallback(new StepCallback() {
            @Override
            public void onStep() {

            }
        });

        SpannableString spannableString3 = new SpannableString(context.getString(R.string.guide_quick_release));
        if (LocaleUtils.isCurrencyChinese()) {
            spannableString3.setSpan(highlightSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString3.setSpan(highlightSpan, 4, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        releaseText.setText(spannableString3);

        // The last page's button dismisses first and then calls onFinish, so the listener runs
        // with the dialog already closed.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                dialog.dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });

        return page3;
    }

    public void setListener(FinishListener finishListener) {
        this.listener = finishListener;
    }

    /**
     * 监听引导完成
     */
    public interface FinishListener {
        public void onFinish();
    }


    /**
     * Step counter kept on the dialog rather than on the detector; only the collect-page callback
     * increments it.
     */
    int steps = 0;

    public interface StepCallback {
        public void onStep();
    }


    // 传感器步数检测
    public class SensorStepDetector implements SensorEventListener {
        SensorManager sensorManager;
        Context context;
        ArrayList<StepCallback> callbacks;
        float lastX, lastY, lastZ;
        /**
         * Compared with the scaled speed in onSensorChanged; it is public, so callers can change
         * the sensitivity.
         */
        public int threshold = 3000;    // 步数检测阈值
        long lastTime;

        public SensorStepDetector(Context context) {
            this.context = context;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            callbacks = new ArrayList<>();
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;
            // Samples less than 100 ms after the last kept one are dropped entirely, without
            // updating lastX, lastY or lastZ.
            if (timeDiff >= 100) {
                lastTime = currentTime;

                float x = event.values[0],
                        y = event.values[1],
                        z = event.values[2];
                float dx = x - lastX,
                        dy = y - lastY,
                        dz = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;

                // speed is the length of the change vector divided by the elapsed ms, times 10000.
                // Over 100 ms this is 100 times the change, so with threshold 3000 a change above
                // 30 m/s² counts; over 200 ms it must exceed 60. On the first event lastTime is 0,
                // so the huge timeDiff gives a speed near zero and the sample only seeds lastX,
                // lastY and lastZ.
                float speed = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) / timeDiff * 10000.0);
                if (speed > threshold) {
                    notifyStep();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        /**
         * Duplicates, as judged by equals, are ignored, so one callback is notified at most once
         * per detected step.
         */
        public void addCallback(StepCallback cb) {
            if (!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
        }

        public void removeCallback(StepCallback cb) {
            callbacks.remove(cb);
        }

        /**
         * Each failure case throws UnsupportedOperationException instead of returning a status.
         * SENSOR_DELAY_GAME delivers events far more often than the 100 ms gate keeps.
         */
        public void start() {
            if (sensorManager == null) {
                throw new UnsupportedOperationException();
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor == null) {
                throw new UnsupportedOperationException();
            }
            if (!sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Unregisters this listener from all sensors; a null manager is skipped.
         */
        public void stop() {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        }

        private void notifyStep() {
            for (StepCallback cb : callbacks) {
                cb.onStep();
            }
        }
    }


}

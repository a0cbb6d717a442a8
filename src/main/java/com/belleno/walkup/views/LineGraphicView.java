/*
 * Plots a list of daily step records as a polyline inside the padded view. The step axis runs from
 * 0 at the bottom to the largest count at the top, and days are spaced evenly across the width. A
 * margin of two text heights is left on each side for the labels. setData replaces the list and
 * redraws.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belleno.walkup.beans.DayStepInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Line graph of daily steps: one point per day from left to right, the highest day at the top,
 * each point labelled with its step count and the first and last dates below the line.
 */
public class LineGraphicView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<DayStepInfo> days = new ArrayList<>();

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0xfe, 0x97, 0x53));
        pointPaint.setColor(Color.rgb(0xfe, 0x97, 0x53));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<DayStepInfo> days) {
        // A null list is stored as an empty list, which onDraw draws as nothing.
        this.days = days != null ? days : new ArrayList<DayStepInfo>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = days.size();
        if (count == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        // The plot area is inset by two text heights on every side so that count labels above
        // points and date labels below the line stay inside the view.
        float left = getPaddingLeft() + textHeight * 2;
        float right = getWidth() - getPaddingRight() - textHeight * 2;
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        // Starting at 1 keeps the division below away from zero; if every day has 0 steps, all
        // points sit on the bottom line.
        int max = 1;
        for (DayStepInfo day : days) {
            max = Math.max(max, day.getStepNum());
        }
        // Example: a 300 px wide plot area with 4 days gives 100 px between points.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        float radius = linePaint.getStrokeWidth() * 1.5f;
        path.reset();
        for (int i = 0; i < count; i++) {
            DayStepInfo day = days.get(i);
            // A single day is placed in the middle of the width.
            float x = count > 1 ? left + step * i : (left + right) / 2;
            // Example: with bottom 300, top 100 and a maximum of 10000, a day of 5000 steps is
            // drawn at y = 300 - 200 × 0.5 = 200.
            float y = bottom - (bottom - top) * day.getStepNum() / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, radius, pointPaint);
            // The count sits two point radii above the point.
            canvas.drawText(String.valueOf(day.getStepNum()), x, y - radius * 2, textPaint);
        }
        canvas.drawPath(path, linePaint);
        // Only the first and the last dates are labelled, centred under the two ends of the line.
        canvas.drawText(String.valueOf(days.get(0).getDate()), left, bottom + textHeight * 1.5f, textPaint);
        if (count > 1) {
            canvas.drawText(String.valueOf(days.get(count - 1).getDate()), right, bottom + textHeight * 1.5f, textPaint);
        }
    }
}

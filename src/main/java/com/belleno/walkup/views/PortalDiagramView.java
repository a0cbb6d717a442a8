/*
 * Draws a chapter map scaled to the view's width, with its city markers and stars, plus a
 * traveller dot and an optional countdown bubble drawn in screen space on top. The traveller's
 * place comes from the current city id in PreferenceStore and the progress field, which
 * startAnimation drives from the previous city to the current one. setTimer runs a CountDownTimer
 * that redraws the bubble each second and, at zero, writes the time left into the stored spot
 * info. Touches either scroll the map vertically or, when the finger barely moved, hit-test the
 * bubble and then the markers.
 */
package com.belleno.walkup.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belleno.walkup.activities.PortalMapActivity;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.ChapterInfo;
import com.belleno.walkup.beans.MarkerInfo;
import com.belleno.walkup.beans.PortalTransport;
import com.belleno.walkup.beans.SpotCityInfo;
import com.belleno.walkup.beans.StarMarker;
import com.belleno.walkup.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter map of a door journey: the map image fitted to the view's width and scrolled
 * vertically by dragging, the city markers with their stars, and the traveller between the
 * previous and the current city. While a trip runs, a countdown bubble floats over the
 * traveller. Marker coordinates are in map-image pixels.
 */
public class PortalDiagramView extends View {

    /**
     * Moves the traveller towards the current city; null until a trip is animated.
     */
    public ValueAnimator animator;

    /**
     * Stored by setmActivity and not read anywhere else in the view.
     */
    private PortalMapActivity mActivity;
    private ChapterInfo chapterInfo;
    private List<ChapterCityInfo> cityList = new ArrayList<>();
    private List<PortalTransport> transports;
    private Bitmap mapBitmap;
    private List<MarkerInfo> markerList = new ArrayList<>();
    /**
     * One-shot request, cleared by the first draw that has a height to centre within.
     */
    private boolean canMoveToCenter;
    /**
     * Scroll offset in view pixels, not map pixels; clamped to 0..getMaxScroll() on every draw and
     * drag.
     */
    private float scrollTop;
    /**
     * Share of the way from the previous city to the current one; 1 puts the traveller at the
     * current city.
     */
    private float progress = 1f;
    /**
     * Progress kept by setAnimatorValue; -1 means nothing has been kept.
     */
    private float savedProgress = -1f;

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown; while it is 0 no bubble is drawn.
     */
    private Integer timer = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint travellerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bubble bounds from the last draw, reused by handleTap to detect taps on the bubble.
     */
    private final RectF bubbleRect = new RectF();
    /**
     * Where the gesture began, for telling taps from drags, and the previous y, for scrolling by
     * each move's delta.
     */
    private float downX, downY, lastY;
    private boolean moved;

    private OnMarkerItemClickListener markerItemClickListener;
    private OnTimerPopClickListener timerPopClickListener;
    private OnFinishCountTimerListener finishCountTimerListener;

    public PortalDiagramView(Context context) {
        this(context, null);
    }

    public PortalDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        travellerPaint.setColor(Color.rgb(0xfe, 0x97, 0x53));
        bubblePaint.setColor(Color.argb(0xcc, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only stores the references; a null city list becomes an empty one, so traveller and tap
     * lookups find nothing.
     */
    public void setmActivity(PortalMapActivity activity, ChapterInfo chapterInfo,
                             List<ChapterCityInfo> cityList, List<PortalTransport> transports) {
        this.mActivity = activity;
        this.chapterInfo = chapterInfo;
        this.cityList = cityList != null ? cityList : new ArrayList<ChapterCityInfo>();
        this.transports = transports;
    }

    public void setScaleImageBitmap(Bitmap bitmap) {
        this.mapBitmap = bitmap;
        invalidate();
    }

    /**
     * With true, the next draw scrolls the map so that the current city is in the middle.
     */
    public void setCanMoveToCenter(boolean canMoveToCenter) {
        this.canMoveToCenter = canMoveToCenter;
        invalidate();
    }

    public void setMarkerInfoList(List<MarkerInfo> markerList) {
        this.markerList = markerList != null ? markerList : new ArrayList<MarkerInfo>();
        invalidate();
    }

    /**
     * Invalidates the view it is given, which need not be this one.
     */
    public void refresh(PortalDiagramView view) {
        view.invalidate();
    }

    /**
     * Animates the traveller to the current city. A trip of durationMillis left starts where its
     * elapsed share puts it; quick runs from where the traveller stands now.
     */
    public void startAnimation(int durationMillis, boolean quick) {
        // Example: a required time of 600 s and 150000 ms left give start = 1 - 150000/600000 =
        // 0.75, so the traveller begins three quarters of the way along.
        float start = progress;
        if (!quick) {
            int needMillis = PreferenceStore.getInstance().getInt(PreferenceStore.F_need_time, 0) * 1000;
            start = needMillis > 0 ? 1f - (float) durationMillis / needMillis : 0f;
            // A kept progress further along wins, so a resumed trip never moves backwards.
            if (savedProgress >= 0) {
                start = Math.max(start, savedProgress);
            }
        }
        // Keeps start within 0..1, for instance when more time is left than the required time or
        // when no required time is stored.
        start = Math.max(0f, Math.min(1f, start));
        // Any earlier animation is removed first so two animators never write progress at once.
        releaseAnimation();
        animator = ValueAnimator.ofFloat(start, 1f);
        // Negative time left is treated as 0, since ValueAnimator rejects a negative duration.
        animator.setDuration(Math.max(0, durationMillis));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Setting progress before start lets a draw that comes before the first update already
        // show the start point.
        progress = start;
        animator.start();
    }

    /**
     * Keeps how far the traveller got, so a trip resumed later does not jump back.
     */
    public void setAnimatorValue() {
        // Only a running animation has a meaningful value; otherwise the kept progress stays as it
        // is.
        if (animator != null && animator.isRunning()) {
            savedProgress = (Float) animator.getAnimatedValue();
        }
    }

    /**
     * Stops the animation without telling its listeners that it ended.
     */
    public void releaseAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, so cancelling fires no update or end callbacks.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Starts the countdown bubble; at zero the trip's time left becomes 0 in the shared spot info
     * (which the activity reads) and in the preferences, and the listener is told.
     */
    public void setTimer(int millis) {
        // Any earlier countdown is stopped so only one timer updates the field.
        cancelTimer();
        timer = millis;
        // Ticks once per second; each tick stores the time left and redraws the bubble.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer = (int) millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                timer = 0;
                // Clearing the reference lets a later cancelTimer see that no timer is running.
                countDownTimer = null;
                PreferenceStore store = PreferenceStore.getInstance();
                SpotCityInfo spot = store.getSpotCityInfo();
                spot.setSurplusTime(0);
                store.saveSpotCityInfo(spot);
                invalidate();
                if (finishCountTimerListener != null) {
                    finishCountTimerListener.onFinish();
                }
            }
        };
        countDownTimer.start();
        invalidate();
    }

    public Integer getTimer() {
        return timer;
    }

    /**
     * Also sets timer to 0, which hides the bubble on the next draw.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        timer = 0;
        invalidate();
    }

    public void setOnMarkerItemClickListener(OnMarkerItemClickListener listener) {
        this.markerItemClickListener = listener;
    }

    public void setOnTimerPopClickListener(OnTimerPopClickListener listener) {
        this.timerPopClickListener = listener;
    }

    public void setOnFinishCountTimerListener(OnFinishCountTimerListener listener) {
        this.finishCountTimerListener = listener;
    }

    private float getMapScale() {
        // Without a bitmap, or with a zero-width one, the map is not scaled.
        if (mapBitmap == null || mapBitmap.getWidth() == 0) {
            return 1f;
        }
        // Example: a 1000 px wide map in a 500 px wide view gives 0.5.
        return (float) getWidth() / mapBitmap.getWidth();
    }

    private float getMaxScroll() {
        if (mapBitmap == null) {
            return 0;
        }
        // Example: a 4000 px tall map at scale 0.5 is 2000 px tall; in an 800 px high view it can
        // scroll by 1200 px. A map shorter than the view cannot scroll.
        return Math.max(0, mapBitmap.getHeight() * getMapScale() - getHeight());
    }

    /**
     * Linear search; the first city with a matching id wins, and -1 means none matches.
     */
    private int indexOfCity(int cityId) {
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).ChapterCityId == cityId) {
                return i;
            }
        }
        return -1;
    }

    private PointF cityPoint(int index) {
        ChapterCityInfo city = cityList.get(index);
        if (city.chapterCityPoint == null) {
            return new PointF();
        }
        // Coordinates are kept as strings and parsed on each call; a text that is not a number
        // makes parseFloat throw NumberFormatException.
        return new PointF(Float.parseFloat(city.chapterCityPoint.x), Float.parseFloat(city.chapterCityPoint.y));
    }

    /**
     * Where the traveller stands in map pixels: between the city before the current one and the
     * current one, by the animation's progress; null before the chapter's cities are known.
     */
    private PointF travellerPoint() {
        // With no stored city id the lookup uses 0.
        int index = indexOfCity(PreferenceStore.getInstance().getInt(PreferenceStore.CityId, 0));
        if (index < 0) {
            // An unknown current city puts the traveller at the first city.
            return cityList.isEmpty() ? null : cityPoint(0);
        }
        PointF to = cityPoint(index);
        // The first city has no city before it to travel from.
        if (index == 0 || progress >= 1f) {
            return to;
        }
        PointF from = cityPoint(index - 1);
        // Example: from (100,200) to (300,400) at progress 0.25 gives (150,250).
        return new PointF(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapBitmap == null) {
            return;
        }
        float scale = getMapScale();
        PointF traveller = travellerPoint();
        // Waits until the view has a height, since centring needs it; the request is cleared even
        // when there is no traveller to centre on.
        if (canMoveToCenter && getHeight() > 0) {
            if (traveller != null) {
                // Example: a traveller at map y 2000 with scale 0.5 in an 800 px view gives 1000 -
                // 400 = 600, before clamping.
                scrollTop = traveller.y * scale - getHeight() / 2f;
            }
            canMoveToCenter = false;
        }
        // Clamping on every draw also corrects the offset after the bitmap or the view size
        // changes.
        scrollTop = Math.max(0, Math.min(getMaxScroll(), scrollTop));

        canvas.save();
        // Translating before scaling keeps scrollTop in view pixels, while marker positions below
        // stay in map pixels.
        canvas.translate(0, -scrollTop);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mapBitmap, 0, 0, paint);
        for (MarkerInfo marker : markerList) {
            if (marker.bitmap != null) {
                // Marker bitmaps are centred on their left and top values, which are map
                // coordinates and not corners.
                canvas.drawBitmap(marker.bitmap, marker.left - marker.bitmap.getWidth() / 2f,
                        marker.top - marker.bitmap.getHeight() / 2f, paint);
            }
            if (marker.starMarkers != null) {
                for (StarMarker star : marker.starMarkers) {
                    if (star.starBitmap != null) {
                        canvas.drawBitmap(star.starBitmap, star.starLeft - star.starBitmap.getWidth() / 2f,
                                star.starTop - star.starBitmap.getHeight() / 2f, paint);
                    }
                }
            }
        }
        canvas.restore();

        // Drawn after restore, in view coordinates, so the dot and bubble keep their size whatever
        // the map's scale.
        if (traveller != null) {
            float x = traveller.x * scale;
            float y = traveller.y * scale - scrollTop;
            // The dot's radius equals the text size, so it grows with the density.
            float radius = textPaint.getTextSize();
            canvas.drawCircle(x, y, radius, travellerPaint);
            if (timer != null && timer > 0) {
                // Whole seconds, rounded down.
                String text = formatTime(timer / 1000);
                float halfWidth = textPaint.measureText(text) / 2 + radius / 2;
                // The bubble spans from 4 to 1.5 radii above the traveller's centre and is as wide
                // as the text plus one radius.
                bubbleRect.set(x - halfWidth, y - radius * 4, x + halfWidth, y - radius * 1.5f);
                canvas.drawRoundRect(bubbleRect, radius / 2, radius / 2, bubblePaint);
                // Shifting by half of descent plus ascent centres the text vertically in the
                // bubble.
                canvas.drawText(text, x, bubbleRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            } else {
                // An empty rect stops taps from hitting a bubble that is no longer drawn.
                bubbleRect.setEmpty();
            }
        }
    }

    /**
     * Example: 3725 s gives "1:02:05" and 125 s gives "02:05".
     */
    private static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs)
                : String.format("%02d:%02d", minutes, secs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                moved = false;
                // Returning true on down is needed to receive the move and up events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Past 10 px of travel in either direction the gesture counts as a drag and will
                // not be treated as a tap.
                if (Math.abs(event.getY() - downY) > 10 || Math.abs(event.getX() - downX) > 10) {
                    moved = true;
                }
                // Moving the finger up scrolls the map down, by the distance moved since the last
                // event.
                scrollTop = Math.max(0, Math.min(getMaxScroll(), scrollTop + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that stayed within 10 px counts as a tap at its release point.
                if (!moved) {
                    handleTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void handleTap(float x, float y) {
        PreferenceStore store = PreferenceStore.getInstance();
        int currentIndex = indexOfCity(store.getInt(PreferenceStore.CityId, 0));
        // The bubble is checked before the markers, so a tap over both goes to the bubble.
        if (!bubbleRect.isEmpty() && bubbleRect.contains(x, y)) {
            if (timerPopClickListener != null && currentIndex >= 0) {
                timerPopClickListener.onTimerPopClick(cityList.get(currentIndex));
            }
            return;
        }
        float scale = getMapScale();
        float mapX = x / scale;
        // Converts the tap into map pixels by adding the scroll offset and undoing the scale.
        float mapY = (y + scrollTop) / scale;
        for (MarkerInfo marker : markerList) {
            if (marker.bitmap == null) {
                continue;
            }
            float halfWidth = marker.bitmap.getWidth() / 2f;
            float halfHeight = marker.bitmap.getHeight() / 2f;
            // The hit box is the marker bitmap's size in map pixels, centred on the marker.
            if (Math.abs(mapX - marker.left) <= halfWidth && Math.abs(mapY - marker.top) <= halfHeight) {
                // Marker ids are matched against chapter city ids; a marker with no matching city
                // is ignored but still ends the search.
                int index = indexOfCity(marker.id);
                if (index >= 0 && markerItemClickListener != null) {
                    // Cities before the current one are reached; the current one once its arrival
                    // is recorded.
                    boolean isArrived = index < currentIndex || (index == currentIndex
                            && TextUtils.equals(store.getString(PreferenceStore.F_is_arrive, null), "1"));
                    markerItemClickListener.onMarkerItemClick(isArrived, cityList.get(index));
                }
                // The first marker hit in list order takes the tap.
                return;
            }
        }
    }

    public interface OnMarkerItemClickListener {
        void onMarkerItemClick(boolean isArrived, ChapterCityInfo chapterCityInfo);
    }

    public interface OnTimerPopClickListener {
        void onTimerPopClick(ChapterCityInfo chapterCityInfo);
    }

    public interface OnFinishCountTimerListener {
        void onFinish();
    }
}

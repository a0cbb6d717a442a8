/*
 * Custom View that draws a daily step trend as a smoothed line with markers, plus a bubble showing
 * a day's count after a tap. initData sizes the view at one seventh of the screen width per entry
 * and prepares the stroke paint, path and small marker bitmap. On each draw, drawLine computes the
 * column positions, keeps the entries dated before now, turns step counts into heights above a
 * baseline at y 350 scaled against max times 240, and draws a lead-in segment, the curves from
 * drawScrollLine and the markers. onTouchEvent picks the tapped column into local and sets
 * isDrawPop, which makes onDraw add drawPopStep's bubble.
 */
package com.belleno.walkup.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.DiagramPoint;
import com.belleno.walkup.base.bean.WeekStepNum;
import com.belleno.walkup.base.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * WalkUp 步数走势图绘制
 * 
 * 
 */
public class DiaryDiagram extends View {
	private Paint paint;
	private Path path;
	private float y;
	private Bitmap bitmap_point;
	private int type;
	/** 获取数据的list */
	private List<WeekStepNum> list;
	List<DiagramPoint> drawPointList;
	private float avgWidth;
	/**
	 * Largest count found in list1; it is only ever raised, never lowered, across draws.
	 */
	int max;
	boolean isDrawPop;
	/**
	 * Index of the tapped point, used by drawPopStep for both position and count.
	 */
	int local;
	/**
	 * Left edge of each marker bitmap, rebuilt on every drawLine.
	 */
	float[] x;
	/**
	 * Height of each point above the baseline; created on the first draw only, sized by list1 at
	 * that time.
	 */
	float[] list_y;
	List<WeekStepNum> list1;
	boolean isFirst;

	/**
	 * Half the marker width, added to x so the lines meet at the marker's centre.
	 */
	float halfBitmap;
	public DiaryDiagram(Context context, List<WeekStepNum> list) {
		super(context);
		this.list = list;
		initData(list);
	}

	/**
	 * Each neighbouring pair is joined by a cubic curve whose control points both sit at the
	 * horizontal midpoint, one at each end's height, so the curve is flat at both points; from
	 * (100,200) to (300,100) the controls are (200,200) and (200,100).
	 */
	private void drawScrollLine(Canvas canvas) {

		for (int i = 0; i < list_y.length - 1; i++) {

			float startX = x[i] + halfBitmap;
			// Screen y grows downward, so a height is subtracted from the baseline.
			float startY = 350 + halfBitmap - list_y[i];
			float stopX = x[i + 1] + halfBitmap;
			float stopY = 350 + halfBitmap - list_y[i + 1];

			float fx = (startX + stopX) / 2;
			float fy = startY;
			float sx = (startX + stopX) / 2;
			float sy = stopY;
			path.reset();
			path.moveTo(startX, startY);

			path.cubicTo(fx, fy, sx, sy, stopX, stopY);
			canvas.drawPath(path, paint);
		}
	}

	static int week;

	/**
	 * Converts Calendar's Sunday=1 to Saturday=7 into a Monday-based 1 to 7, so Sunday gives 7 and
	 * Monday 1; the result is also stored in the static week field. If parsing fails, the calendar
	 * keeps its current instant.
	 */
	public static int getDayOfWeek() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(DateUtils.getNowDate()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int Day_Of_Week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (Day_Of_Week) {
		case 1:
			week = 7;
			break;

		case 2:
			week = 1;
			break;
		case 3:
			week = 2;
			break;
		case 4:
			week = 3;
			break;
		case 5:
			week = 4;
			break;
		case 6:
			week = 5;
			break;
		case 7:
			week = 6;
			break;

		}
		return week;
	}

	/**
	 * Points sit at the centres of equal columns: 1, 3, 5 … half-column widths, shifted
	 * left by half the marker width. With avgWidth 154, the centres are 77, 231 … 1001 for the first
	 * seven. There is one slot per entry, and never fewer than seven.
	 */
	public void drawLine(Canvas canvas) {
		float averageWidth = avgWidth / 2;
		halfBitmap = bitmap_point.getWidth() / 2;
		x = new float[Math.max(7, list.size())];
		for (int i = 0; i < x.length; i++) {
			x[i] = (2 * i + 1) * averageWidth - halfBitmap;
		}

		if (list1 == null) {
			list1 = new ArrayList<WeekStepNum>();
		}
		// list1 is reused and refilled on every draw.
		list1.clear();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		for (WeekStepNum weekStepNum : list) {
			try {
				// A date parses to its midnight, so today also counts: today at 00:00 is earlier
				// than the current time.
				long subDate = sim.parse(weekStepNum.date).getTime() - curDate.getTime();
				if (subDate < 0) {
					list1.add(weekStepNum);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Comparing neighbouring pairs covers every element when list1 has two or more entries;
		// with one entry the loop does not run and max keeps its earlier value.
		for (int i = 0; i < list1.size() - 1; i++) {
			int num1 = list1.get(i).setpnum;
			int num2 = list1.get(i + 1).setpnum;
			if (num1 > num2) {
				if (max <= num1) {
					max = num1;
				}
			} else {
				if (max <= num2) {
					max = num2;
				}
			}
		}
		if (list_y == null) {
			list_y = new float[list1.size()];
		}
		for (int i = 0; i < list_y.length; i++) {
			// A zero max or zero count gives height 0 instead of dividing by zero; otherwise 3000
			// steps against a max of 6000 gives 120 px.
			if (max == 0 || list.get(i).setpnum == 0) {
				y = 0;
			} else {
				y = ((float) list.get(i).setpnum / max) * 240;
			}
			list_y[i] = y;
		}

		// The first segment runs from the left edge at the baseline up to the first point.
		float startX = 0;
		float startY = 350 + halfBitmap;
		float stopX = x[0] + halfBitmap;
		float stopY = 350 + halfBitmap - list_y[0];

		canvas.drawLine(startX, startY, stopX, stopY, paint);
		drawScrollLine(canvas);

		// Today's entry gets the big marker. A marker's top-left is at 350 minus its height, and
		// the lines join at x plus halfBitmap and 350 plus halfBitmap minus the height, which is
		// the marker's centre when the bitmap is square.
		for (int i = 0; i < list_y.length; i++) {
			if (list.get(i).date.equals(DateUtils.getNowDate())) {
				bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_big);
			} else {
				bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_small);
			}
			canvas.drawBitmap(bitmap_point, x[i], 350 - list_y[i], null);
		}
	}

	/**
	 * 绘制当点击该点之后的弹出框
	 * 
	 * @param canvas
	 */
	public void drawPopStep(Canvas canvas) {

		// The bubble sits 1/3.5 of its width left of the marker and one marker height above its
		// top; the count from list1 starts at the marker's left edge, a quarter of a marker height
		// above its top.
		Bitmap bitmap_dia = BitmapFactory.decodeResource(getResources(), R.drawable.info_dialog);
		canvas.drawBitmap(bitmap_dia, x[local] - bitmap_dia.getWidth() / 3.5f, 350 - list_y[local] - bitmap_point.getHeight(), null);
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.ffbe41));
		Typeface fa = Typeface.createFromAsset(getContext().getAssets(), "fonts/Politica_Regular.ttf");
		p.setTypeface(fa);
		p.setTextSize(40.0f);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawText(String.valueOf(list1.get(local).setpnum), x[local], 350 - list_y[local] - bitmap_point.getHeight() / 4, p);

	}

	public void initData(List<WeekStepNum> list2) {
		// With an empty list nothing is prepared, and onDraw's own check keeps drawLine from
		// running.
		if (list2 == null || list2.size() == 0) {
			return;
		}

		WindowManager managers = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width1 = managers.getDefaultDisplay().getWidth();
		// Integer division into seven columns: a 1080 px screen gives 154.
		avgWidth = (width1 / 7);

		paint = new Paint();
		paint.setStrokeWidth(8);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.dbf9ff));
		paint.setAntiAlias(true);
		path = new Path();
		bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_small);
		// Uses this.list, which the constructor sets before calling initData. The view is one
		// column wide per entry, so 14 entries on a 1080 px screen make it 2160 px wide.
		this.setLayoutParams(new ViewGroup.LayoutParams((width1 * (this.list.size()) / 7), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (list == null || list.size() == 0) {
			return;
		}
		// Scheduling the next frame here redraws the view continuously, so a tap shows without
		// onTouchEvent calling invalidate.
		invalidate();
		drawLine(canvas);
		if (isDrawPop) {
			drawPopStep(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		switch (touchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// x always has at least seven entries, so x[1] exists even when there is only one point.
			if (list_y.length == 1) {
				if (x[0] < touchEvent.getX() && x[1] > touchEvent.getX() && 350 - list_y[0] < touchEvent.getY()) {
					isDrawPop = true;
					local = 0;
					bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_big);
				}
				break;
			}
			for (int i = 0; i < list_y.length - 1; i++) {
				// A tap between two markers' left edges selects the left one. For a zero-height
				// point any tap below y 320 counts; otherwise the tap must be below the point's
				// top at 350 minus its height.
				if (x[i] < touchEvent.getX() && x[i + 1] > touchEvent.getX()) {
					if (list_y[i] == 0) {
						if (touchEvent.getY() > 320) {
							isDrawPop = true;
							local = i;
							bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_big);
						}
						break;
					}
					if (350 - list_y[i] < touchEvent.getY()) {
						isDrawPop = true;
						local = i;
						bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_big);
					}
					break;

				} else if (touchEvent.getX() > x[list_y.length - 1] && list_y[i] < touchEvent.getY()) {

					isDrawPop = true;
					local = list_y.length - 1;
					bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.info_diagram_round_big);
					break;
				}
			}

			break;
		}

		default:
			break;
		}
		return super.onTouchEvent(touchEvent);
	}
}

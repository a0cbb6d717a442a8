/*
 * Builds and runs the wheels of a date-time picker. setPicker finds five WheelViews in the given
 * view, fills each with a numeric range and a starting value, and hooks listeners on the year and
 * month wheels that rebuild the day wheel's range whenever either of them changes. The picker type
 * then hides the wheels it does not need and gives all five one text size. Wheel positions are
 * indexes: the year index counts from startYear, month and day from 0, and hour and minute are
 * their own values. getTime turns these indexes back into a date-time string, so setPicker must
 * run before it.
 */
package com.bigkoo.pickerview.d;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class WheelTime {

    /**
     * These are the default year bounds. setStartYear(int) and setEndYear(int) only take effect if they are called
     * before the wheels are built.
     */
    private int startYear = 1990, endYear = 2100;
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TimePickerView.Type type;
    private View view;
    /**
     * All five are null until setPicker looks them up in view.
     */
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    public void setView(View view) {
        this.view = view;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public WheelTime(View view, TimePickerView.Type type) {
        super();
        this.view = view;
        this.type = type;
        setView(view);
    }

    /**
     * Hour and minute start at 0.
     */
    public void setPicker(int year, int month, int day) {
        setPicker(year, month, day, 0, 0);
    }

    /**
     * month is 0-based (0 is January) and day is 1-based. year should lie between startYear and
     * endYear so that its index is valid. For example, with startYear 1990, (2016, 1, 29) selects
     * year index 26, month index 1 (February) and day index 28.
     */
    public void setPicker(int year, int month, int day, int hour, int minute) {

        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        // Kept as strings because the checks below look up String.valueOf of the calendar month
        // number.
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        Context context = view.getContext();
        // 年
        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        yearWheel.setLabel(context.getString(R.string.pickerview_year));// 添加文字
        yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

        // 月
        monthWheel = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.pickerview_month));
        monthWheel.setCurrentItem(month);

        // 日
        dayWheel = (WheelView) view.findViewById(R.id.day);

        // month + 1 turns the index into a calendar month. February is in neither list, so it goes
        // to the leap-year branch, which gives 29 days when the year divides by 4 but not by 100,
        // or divides by 400.
        if (list_big.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
        }
        dayWheel.setLabel(context.getString(R.string.pickerview_day));
        dayWheel.setCurrentItem(day - 1);

        hourWheel = (WheelView) view.findViewById(R.id.hour);
        hourWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));// 添加文字
        hourWheel.setCurrentItem(hour);

        minuteWheel = (WheelView) view.findViewById(R.id.min);
        minuteWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));// 添加文字
        minuteWheel.setCurrentItem(minute);

        // 添加"年"监听
        com.bigkoo.pickerview.b.OnItemSelectedListener wheelListener_year = new com.bigkoo.pickerview.b.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Rebuilds the day range for the month shown, using the newly picked year. Only
                // February depends on the year, so a year change matters only there.
                int year_num = index + startYear;
                int max_day = 31;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
                    max_day = 30;
                } else {
                    // For example, 2000 divides by 400 and gives 29 days, while 1900 divides by
                    // 100 but not by 400 and gives 28.
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
                        max_day = 29;
                    } else {
                        dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
                        max_day = 28;
                    }
                }
                // Keeps the day inside the new range. For example, with February showing, day
                // index 30 (the 31st) and a non-leap year, max_day is 28, so the day moves to
                // index 27, the 28th.
                if (dayWheel.getCurrentItem() > max_day - 1) {
                    dayWheel.setCurrentItem(max_day - 1);
                }
            }
        };
        // 添加"月"监听
        com.bigkoo.pickerview.b.OnItemSelectedListener wheelListener_month = new com.bigkoo.pickerview.b.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Converts the 0-based month index to a calendar month; the year for the February
                // case is read from the year wheel's current index plus startYear.
                int month_num = index + 1;
                int max_day = 31;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
                    max_day = 30;
                } else {
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
                            .getCurrentItem() + startYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
                        max_day = 29;
                    } else {
                        dayWheel.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
                        max_day = 28;
                    }
                }
                // For example, moving from March 31st (day index 30) to April sets max_day to 30
                // and moves the day to index 29, the 30th.
                if (dayWheel.getCurrentItem() > max_day - 1) {
                    dayWheel.setCurrentItem(max_day - 1);
                }
            }
        };
        // From here on, picking a year or a month rebuilds the day range; the start values above
        // were set before the listeners were attached.
        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);

        // 6 remains the size only if type matches none of the cases. Types that show five or four
        // wheels use 18, and those showing fewer use 24.
        int textSize = 6;
        switch (type) {
            case ALL: {
                textSize = 18;
                break;
            }
            case YEAR_MONTH_DAY: {
                textSize = 24;
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            }
            case HOURS_MINS: {
                textSize = 24;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            }
            case MONTH_DAY_HOUR_MIN: {
                textSize = 18;
                yearWheel.setVisibility(View.GONE);
                break;
            }
            case YEAR_MONTH:{
                textSize = 24;
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            }
        }
        // The size is set on every wheel, hidden or not, so switching a wheel back to visible
        // keeps it consistent.
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
    }

    /**
     * Call this only after the five-argument setPicker(...), because that is what creates the wheels.
     */
    public void setCyclic(boolean cyclic){
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Fields are not zero-padded: year index 26, month index 2, day index 4, hour 9 and minute
        // 7 give "2016-3-5 9:7" when startYear is 1990. Hidden wheels still add their current
        // values, for example the start year under HOURS_MINS.
        sb.append(yearWheel.getCurrentItem() + startYear).append("-")
                .append(monthWheel.getCurrentItem() + 1).append("-")
                .append(dayWheel.getCurrentItem() + 1).append(" ")
                .append(hourWheel.getCurrentItem())
                .append(":")
                .append(minuteWheel.getCurrentItem());
        return sb.toString();
    }

}

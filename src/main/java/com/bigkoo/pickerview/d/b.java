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

public class b {

    /**
     * These are the default year bounds. a(int) and b(int) only take effect if they are called
     * before the wheels are built.
     */
    private int i = 1990, j = 2100;
    public static DateFormat a = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TimePickerView.Type h;
    private View b_4;
    private WheelView c, d, e, f, g;

    public void a(View view) {
        this.b_4 = view;
    }

    public void a(int startYear) {
        this.i = startYear;
    }

    public void b(int endYear) {
        this.j = endYear;
    }

    public b(View view, TimePickerView.Type type) {
        super();
        this.b_4 = view;
        this.h = type;
        a(view);
    }

    public void a(int year, int month, int day) {
        a(year, month, day, 0, 0);
    }

    /**
     * month is zero-based, day is one-based and year is absolute, so 2016, 1, 29 selects 29
     * February 2016. year must lie between the start and end years, or the year index goes out of
     * range.
     */
    public void a(int year, int month, int day, int hour, int m) {

        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        Context context = b_4.getContext();
        // 年
        c = (WheelView) b_4.findViewById(R.id.year);
        c.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(i, j));// 设置"年"的显示数据
        c.setLabel(context.getString(R.string.pickerview_year));// 添加文字
        c.setCurrentItem(year - i);// 初始化时显示的数据

        // 月
        d = (WheelView) b_4.findViewById(R.id.month);
        d.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 12));
        d.setLabel(context.getString(R.string.pickerview_month));
        d.setCurrentItem(month);

        // 日
        e = (WheelView) b_4.findViewById(R.id.day);

        // Months are matched as one-based strings. February is in neither list, so it falls
        // through to the leap-year test.
        if (list_big.contains(String.valueOf(month + 1))) {
            e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
            else
                e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
        }
        e.setLabel(context.getString(R.string.pickerview_day));
        e.setCurrentItem(day - 1);

        f = (WheelView) b_4.findViewById(R.id.hour);
        f.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(0, 23));
        f.setLabel(context.getString(R.string.pickerview_hours));// 添加文字
        f.setCurrentItem(hour);

        g = (WheelView) b_4.findViewById(R.id.min);
        g.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(0, 59));
        g.setLabel(context.getString(R.string.pickerview_minutes));// 添加文字
        g.setCurrentItem(m);

        // 添加"年"监听
        com.bigkoo.pickerview.b.OnItemSelectedListener wheelListener_year = new com.bigkoo.pickerview.b.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index counts from the start year, so index 10 with a start of 1990 gives 2000.
                int year_num = index + i;
                int max_day = 31;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(d
                        .getCurrentItem() + 1))) {
                    e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(d
                        .getCurrentItem() + 1))) {
                    e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
                    max_day = 30;
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
                        max_day = 29;
                    } else {
                        e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
                        max_day = 28;
                    }
                }
                // The day is clamped so a date that no longer exists is not kept: 29 February 2016
                // becomes 28 February when the year moves to 2015.
                if (e.getCurrentItem() > max_day - 1) {
                    e.setCurrentItem(max_day - 1);
                }
            }
        };
        // 添加"月"监听
        com.bigkoo.pickerview.b.OnItemSelectedListener wheelListener_month = new com.bigkoo.pickerview.b.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month_num = index + 1;
                int max_day = 31;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 30));
                    max_day = 30;
                } else {
                    // The year is read from the year wheel, offset by the start year.
                    if (((c.getCurrentItem() + i) % 4 == 0 && (c
                            .getCurrentItem() + i) % 100 != 0)
                            || (c.getCurrentItem() + i) % 400 == 0) {
                        e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 29));
                        max_day = 29;
                    } else {
                        e.setAdapter(new com.bigkoo.pickerview.a.NumericWheelAdapter(1, 28));
                        max_day = 28;
                    }
                }
                // 31 March moved to February 2015 lands on the 28th.
                if (e.getCurrentItem() > max_day - 1) {
                    e.setCurrentItem(max_day - 1);
                }
            }
        };
        c.setOnItemSelectedListener(wheelListener_year);
        d.setOnItemSelectedListener(wheelListener_month);

        // Layouts with at most three visible wheels get 24 and those with four or five get 18. 6
        // is kept only for a type not listed.
        int textSize = 6;
        switch (h) {
            case ALL: {
                textSize = 18;
                break;
            }
            case YEAR_MONTH_DAY: {
                textSize = 24;
                f.setVisibility(View.GONE);
                g.setVisibility(View.GONE);
                break;
            }
            case HOURS_MINS: {
                textSize = 24;
                c.setVisibility(View.GONE);
                d.setVisibility(View.GONE);
                e.setVisibility(View.GONE);
                break;
            }
            case MONTH_DAY_HOUR_MIN: {
                textSize = 18;
                c.setVisibility(View.GONE);
                break;
            }
            case YEAR_MONTH:{
                textSize = 24;
                e.setVisibility(View.GONE);
                f.setVisibility(View.GONE);
                g.setVisibility(View.GONE);
                break;
            }
        }
        e.setTextSize(textSize);
        d.setTextSize(textSize);
        c.setTextSize(textSize);
        f.setTextSize(textSize);
        g.setTextSize(textSize);
    }

    /**
     * Call this only after the five-argument a(...), because that is what creates the wheels.
     */
    public void a(boolean cyclic){
        c.setCyclic(cyclic);
        d.setCyclic(cyclic);
        e.setCyclic(cyclic);
        f.setCyclic(cyclic);
        g.setCyclic(cyclic);
    }

    /**
     * Fields are not zero-padded, for example "2016-2-9 8:5". Month and day are shifted back to
     * one-based.
     */
    public String a() {
        StringBuffer sb = new StringBuffer();
        sb.append(c.getCurrentItem() + i).append("-")
                .append(d.getCurrentItem() + 1).append("-")
                .append(e.getCurrentItem() + 1).append(" ")
                .append(f.getCurrentItem())
                .append(":")
                .append(g.getCurrentItem());
        return sb.toString();
    }

}

/*
 * Date and time helpers, most of which build a new SimpleDateFormat with the device locale on each
 * call. isBeforeOrInRange and hasReached instead share one static yyyy-MM-dd HH:mm:ss formatter.
 * Every ParseException is caught inside the helper, which then returns a fallback such as the
 * input, the current time or false, and some helpers also log the error through LogUtils.
 */
package com.belleno.walkup.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期处理
 */
public class DateUtils {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static boolean isOctoberEndOrNovemberStart(){
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so 9 is October and 10 is November. The result is true
        // on 30 and 31 October and on 1 November.
        return month==9&&(day==30||day==31)||(month==10&&day==1);
    }

    public static boolean isDaytime(){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // True for hours 7 through 17, so both 6 and 18 count as not daytime.
        return 6<hour&&hour<18;
    }

    /**
     * 时间戳判断是否为同一天
     */
    public static boolean isSameDay(long timeStamp){
        String lastDay = formatDate(timeStamp);
        String currentDay = formatDate(System.currentTimeMillis());
        // Compares yyyy-MM-dd strings in the device time zone, so any two times on the same
        // calendar day match.
        return TextUtils.equals(currentDay,lastDay);
    }

    /**
     * 获得当前日期
     */
    public static String getCurrentDate(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentDateTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String normalizeDate(String date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = null;
        try {
            // An unpadded month or day parses, and is then written back zero-padded. On a parse
            // failure the input is returned unchanged.
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        return format.format(d);
    }

    public static String formatDate(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(time));
    }

    public static long getHourOfDay(long time){
        // Works on the raw epoch value with no time zone applied. For example, 90,000,000 ms
        // leaves 3,600,000 after dividing by a day, which gives hour 1.
        long hours = time%(24*60*60*1000)/(60*60*1000);
        return hours;
    }

    public static int getDaysSince(long time){
        long currentTime = System.currentTimeMillis();
        // Whole days elapsed, rounded toward zero. A time in the future gives zero or a negative
        // count.
        return (int)((currentTime-time)/(24*60*1000*60));
    }

    public static int countDaysInclusive(long from,long to){
        // The count is from minus to, so from must be the later time. An exact two-day gap gives
        // 3. The quotient is cast to int before 1 is added.
        return (int)((from - to)/(24*60*1000*60))+1;
    }

    public static int countDaysInclusiveLong(long from,long to){
        // Same count as countDaysInclusive, but 1 is added while the value is still a long, and
        // the sum is cast afterwards.
        return (int)((from - to)/(24*60*1000*60)+1);
    }

    public static boolean isInTimeRange(String format,String start,String end){
        SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.getDefault());
        try {
            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);
            Date now = Calendar.getInstance().getTime();
            // Both bounds are exclusive: the result is false at exactly the start or end, and also
            // when parsing fails.
            return now.after(startDate)&&now.before(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.logError(e);
        }
        return false;
    }

    /**
     * 判断当前时间在活动时间区间内或者活动开始之前
     */
    public static boolean isBeforeOrInRange(String startDate,String endDate){
        try {
            Date start = dateTimeFormat.parse(startDate);
            Date end = dateTimeFormat.parse(endDate);
            Date now = Calendar.getInstance().getTime();
            boolean flag = now.after(start)&&now.before(end);

            // True before the start or strictly between the two times. It is false at exactly
            // start, at end, after end, and when parsing fails.
            return now.before(start)||flag;
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.logError(e);
        }
        return false;
    }

    /**
     * 判断某个时间活动是否已经错过了
     */
    public static boolean hasReached(String dateTime){
        Boolean result = false;
        try {
            Date passDate = dateTimeFormat.parse(dateTime);
            Date today = Calendar.getInstance().getTime();
            // True once the current time is at or after the given moment. It stays false when the
            // string does not parse.
            result = !today.before(passDate);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.logError(e);
        }
        return result;
    }

    /**
     * 将YYYY-MM-DD HH:mm:ss表达的时刻转换为毫秒数
     */
    public static long parseToMillis(String time){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, the calendar still holds the current time, so the current millis are
        // returned.
        return calendar.getTimeInMillis();
    }

    public static String getDayOfMonth(String date){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();
        try {
           d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(d);

        // The result is unpadded, for example "5". A date that does not parse falls back to
        // today's day.
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String toMonthDay(String date){
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat destFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Date d = new Date();
        try {
            d = srcFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A date that does not parse falls back to today's month and day.
        return destFormat.format(d);
    }

    public static List<String> getRecentDates(String date,int days){
        List<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(d);
        // Steps back one day per loop, so the given date itself is never included. For days = 3
        // the result is the dates three, two and one days earlier, oldest first after the reverse.
        // Zero or a negative count gives an empty list.
        for(int i =1;i<=days;i++){
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            dates.add(format.format(calendar.getTime()));
        }
        Collections.reverse(dates);
        return dates;
    }

    public static String getMonthAbbreviation(String month){
        String abbreviation = "";
        // Only zero-padded two-digit months match, so "1" returns an empty string.
        switch (month){
            case "01":
                abbreviation = "Jan";
                break;
            case "02":
                abbreviation = "Feb";
                break;
            case "03":
                abbreviation = "Mar";
                break;
            case "04":
                abbreviation = "Apr";
                break;
            case "05":
                abbreviation = "May";
                break;
            case "06":
                abbreviation = "June";
                break;
            case "07":
                abbreviation = "July";
                break;
            case "08":
                abbreviation = "Aug";
                break;
            case "09":
                abbreviation = "Sept";
                break;
            case "10":
                abbreviation = "Oct";
                break;
            case "11":
                abbreviation = "Nov";
                break;
            case "12":
                abbreviation = "Dec";
                break;
        }
        return abbreviation;
    }
}

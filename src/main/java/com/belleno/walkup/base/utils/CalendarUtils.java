/*
 * Formats millisecond timestamps into date strings using a pattern given per call, and keeps one
 * lazily created Calendar in a static field.
 */
package com.belleno.walkup.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
	
	static Calendar calendar;
	
	/**
	 * 默认的格式化日期格式
	 */
	public static String FORMARYYYYMMDD="yyyy-MM-dd";
	
	public Calendar instanse(){
		if(calendar==null){
			calendar = Calendar.getInstance();
		}
		return calendar;
	}
	/**
	 * 按给定格式格式化时间
	 * @param time
	 * @param format
	 * @return
	 */
	public static String getNowDate(long time,String format){
		Date mDate=new Date();
		mDate.setTime(time);
		// A new formatter is made on each call, using the default locale and time zone.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
		return simpleDateFormat.format(mDate);
	}
	
}

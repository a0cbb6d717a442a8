package com.belleno.walkup.base.utils;

import com.belleno.walkup.base.bean.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Millis of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text; 0 when it does not parse.
	 */
	public static long dataToMillis(String date) {
		if (StringUtils.isEmpty(date)) {
			return 0;
		}
		String pattern = date.length() > DATE.length() ? DATE_TIME : DATE;
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String millisToData(long millis) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(millis));
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getNowDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/** 现在的时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowDateString() {
		return millisToData(System.currentTimeMillis());
	}

	/**
	 * Days from the registration date (f_register_time, "yyyy-MM-dd..." text) to today; 0 if unknown.
	 */
	public static String getReigistTimeToNow(UserInfo userInfo) {
		long regist = dataToMillis(userInfo.f_register_time);
		if (regist <= 0) {
			return "0";
		}
		return String.valueOf((System.currentTimeMillis() - regist) / (24L * 60 * 60 * 1000));
	}
}

/*
 * Chooses a format by comparing the time's calendar day with today's in the default time zone,
 * then with yesterday's, then by year.
 */
package com.lanrovo.soccer.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a message time for a list: the time of day for today, "昨天" for yesterday, the date otherwise.
 */
public class TimeFormat {

	private Context mContext;
	private long mTime;

	public TimeFormat(Context context, long time) {
		this.mContext = context;
		this.mTime = time;
	}

	public String getTime() {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(mTime);
		Calendar now = Calendar.getInstance();
		Date date = new Date(mTime);
		if (sameDay(then, now)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		// DAY_OF_YEAR arithmetic rolls across a year boundary, so on 1 January this yields 31
		// December of the year before.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, now)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Compares calendar fields rather than elapsed milliseconds, so 23:59 and 00:01 on the
		// next day count as different days.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}

package com.sohu.club.util;

import android.content.Context;

import com.sohu.club.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 此类主要操作时间格式化的工具类.
 *
 */
public class TimeFormatter {

  private static final String TAG = TimeFormatter.class.getSimpleName();


  /**
   * 计算两个日期之前的间隔时间数.
   *
   * @param time1 时间1
   * @param time2 时间2
   * @return 间隔的天数
   */
  public static int daysBetween(long time1, long time2){
    long difference = Math.abs(time1 - time2);
    // Counts whole 24-hour periods, truncated, so 36 hours gives 1. Argument order does not
    // matter.
    return new Long(difference / 86400000L).intValue();
  }

  /**
   * 格式化时间.
   *
   * @param timestamp 时间戳
   * @return 时间字符
   */
	public static String formatDate(long timestamp) {
	  // The timestamp is in seconds and is converted to milliseconds here.
	  long time = timestamp * 1000L;
	  @SuppressWarnings("deprecation")
    long delta = System.currentTimeMillis() - time;

	  // The threshold is 365 days. A future timestamp gives a negative delta and takes this
	  // branch. Both formats use the default locale and time zone.
	  if (delta < 31536000000L) { // 1 year
	    return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	  }
	  return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 格式化相对时间.
	 *
	 * @param context 上下文
	 * @param timestamp 时间戳
	 * @return 时间字符
	 */
	public static String formatRelativeTime(final Context context, final long timestamp) {
		long time = timestamp * 1000L;
	  @SuppressWarnings("deprecation")
		long delta = System.currentTimeMillis() - time;

		// A future timestamp gives a negative delta and lands in this branch.
		if (delta < 60000L) { // or less than a min
			return context.getString(R.string.time_some_seconds_ago, delta / 1000L);
		} else if (delta < 3600000L) { // or less than an hour
			return context.getString(R.string.time_some_minutes_ago, delta / 60000L);
		} else if (delta < 86400000L) { // or less than one day
			return context.getString(R.string.time_some_hours_ago, delta / 3600000L);
		} else if (delta < 172800000L) { // yester day
			return context.getString(R.string.time_yester_day);
		} else if (delta < 259200000L) { // th before yester day
		  return context.getString(R.string.time_the_day_before_yester_day);
		} else if (delta < 604800000L) { // or less than a week
			return context.getString(R.string.time_some_day_ago, delta / 86400000L);
		} else if (delta < 1209600000L) { // last week
		  return context.getString(R.string.time_last_week);
		} else if (delta < 2592000000L) { // or less than a month
		  return context.getString(R.string.time_some_week_ago, delta / 604800000L);
		} else if (delta < 31536000000L) { // 1 year
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}

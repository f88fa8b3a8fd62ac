/*
 * Turns time strings into alarm timestamps and into relative display labels. analysisAlarmTime
 * parses an "h:mm a" time, places it today or tomorrow in GMT+8 and logs through DocSys.logAlarm.
 * The two formatDisplayTime overloads parse a date, compare it with midnight of the current year,
 * today and yesterday, and pick a label. In the display methods a parse failure is caught and
 * yields an empty string.
 */
package com.lannezo.robot.sdk.app.utils;

import android.os.SystemClock;

import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */

public class FormatUtil {


	/**
	 * 计算闹钟触发时间
	 * @param selectTime 用户设置的小时、分钟
	 * @return 触发时间的毫秒时间戳
	 */
	public static long analysisAlarmTime(String selectTime) throws ParseException {

		// Read once up front; the delay below is taken from systemTime and added to this elapsed
		// value.
		long currentElapseTime = SystemClock.elapsedRealtime();
		long systemTime = System.currentTimeMillis();
		// Locale.US fixes the AM/PM markers, e.g. "7:30 PM" parses to hour 19, minute 30; any
		// other shape throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
		Date d = sdf.parse(selectTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		Calendar selectCalendar = Calendar.getInstance();
		selectCalendar.setTimeInMillis(System.currentTimeMillis());
		// The zone is set after the current instant, so the hour and minute below apply in GMT+8
		// whatever the device zone is.
		selectCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		selectCalendar.set(Calendar.MINUTE, minute);
		selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
		selectCalendar.set(Calendar.SECOND, 0);
		selectCalendar.set(Calendar.MILLISECOND, 0);
		long selectTimeMills = selectCalendar.getTimeInMillis();
		// A time already past today moves to tomorrow, and an exact match stays today; e.g. at
		// 20:00, "7:30 PM" becomes 19:30 the next day.
		if (systemTime > selectTimeMills) {
			Log.d("BellLog", "设置的时间小于当前时间");
			selectCalendar.add(Calendar.DAY_OF_MONTH, +1);
			selectTimeMills = selectCalendar.getTimeInMillis();
		}
		long time = selectTimeMills - systemTime;
		// Delay moved onto the elapsed-realtime clock; it is only logged, and the wall-clock value
		// is returned.
		long firstTime = currentElapseTime + time;
		log("time ==== " + time + ", selectTime ===== " + Msg.getSimpleDataTime(selectTimeMills) + ", systemTime ==== " + Msg.getSimpleDataTime(systemTime) + ", firstTime === " + Msg.getSimpleDataTime(firstTime));
		return selectTimeMills;
	}

	private static void log(String msg) {
		Log.d("BellLog", "" + msg);
		DocSys.logAlarm("parse time:" + msg);

	}

	/**
	 * 将时间转换为更友好的显示方式
	 *
     * @param format 时间字符串格式化格式，依照时间字符串格式而定
	 */
	public static String formatDisplayTime(String strDate, String format) {

		String display = "";

		if (strDate == null) {
			return display;
		}

		try {
			// The format must match strDate; a mismatch throws ParseException, which is caught
			// below and gives an empty result.
			Date paramDate = (new SimpleDateFormat(format)).parse(strDate);
			Date curDate = new Date();

			// Midnights are found by formatting now to a year or a day and parsing it back, in the
			// default time zone.
			SimpleDateFormat sdfTmp = new SimpleDateFormat("yyyy");
			SimpleDateFormat sdfTmp2 = new SimpleDateFormat("yyyy-MM-dd");
			// 今年0点
			Date curYearTime = new Date(sdfTmp.parse(sdfTmp.format(curDate))
					.getTime());
			// 今日0点
			Date todayTime = new Date(sdfTmp2.parse(sdfTmp2.format(curDate))
					.getTime());
			// 昨日0点
			Date yestodayTime = new Date(todayTime.getTime() - 24 * 3600 * 1000);

			if (paramDate == null) {
				return display;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

			long delTaTime = curDate.getTime() - paramDate.getTime();

			// Branch order matters: dates before this year are checked first, then age. A date
			// later this year gives a negative delta and also lands on 刚刚.
			if (paramDate.before(curYearTime)) {
				// 不是今年的显示完整日期
				display = new SimpleDateFormat("yyyy-MM-dd").format(paramDate);
			} else if (delTaTime < 60 * 1000) {
				display = "刚刚";
			} else if (delTaTime < 60 * 60 * 1000) {
				// 一个小时以内的
				int diaplayTime = (int) Math.ceil(delTaTime / (60 * 1000));
				// Whole minutes by integer division, e.g. 150,000 ms gives 2 and shows 2分钟前.
				display = diaplayTime + "分钟前";
			} else if (delTaTime < 24 * 3600 * 1000
					&& paramDate.after(todayTime)) {
				// 当天 一小时以上的
				int diaplayTime = (int) Math.ceil(delTaTime / (3600 * 1000));

				// Whole hours of age; three or more show an am/pm marker with a 0-11 hour, such as
				// PM02:20, while fewer show N小时前.
				if (diaplayTime >= 3) {
					display = new SimpleDateFormat("aKK:mm")
							.format(paramDate);
				} else {
					display = diaplayTime + "小时前";
				}

			} else if (paramDate.after(yestodayTime) && paramDate.before(todayTime)) {
				// 昨天
				display = "昨天" + (new SimpleDateFormat("HH:mm")).format(paramDate);
			} else {
				// 今年以内的日子，但日期在昨日之前，不显示具体小时了
				display = sdf.format(paramDate);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return display;
	}

	/**
	 * 将时间转换为更友好的显示方式
	 */
	public static String formatDisplayTime(String strDate, String strFormat, String type) {

		String display = "";

		// Same branching as the two-argument overload, but labels use Chinese date units and days
		// before yesterday keep their hour and minute.
		if (strDate == null) {
			return display;
		}

		try {
			Date paramDate = (new SimpleDateFormat(strFormat)).parse(strDate);
			Date curDate = new Date();

			SimpleDateFormat sdfTmp = new SimpleDateFormat("yyyy");
			SimpleDateFormat sdfTmp2 = new SimpleDateFormat("yyyy-MM-dd");
			// 今年0点
			Date curYearTime = new Date(sdfTmp.parse(sdfTmp.format(curDate))
					.getTime());
			// 今日0点
			Date todayTime = new Date(sdfTmp2.parse(sdfTmp2.format(curDate))
					.getTime());
			// 昨日0点
			Date yestodayTime = new Date(todayTime.getTime() - 24 * 3600 * 1000);

			if (paramDate != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");

				long delTaTime = curDate.getTime() - paramDate.getTime();

				if (paramDate.before(curYearTime)) {
					// 不是今年的显示完整日期
					display = new SimpleDateFormat("yyyy年MM月dd日")
							.format(paramDate);
				} else if (delTaTime < 60 * 1000) {
					display = "刚刚";
				} else if (delTaTime < 60 * 60 * 1000) {
					// 一个小时以内的
					int diaplayTime = (int) Math.ceil(delTaTime / (60 * 1000));
					display = diaplayTime + "分钟前";
				} else if (delTaTime < 24 * 3600 * 1000
						&& paramDate.after(todayTime)) {
					// 当天 一小时以上的
					int diaplayTime = (int) Math.ceil(delTaTime / (3600 * 1000));

					if (diaplayTime >= 3) {
						display = new SimpleDateFormat("aKK:mm")
								.format(paramDate);
					} else {
						display = diaplayTime + "小时前";
					}

				} else if (paramDate.after(yestodayTime) && paramDate.before(todayTime)) {
					// 昨天
					display = "昨天" + (new SimpleDateFormat("HH:mm")).format(paramDate);
				} else {
					// 今年以内的日子，但日期在昨日之前，显示完整时间
					display = sdf.format(paramDate);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return display;
	}
}

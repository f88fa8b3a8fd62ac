/*
 * Static helpers that format milliseconds to text and parse text back, plus a page-time parser.
 * Every call builds its own SimpleDateFormat in the default locale and time zone, so no formatter
 * state is shared between threads.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Log files carry the hour they were written in, as digits (see Msg.f).
     */
    public static final String LOG_FILE_PATTERN = "yyyyMMddHH";

    public static String getDateString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getDateString(long time) {
        return getDateString(time, DEFAULT_PATTERN);
    }

    public static String getCurrentDateString() {
        return getDateString(System.currentTimeMillis());
    }

    /**
     * Same result as getDateString with a pattern.
     */
    public static String getDateStringMyDateFormat(long time, String pattern) {
        return getDateString(time, pattern);
    }

    /**
     * 0 when the digits do not hold a date.
     */
    public static long getDateFromStringLogFile(String digits) {
        try {
            // DateFormat.parse reads from the start and may ignore trailing characters, so only a
            // bad prefix gives ParseException.
            return new SimpleDateFormat(LOG_FILE_PATTERN, Locale.getDefault()).parse(digits).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isCurHour(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Compared in the default time zone; minutes and seconds are ignored.
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.HOUR_OF_DAY) == c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Time text of a book page to milliseconds: "[[hh:]mm:]ss[.SSS]", e.g. "01:02.500" is 62500.
     * Null, empty or malformed text gives 0.
     */
    public static int getMillSeconds(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            String[] parts = time.trim().split(":");
            double seconds = 0;
            for (String part : parts) {
                // Each earlier part counts 60 times the next, so 1:00:05 gives 3605 seconds,
                // 3605000 ms; an empty part, as in 1::2, throws and gives 0.
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.alletro.xcplayer.Utility;

import android.content.Context;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date, time and text helpers shared by the screens. Formats are SimpleDateFormat patterns.
 */
public class Constants {

    public static String GetCurrentTime(String format) {
        return GetCurrentDate(format);
    }

    public static String GetCurrentDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String GetCurrentDateByTimeZone(String format, String timezone_id) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timezone_id));
        return sdf.format(new Date());
    }

    public static String GetCurrentTimeByTimeZone(String format, String timezone_id) {
        return GetCurrentDateByTimeZone(format, timezone_id);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * For example, 3725 seconds gives "1:02:05".
     */
    public static String convertSecondsToHMmSs(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Moves the date by the given number of days, backwards when negative. An unreadable date is
     * returned as it is.
     */
    public static String GetNextDayDate(String date, String format, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date));
            c.add(Calendar.DATE, days);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * True when first_time is strictly before second_time; false when either cannot be read.
     */
    public static boolean checktimings(String first_time, String second_time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(first_time).before(sdf.parse(second_time));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The panel sends EPG titles and descriptions base64-encoded. Text that is not base64 is
     * returned as it is.
     */
    public static String GetDecodedString(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return encoded;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "HH-mm", the time part of a timeshift start.
     */
    public static String GetHourMinute(String date_time) {
        try {
            return new SimpleDateFormat("HH-mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_time));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whole minutes from start to end, both in the given format; 0 when either cannot be read.
     */
    public static long getTimeDiffMinutes(String start, String end, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 60000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

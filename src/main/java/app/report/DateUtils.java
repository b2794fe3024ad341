/*
 * Small string and time helpers used by the report code.
 */
package app.report;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {
    public static boolean isEmpty(String str) {
        // True for null or ""; a string of only spaces counts as non-empty.
        return str == null || str.equals("") || str.length() == 0;
    }

    /**
     * 按东八区格式化时间
     *
     * @param time   要格式化的时间 (单位：毫秒)
     * @param format 时间格式  如 yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间字符串
     */
    public static String formatTime(long time, String format) {
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // The zone is fixed, so the device time zone has no effect: time 0 formats as 1970-01-01
        // 08:00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(new Date(time));
    }
}

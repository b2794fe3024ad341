/*
 * Converts between epoch timestamps and formatted date strings. Both directions use a fixed
 * GMT+08:00 zone and the Chinese locale, whatever the device's time zone is.
 */
package com.jallaren.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JallaRenTimeTool {


    /**
     * timestamp is in milliseconds, as new Date takes it. For example, 0 with the default pattern
     * gives "1970-01-01 08:00:00" because the zone is fixed at GMT+08:00.
     */
    public static String timeStampToDate(long timestamp, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * 将日期转换为时间戳。
     *
     * @param dateString 包含日期和时间的字符串。
     * @param format     日期时间字符串的格式。
     * @return 时间戳（以秒为单位）。
     * 如果无法解析日期字符串，则返回 -1。
     */

    public static long convertToMillis(String dateString, String format) {

        // Unlike timeStampToDate, a null or empty format is not replaced by a default pattern
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        try {
            Date date = sdf.parse(dateString);
            // Integer division drops the milliseconds. For example, "1970-01-01 08:00:01" with
            // pattern "yyyy-MM-dd HH:mm:ss" parses to 1000 ms, giving 1.
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }


}

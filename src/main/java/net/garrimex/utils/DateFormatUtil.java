/*
 * Formats a duration in whole, truncated units: 90061000 ms is 1501 minutes, 25 hours and 1 day,
 * giving 1d 1h.
 */
package net.garrimex.utils;

/**
 * 时长格式：1d 2h、3h 5m、5m；没有时长时为空
 */
public class DateFormatUtil {
    public static String getFormattedMilliSeconds(long millis) {
        if (millis <= 0) {
            return "";
        }
        long minutes = millis / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return days + "d " + hours % 24 + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes % 60 + "m";
        }
        // A positive duration under a minute, such as 30000 ms, shows as 1m rather than 0m.
        return Math.max(minutes, 1) + "m";
    }
}

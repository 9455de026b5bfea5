/*
 * Keeps device time aligned with server time and parses and formats date strings in a fixed GMT+8
 * zone. buildServerTime stores how far the device clock runs ahead of a parsed server timestamp in
 * the shared static mTimeOffset. getCurrentTime subtracts that offset; until a successful
 * buildServerTime the offset is 0 and local time is returned. Parse failures come back as -1, null
 * or the input string rather than as exceptions.
 */
package com.dradator.sqseller.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 服务器获取到的时间设备需要保持一致
 */
public class YmatouTime {

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String SIMPLE_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Device millis minus server millis; positive when the device clock is ahead.
     */
    public static long mTimeOffset = 0;

    public static void buildServerTime(String serverString) {
        long timestamp = dateToTimeMillis(serverString);

        // A string that fails to parse with DEFAULT_DATE_PATTERN yields -1 and leaves the previous
        // offset untouched.
        if (timestamp != -1) {
            mTimeOffset = System.currentTimeMillis() - timestamp;
        }
    }

    public static long getCurrentTime() {
        // Example: the device read 1,000,500 ms when the server string meant 1,000,000 ms, so the
        // offset is 500. A later device reading of 2,000,500 then returns 2,000,000.
        return System.currentTimeMillis() - mTimeOffset;
    }

    public static Date toLocalDate(String remoteDate) {
        try {
            // An unparseable string gives -1 here, so the result is Date(-1) rather than null.
            long timestamp = dateToTimeMillis(remoteDate);
            return new Date(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static long dateToTimeMillis(String date) {
        Date time = stringToDate(date);
        if (time == null) {
            return -1;
        }
        return time.getTime();
    }

    public static long dateToTimeMillis(String date, String pattern) {
        Date time = stringToDate(date, pattern);
        if (time == null) {
            return -1;
        }
        return time.getTime();
    }

    public static Date stringToDate(String date) {
        return stringToDate(date, DEFAULT_DATE_PATTERN);
    }

    public static Date stringToDate(String date, String pattern) {
        Date time = null;
        try {
            // A new formatter is built per call, with the zone fixed to GMT+8 so results do not
            // depend on the device zone. A null or unparseable date is caught and null is
            // returned.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            time = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatDate(String date, String pattern) {
        return formatDate(date, DEFAULT_DATE_PATTERN, pattern);
    }

    public static String formatDate(String date,String soucePattern, String pattern) {
        // Empty inputs return "", while a parse failure returns the input string unchanged.
        String formmated = date;
        if(TextUtils.isEmpty(date) || TextUtils.isEmpty(soucePattern) || TextUtils.isEmpty(pattern) ){
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(soucePattern);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Date parsedDate = dateFormat.parse(date);
            // The same formatter is reused, so the GMT+8 zone also applies to the output.
            dateFormat.applyPattern(pattern);
            formmated = dateFormat.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formmated;
    }

    /**
     * Month and day are zero-padded to two digits, so month 3 and day 7 give "03" and "07"; the
     * year is appended as is.
     */
    public static String formatDate(int year, int month, int date) {
        StringBuffer yearMonthDate = new StringBuffer();
         yearMonthDate.append(year);
             yearMonthDate.append("-");
        if(month < 10){
                yearMonthDate.append("0");
             }
        yearMonthDate.append(month);
        yearMonthDate.append("-");
        if (date < 10){
                  yearMonthDate.append("0");
              }
        yearMonthDate.append(date);
        return yearMonthDate.toString();
    }
}

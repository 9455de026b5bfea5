/*
 * Formats an epoch-millisecond time with the given pattern in the fixed GMT+8 zone, whatever the
 * device time zone is.
 */
package com.dradator.sqseller.live.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

// 直播工具类
public class LiveUtils {

    public static String formatGMT8Date(long time, String format) {
        SimpleDateFormat simpleDateFormatGMT8 = new SimpleDateFormat(format);
        simpleDateFormatGMT8.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return simpleDateFormatGMT8.format(time);
    }
}

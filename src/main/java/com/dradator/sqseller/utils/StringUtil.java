package com.dradator.sqseller.utils;

import com.dradator.sqseller.common.YmatouEnvironment;

import java.text.DecimalFormat;

public final class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * At most two decimals and no trailing zeros: 12.50 gives "12.5", 5.0 gives "5".
     */
    public static String formatWithoutZero(double value) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12". Separators follow the default
        // locale, which may use a comma.
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Never null: null or empty gives "", a url with a scheme (http://, drawable://...) comes back
     * as it is, and a bare path is put under the host address.
     */
    public static String getFullPath(String url) {
        if (isEmpty(url)) {
            return "";
        }
        // "://" anywhere counts as a scheme, so a path carrying it in its query is not prefixed.
        if (url.contains("://")) {
            return url;
        }
        // "a/b.png" and "/a/b.png" both give host + "/a/b.png".
        return YmatouEnvironment.getHostAddress() + (url.startsWith("/") ? "" : "/") + url;
    }
}

// Stand-in for com.baimi.comlib's StringExt (the maker's library is not available): string, phone, money and
// date helpers.
package com.baimi.comlib;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringExt {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Mainland mobile numbers: 11 digits starting with 1[3-9]. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** An amount kept in units of ten thousand yuan, shown in yuan: 1.25 gives "12500元". */
    public static String get10ThousandValue(double value) {
        BigDecimal yuan = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(10000))
                .setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return yuan.toPlainString() + "元";
    }

    /** Compares two dates (yyyy-MM-dd): 1 when the first is later, -1 when earlier, 0 when equal or unreadable. */
    public static int compare_date(String date1, String date2) {
        return Long.signum(diff(date1, date2, "yyyy-MM-dd"));
    }

    /** Milliseconds from the second time to the first (yyyy-MM-dd HH:mm). */
    public static long compare_date_time(String time1, String time2) {
        return diff(time1, time2, "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds from now to the given time (yyyy-MM-dd HH:mm); positive when it lies ahead. */
    public static long compare_date_time_now(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long diff(String a, String b, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return format.parse(a).getTime() - format.parse(b).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

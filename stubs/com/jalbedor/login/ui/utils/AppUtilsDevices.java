// Stand-in for the maker's login module (com.jalbedor.login): reads the VIP expiry the server sends.
// Rules: the expiry is "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" ('T' or '/' separators accepted); an empty or unreadable
// expiry counts as expired; an expiry in the year 2099 or later is a permanent membership.
package com.jalbedor.login.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtilsDevices {

    private static final int PERMANENT_YEAR = 2099;

    /** True when the membership has expired. */
    public static boolean DateTimeSP(String vipExpired) {
        Date expiry = parse(vipExpired);
        return expiry == null || expiry.getTime() <= System.currentTimeMillis();
    }

    /** True for a permanent membership. */
    public static boolean DateTimeSPYear(String vipExpired) {
        Date expiry = parse(vipExpired);
        if (expiry == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expiry);
        return calendar.get(Calendar.YEAR) >= PERMANENT_YEAR;
    }

    /** The expiry as yyyy-MM-dd. */
    public static String Date2ms(String vipExpired) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parse(vipExpired));
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace('T', ' ').replace('/', '-');
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}

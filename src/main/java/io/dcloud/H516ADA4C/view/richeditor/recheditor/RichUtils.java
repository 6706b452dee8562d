/*
 * Static helpers whose only state is a font cache. Both time formatters parse the server text
 * through parse() and return the input unchanged when it is empty or unparseable. They then pick a
 * label by comparing against the current time in the device's default time zone. format() and
 * parse() build a new SimpleDateFormat on every call, since that class is not thread-safe.
 * setTypeFace() shares one map of fonts across callers and guards it with a lock.
 */
package io.dcloud.H516ADA4C.view.richeditor.recheditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import io.dcloud.H516ADA4C.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for the broadcast and competition pages: times shown on posts and comments, whether the
 * user is a little reporter, and asset fonts.
 */
public class RichUtils {
    /** The server's time format, for example "2017-08-10 11:22:03". */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Keyed by asset path. Entries are never removed, so each font stays loaded for the life of
     * the process.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The time of a comment: "今天 11:22" today, "昨天 11:22" yesterday, "08-10 11:22" earlier this
     * year, "2016-08-10 11:22" before that. Text that is not a server time comes back unchanged.
     */
    public static String getReportProductTime(String createTime) {
        Date date = parse(createTime);
        if (date == null) {
            return createTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hourMinute = format("HH:mm", date);
        // This compares calendar days, not elapsed time: 23:50 on the previous day, seen at 00:10,
        // gives "昨天" although only 20 minutes have passed. A time later today also gives "今天".
        if (sameDay(now, then)) {
            return "今天 " + hourMinute;
        }
        Calendar yesterday = (Calendar) now.clone();
        // Adding -1 day to a clone rolls over months and years, so on the first day of a year, the
        // last day of the previous year still counts as "昨天".
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + hourMinute;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * The time of a post in the broadcast lists, relative to now: "刚刚" within a minute (or for a
     * time in the future), "5分钟前", "3小时前" within a day, then "08-10" this year and
     * "2016-08-10" before. Text that is not a server time comes back unchanged.
     */
    public static String getBroadcastList(String createTime) {
        Date date = parse(createTime);
        if (date == null) {
            return createTime;
        }
        // A time in the future gives a negative difference, which falls into the first case.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division rounds down: 150 seconds gives 150000 / 60000 = 2, so "2分钟前".
            // Likewise, 3 hours 59 minutes gives "3小时前".
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // From 24 hours on, the calendar year decides the format, so a post 25 hours old shows
        // only its month and day.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd", date);
        }
        return format("yyyy-MM-dd", date);
    }

    /**
     * Whether the logged-in user is a little reporter: the stored status is "2".
     */
    public static boolean isMyReport(Context context) {
        // Any other stored value, including null, gives false.
        return "2".equals(SPUtils.getString(context, "status", ""));
    }

    /**
     * Sets a font from the app's assets (for example "fonts/LT_11440.ttf") on a text view. Each
     * font is read once and kept. A font that cannot be read leaves the view's font as it was.
     */
    public static void setTypeFace(Context context, TextView textView, String assetPath) {
        Typeface typeface;
        // The lock makes the look-up and the insert one step, so two threads cannot both miss and
        // each load the same font.
        synchronized (typefaces) {
            typeface = typefaces.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
                typefaces.put(assetPath, typeface);
            }
        }
        textView.setTypeface(typeface);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // The pattern must match from the start of the text, and anything after a full time is
            // ignored, since parse(String) reads only the leading part.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar c1, Calendar c2) {
        // Both fields are needed, because the same day of the year in a different year is a
        // different day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}

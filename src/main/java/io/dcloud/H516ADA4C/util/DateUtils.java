/*
 * Converts between the server's date strings, Date objects and display strings, using shared
 * static SimpleDateFormat instances. Each parsing method catches the parse failure, prints it, and
 * falls back to null, false, zero, or the unchanged input, depending on the method.
 */
package io.dcloud.H516ADA4C.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Despite the field name, the pattern has only minutes and seconds. getMinute formats a
     * millisecond duration through it, so hours are never shown.
     */
    private static SimpleDateFormat sf_hour_minute = new SimpleDateFormat("mm:ss");
    private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat sfDayAndHourMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static SimpleDateFormat sfYeaMonth = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat sfHourMinute = new SimpleDateFormat("HH:mm");

    /**
     * 根据两个日期获取相差的天数
     *
     * @param endTime 当前
     * @param beGinTime 截止
     * @return
     * @throws ParseException
     */
    public static int daysBetween(Date endTime, Date beGinTime) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(endTime);
        long time1 = cal.getTimeInMillis();
        cal.setTime(beGinTime);
        long time2 = cal.getTimeInMillis();
        // The result is beGinTime minus endTime in whole days, truncated toward zero. From 1 Jan
        // 00:00 to 3 Jan 12:00 is 2.5 days, which is returned as 2. The result is negative when
        // beGinTime is earlier.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 判断活动是否已过期 true 已过期 false 未过期
     *
     * @param endTimeStr
     * @return
     */
    public static boolean isActiveEnd(String endTimeStr) {
        boolean result=false;
        Date nowDate=new Date();
        try {
            // Parses with the full "yyyy-MM-dd HH:mm:ss" pattern. Any failure, including a null
            // string, lands in the catch and leaves the result false.
            Date endDate=sf.parse(endTimeStr);
            if (endDate!=null){
                long nowTime=nowDate.getTime();
                long activeEndTime=endDate.getTime();

                long valueTime=nowTime-activeEndTime;

                // True only when now is strictly past the end time; an end time equal to now
                // counts as not ended.
                if (valueTime>0){
                    result=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 根据时间字符串获取date
    public static Date getDateByTimeStr(String orderTime) {
        Date parseDate=null;
        try {
            // Returns null when the string does not match the full date-time pattern.
            parseDate=sf.parse(orderTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    // 获取分秒
    public static String getMinute(long currentDuration) {
        String format = sf_hour_minute.format(new Date(currentDuration));
        return format;
    }

    /**
     * 获取某一天的时间以及实际时间的时差
     *
     * @param orderTime
     * @return
     */
    public static long getDayAndNowDayZone(String orderTime) {
        long diff = 0;
        try {
            Date parseDate = sf.parse(orderTime);
            Date nowDate = new Date();
            long nowDateTime = nowDate.getTime();
            long limitTime = parseDate.getTime();
            // In milliseconds, positive when the given time is in the past and negative when it is
            // in the future. A parse failure returns 0, which looks the same as "exactly now".
            diff = nowDateTime - limitTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * 日期转换
     *
     * @param oldTime 带小时分钟的日期
     * @return
     */
    public static String getDayAndHourMinute(String oldTime) {
        String tempTime = null;
        if (!TextUtils.isEmpty(oldTime)) {
            try {
                // The round trip normalizes the text: "2017-08-10 11:22:03" is parsed up to the
                // minutes and comes back as "2017-08-10 11:22". Returns null when the input is
                // empty or unparsable.
                Date parseDate = sfDayAndHourMinute.parse(oldTime);
                tempTime = sfDayAndHourMinute.format(parseDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tempTime;
    }

    // 获取小时分钟
    public static String getHourAndMinute(String currentTime) {
        String tempTime = null;

        if (!TextUtils.isEmpty(currentTime)){
            try {
                // Same round trip on "HH:mm", so "9:5" becomes "09:05". Returns null on empty or
                // unparsable input.
                Date parseData=sfHourMinute.parse(currentTime);
                tempTime=sfHourMinute.format(parseData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tempTime;
    }

    // 2017-08-10 11:22:03 转 2017.08.10
    public static String translateYearMonth(String currentTime) {
        if (!TextUtils.isEmpty(currentTime)){
            try {
                // On empty or unparsable input, the original string is returned unchanged rather
                // than null.
                Date date=sf.parse(currentTime);
                String target=sfYeaMonth.format(date);
                currentTime=target;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return currentTime;
    }
}

/*
 * Formats, parses and shifts times for display, mostly in the device's default time zone and with
 * Chinese labels. Watch the units: methods that multiply by 1000 take seconds, namely formatAge,
 * isSameMonth, toDate, getYear, getDayPeriod, getAmPm, formatHourMinute and the long weekday
 * lookups. formatTimestamp, formatDate(long), formatDateSmart, isToday, formatRelativeDate and
 * formatElapsed take milliseconds. The relative formatters check isToday, then isYesterday, then
 * whether the year matches the current one. Most pattern output goes through formatDate, which
 * builds a fresh SimpleDateFormat on each call. Age and "yesterday" labels come from HuixinApp
 * string resources.
 */
package com.aldetor.huixindoctor.util;

import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 处理时间展示综合类
 */
public class TimeUtils {

    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * A fixed 365-day year.
     */
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;
    /**
     * The two spaces and the space after the colon in this pattern appear literally in the output.
     */
    public static final String FORMAT_DATE_TIME_SPACED = "yyyy-MM-dd  HH: mm";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_SLASH_DATE_TIME = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";
    public static final String FORMAT_DOT_DATE = "yyyy.MM.dd";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_MONTH_DAY = "MM/dd";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_MONTH_DAY_WEEK = "MM/dd EE";
    public static final String FORMAT_YEAR_MONTH_CN =  "yyyy年MM月";
    public static final String FORMAT_MONTH_DAY_CN = "MM月dd日";
    public static final String FORMAT_MONTH_DAY_TIME_CN = "MM月dd日 HH:mm";
    public static final String FORMAT_YEAR_MONTH_DAY_CN = "yyyy年MM月dd日";
    public static final String FORMAT_YEAR_MONTH_DAY_TIME_CN = "yyyy年MM月dd日 HH:mm";
    public static final String FORMAT_FILE_TIMESTAMP = "yyyy_MM_dd_HH_mm_ss";

    private static final String TAG = TimeUtils.class.getSimpleName();
    /**
     * A single shared instance used by formatTimeOfDay. Unlike formatDate it is not rebuilt per
     * call, and it keeps the default time zone in force when the class loaded.
     */
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat(TimeUtils.FORMAT_TIME);

    /**
     * Builds an age label from the time between from and now. From three 365-day years on, only
     * whole years are shown. From one to three years it shows years and months. Under a year it
     * shows days while the month count is below 3, and months otherwise. Example: 100 days gives
     * totalYears 0.27 and months 3, so the age_month string with 3.
     */
    public static String formatElapsed(Calendar from) {
        String ageString;
        long ageInMilliseconds = Calendar.getInstance().getTime().getTime() - from.getTime().getTime();
        // A from that lies in the future gives the age string with 0.
        if (ageInMilliseconds < 0) {
            ageString = String.format(HuixinApp.getInstance().getString(R.string.age), 0);
        } else {
            float totalYears = (float) ageInMilliseconds / YEAR_MILLIS;
            // months are counted as 30 days
            int months = (int) ((ageInMilliseconds % (TimeUtils.YEAR_MILLIS)) / (TimeUtils.DAY_MILLIS * 30L));
            int days = (int) (ageInMilliseconds / (TimeUtils.DAY_MILLIS));
            // A remainder of 360 to 364 days divides to 12, so months is held to 1..11, with 0
            // raised to 1. Example: 400 days leaves 35 days, so years 1 and months 1.
            if (months == 0) {
                months = 1;
            }else if(months == 12){
                months = 11;
            }

            // Less than one full day still shows 1 day.
            if (days == 0) {
                days = 1;
            }
            if (totalYears >= 3) {
                ageString = String.format(HuixinApp.getInstance().getString(R.string.age), (int) totalYears);
            } else {
                if (totalYears >= 2) {
                    ageString = String.format(HuixinApp.getInstance().getString(R.string.age_year_month), (int) totalYears, months);
                } else {
                    if (totalYears >= 1) {
                        ageString = String.format(HuixinApp.getInstance().getString(R.string.age_year_month), (int) totalYears, months);
                    } else {
                        // months is at least 1 here, so anything under 90 days falls to the day
                        // form. For example, 45 days gives months 1 and the age_day string with
                        // 45.
                        if (months < 3) {
                            ageString = String.format(HuixinApp.getInstance().getString(R.string.age_day), days);
                        } else {
                            ageString = String.format(HuixinApp.getInstance().getString(R.string.age_month), months);
                        }
                    }
                }
            }
        }
        return ageString;
    }

    /**
     * birthday is in seconds. Age counts calendar years only, so a birth in last December already
     * gives 1. A future date, a null value, or the same month gives age 0.
     */
    public static String formatAge(Long birthday) {
        if (birthday != null) {
            Calendar now = Calendar.getInstance();
            Calendar preBirth = Calendar.getInstance();
            preBirth.setTimeInMillis(birthday * 1000L);
            int ageYear = preBirth.get(Calendar.YEAR);
            int nowYear = now.get(Calendar.YEAR);
            int ageMonth = preBirth.get(Calendar.MONTH);
            int nowMonth = now.get(Calendar.MONTH);
            if (nowYear - ageYear > 0) {
                return String.format(HuixinApp.getInstance().getString(R.string.age), nowYear - ageYear);
            } else {
                // Reached only within the same year. Birth month index 2 with current month index
                // 6 gives the age_month string with 4.
                if(nowYear - ageYear == 0 && nowMonth - ageMonth > 0){
                    return String.format(HuixinApp.getInstance().getString(R.string.age_month), nowMonth - ageMonth);
                }
            }
        }
        return String.format(HuixinApp.getInstance().getString(R.string.age), 0);
    }


    /**
     * from is in milliseconds, and 0 gives an empty string.
     */
    public static String formatElapsed(Long from) {
        if (from == 0) {
            return "";
        }
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(from);
        return TimeUtils.formatElapsed(fromCal);
    }

    /**
     * The text is parsed by StringUtil.parseLong and the result is then handled as milliseconds.
     */
    public static String formatElapsed(String from) {
        return TimeUtils.formatElapsed(StringUtil.parseLong(from));
    }

    /**
     * Returns, in seconds, the start of day 1 of the given month, read at GMT+08:00 rather than
     * the device zone. month is 1-based because it goes into the text as is. Month 3 builds the
     * text year-3-01, which the single-letter M pattern accepts.
     */
    public static long toMonthStartTimestamp(int year, int month) {
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("yyyy-M-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // 指定的月份
        String createDate = year + "-" + month + "-" + "01";
        long timestamp;
        try {
            timestamp = dateFormat.parse(createDate).getTime() / 1000;
        } catch (Exception e1) {
            e1.printStackTrace();
            // If parsing fails, Timestamp.parse reads year/month/1 in the local time zone instead,
            // and that result is also turned into seconds.
            timestamp = Timestamp.parse(year + "/" + month + "/" + "1") / 1000;
        }
        return timestamp;
    }

    /**
     * timestamp is in seconds. Returns true when it falls in the current month of the current
     * year, compared in the default zone.
     */
    public static boolean isSameMonth(long timestamp) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp * 1000);
        Calendar calendar2 = Calendar.getInstance();
        return calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * timestamp is in seconds, and the day is read in the default zone.
     */
    public static int getDayOfMonth(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * timestamp is in seconds. 0 gives an empty string; any other value gives the 周 label for its
     * weekday.
     */
    public static String getWeekdayName(long timestamp) {
        String weekday = "";
        if (timestamp == 0) {
            return weekday;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "周日";
                break;
            case Calendar.MONDAY:
                weekday = "周一";
                break;
            case Calendar.TUESDAY:
                weekday = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "周三";
                break;
            case Calendar.THURSDAY:
                weekday = "周四";
                break;
            case Calendar.FRIDAY:
                weekday = "周五";
                break;
            case Calendar.SATURDAY:
                weekday = "周六";
                break;

        }

        return weekday;
    }

    /**
     * Same mapping as getWeekdayName, but returns the single weekday character without 周.
     */
    public static String getWeekdayShort(long timestamp) {
        String weekday = "";

        if (timestamp == 0) {
            return weekday;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "日";
                break;
            case Calendar.MONDAY:
                weekday = "一";
                break;
            case Calendar.TUESDAY:
                weekday = "二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "三";
                break;
            case Calendar.THURSDAY:
                weekday = "四";
                break;
            case Calendar.FRIDAY:
                weekday = "五";
                break;
            case Calendar.SATURDAY:
                weekday = "六";
                break;

        }

        return weekday;
    }

    /**
     * time is in seconds. 0 gives an empty string; any other value gives 24-hour HH:mm.
     */
    public static String formatHourMinute(long time) {
        String dateTime = "";

        if (time == 0) {
            return dateTime;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        dateTime = formatDate(calendar.getTime(), "HH:mm");

        return dateTime;
    }

    /**
     * timestamp is in milliseconds. Null or 0 gives an empty string, and an empty format falls
     * back to yyyy-MM-dd. Callers that pass Long.valueOf reach this overload, not the primitive
     * one below.
     */
    public static String formatTimestamp(Long timestamp, String format) {
        if (timestamp == null || timestamp == 0) {
            return "";
        }

        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatDate(calendar.getTime(), format);
    }

    /**
     * Milliseconds to yyyy-MM-dd, reached through the empty-format fallback, so 0 gives an empty
     * string.
     */
    public static String formatDate(long timestamp) {
        return formatTimestamp(Long.valueOf(timestamp), "");
    }

    /**
     * time is in milliseconds. Within the current year the year is left out, and the single M
     * drops the month's leading zero.
     */
    public static String formatDateSmart(long time) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == fromCal.get(Calendar.YEAR)) {
            return formatDate(fromCal.getTime(), "M月dd日");
        } else {
            return formatDate(fromCal.getTime(), FORMAT_YEAR_MONTH_DAY_CN);
        }
    }

    /**
     * The primitive overload has no zero check, so 0 formats the epoch. An empty format still
     * defaults to yyyy-MM-dd in formatDate.
     */
    public static String formatTimestamp(long timestamp, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatDate(calendar.getTime(), format);
    }

    /**
     * Returns true when to falls on the same day of month that from had 24 hours earlier, and from
     * minus to is under 48 hours.
     */
    private static boolean isWithinPreviousDay(Calendar from, Calendar to) {
        long previous = from.getTimeInMillis() - DAY_MILLIS;
        Calendar previousCal = Calendar.getInstance();
        previousCal.setTimeInMillis(previous);
        return to.get(Calendar.DAY_OF_MONTH) == previousCal.get(Calendar.DAY_OF_MONTH)
                && (from.getTimeInMillis() - to.getTimeInMillis()) < (2 * DAY_MILLIS);
    }

    /**
     * Yesterday's local midnight is found by building today's midnight with date4j and subtracting
     * 24 hours; date4j months are 1-based, hence the +1. from counts only when it is strictly
     * after that instant and less than 24 hours later, so exactly midnight itself is excluded.
     */
    private static boolean isYesterday(Calendar from) {
        Calendar today = Calendar.getInstance();
        long yesterdayUtc = new hirondelle.date4j.DateTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DATE), 0, 0, 0, 0).getMilliseconds(
                TimeZone.getDefault()) - DAY_MILLIS;
        return (from.getTimeInMillis() - yesterdayUtc) < (DAY_MILLIS)
                && (from.getTimeInMillis() - yesterdayUtc) > 0;
    }

    /**
     * Works like isWithinPreviousDay but two days back: to's day of month must match that of from
     * minus 48 hours, and the gap must be under 72 hours.
     */
    private static boolean isWithinPriorDays(Calendar from, Calendar to) {
        long prior = from.getTimeInMillis() - DAY_MILLIS * 2;
        Calendar previousCal = Calendar.getInstance();
        previousCal.setTimeInMillis(prior);
        return to.get(Calendar.DAY_OF_MONTH) == previousCal.get(Calendar.DAY_OF_MONTH)
                && (from.getTimeInMillis() - to.getTimeInMillis()) < (3 * DAY_MILLIS);
    }

    /**
     * Today gives HH:mm. Yesterday gives the yesterday resource plus a space and HH:mm. An earlier
     * date in the current year gives MM月dd日, and any other year fills month_day_format_cn with the
     * year, 1-based month and day. A future day after today also ends in the year branches.
     */
    public static String formatRelativeDate(Calendar from) {

        Calendar today = Calendar.getInstance();

        String dateTime;

        if (TimeUtils.isToday(from.getTimeInMillis())) {
            dateTime = TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_TIME);
        } else if (isYesterday(from)) {
            dateTime = HuixinApp.getInstance().getString(R.string.yesterday) + " "
                    + TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_TIME);
        } else {
            int year = from.get(Calendar.YEAR);
            // Calendar months are 0-based, so 1 is added before filling the resource.
            int month = from.get(Calendar.MONTH) + 1;
            int day = from.get(Calendar.DAY_OF_MONTH);
            if (year == today.get(Calendar.YEAR)) {
                dateTime = TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_MONTH_DAY_CN);
            } else {
                dateTime = String.format(HuixinApp.getInstance().getString(R.string.month_day_format_cn), year, month, day);
            }
        }

        return dateTime;
    }

    /**
     * from is in milliseconds, and null gives an empty string.
     */
    public static String formatRelativeDate(Long from) {
        String dateTime = "";
        if (from != null) {
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTimeInMillis(from);
            dateTime = formatRelativeDate(fromCal);
        }
        return dateTime;
    }

    /**
     * from is in milliseconds, and null gives an empty string.
     */
    public static String formatRelativeDateTime(Long from) {
        String dateTime = "";
        if (from != null) {
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTimeInMillis(from);
            dateTime = formatRelativeDateTime(fromCal);
        }
        return dateTime;
    }

    /**
     * Uses the same order of checks as formatRelativeDate, but older dates keep the time: MM月dd日
     * HH:mm within the current year, and the full year otherwise.
     */
    public static String formatRelativeDateTime(Calendar from) {

        String dateTime = "";

        Calendar today = Calendar.getInstance();

        if (TimeUtils.isToday(from.getTimeInMillis())) {
            dateTime = TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_TIME);
        } else if (isYesterday(from)) {
            dateTime = HuixinApp.getInstance().getString(R.string.yesterday) + " "
                    + TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_TIME);
        } else {
            if (today.get(Calendar.YEAR) == from.get(Calendar.YEAR)) {
                dateTime = TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_MONTH_DAY_TIME_CN);
            } else {
                dateTime = TimeUtils.formatTimestamp(Long.valueOf(from.getTimeInMillis()), FORMAT_YEAR_MONTH_DAY_TIME_CN);
            }
        }
        return dateTime;
    }

    /**
     * Formats through the shared TIME_FORMAT, so the result is HH:mm in the zone that instance was
     * created with.
     */
    private static String formatTimeOfDay(Calendar calendar) {
        int amPm = calendar.get(Calendar.AM_PM);
        return "" + TIME_FORMAT.format(calendar.getTime());
    }

    /**
     * Sets each time field to its Calendar maximum, giving 23:59:59.999 of the date's day in the
     * default zone, returned in milliseconds.
     */
    public static long endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis();
    }


    /**
     * Uses the yyyy-MM-dd pattern. Empty or unparseable input follows the rules of the
     * two-argument parseDate.
     */
    public static Date parseDate(String source) {
        return parseDate(source, "yyyy-MM-dd");
    }

    /**
     * The counterpart of endOfDay: 00:00:00.000 of the date's day, in milliseconds.
     */
    public static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Turns seconds into a Date.
     */
    public static Date toDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.getTime();
    }

    /**
     * timestamp is in seconds, and the year is read in the default zone.
     */
    public static int getYear(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * A null date gives an empty string, and an empty format means yyyy-MM-dd. A new
     * SimpleDateFormat is built per call, so calls share no formatter state.
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }

        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Calendar.add keeps the day valid, so a leap day plus one year lands on the 28th.
     */
    public static Date addYears(Date date, int units) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, units);
        return calendar.getTime();
    }

    /**
     * Negative units move the date back, and the month and year roll over as needed.
     */
    public static Date addDays(Date date, int units) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, units);
        return calendar.getTime();
    }

    /**
     * Counts whole 24-hour periods between date and now, truncated and unsigned, so 36 hours in
     * either direction gives 1.
     */
    public static int daysFromNow(Calendar date) {
        Calendar now = Calendar.getInstance();
        return (int) ((Math.abs(date.getTime().getTime() - now.getTime().getTime())) / (TimeUtils.DAY_MILLIS));
    }

    /**
     * 1 to 6 give numerals and 7 gives 日. Any other value returns null.
     */
    public static String getChineseNumeral(int numeral) {
        String text = null;
        switch (numeral) {
            case 1:
                text = "一";
                break;
            case 2:
                text = "二";
                break;
            case 3:
                text = "三";
                break;
            case 4:
                text = "四";
                break;
            case 5:
                text = "五";
                break;
            case 6:
                text = "六";
                break;
            case 7:
                text = "日";
                break;

        }
        return text;
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The Date version of getWeekdayShort. It has no empty case, and date must not be null, since
     * Calendar.setTime would fail.
     */
    public static String getWeekdayShort(Date date) {
        String weekday = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "日";
                break;
            case Calendar.MONDAY:
                weekday = "一";
                break;
            case Calendar.TUESDAY:
                weekday = "二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "三";
                break;
            case Calendar.THURSDAY:
                weekday = "四";
                break;
            case Calendar.FRIDAY:
                weekday = "五";
                break;
            case Calendar.SATURDAY:
                weekday = "六";
                break;
        }

        return weekday;
    }

    /**
     * Returns the millisecond time of date's day at hourOfDay:00, keeping the input's seconds and
     * milliseconds. Hour 0, hours of 24 and above, and a null date all give 0.
     */
    public static long startOfHour(Date date, int hourOfDay) {
        if (date == null || hourOfDay <= 0 || hourOfDay >= 24) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Both values are in seconds. The gap is taken unsigned, so a time 100 seconds ahead of now
     * with a limit of 60 also counts as older.
     */
    public static boolean isOlderThan(long timeSeconds, long olderThanSeconds) {
        return Math.abs((new Date().getTime()) / 1000 - timeSeconds) > olderThanSeconds;
    }

    /**
     * timestamp is in milliseconds. It is compared with now as yyyy/MM/dd strings in the default
     * zone, and 0 gives false.
     */
    public static boolean isToday(long timestamp) {
        if (timestamp == 0) {
            return false;
        }
        String timeString1 = TimeUtils.formatTimestamp(Long.valueOf(timestamp), FORMAT_SLASH_DATE);
        String timeString2 = TimeUtils.formatTimestamp(Long.valueOf(new Date().getTime()), FORMAT_SLASH_DATE);
        return timeString1.equals(timeString2);
    }

    /**
     * time is in seconds. Hours 0 to 11 give 上午, 12 to 17 give 下午, and 18 onward give 晚上.
     */
    public static String getDayPeriod(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "上午";
        } else if (hour < 18) {
            return "下午";
        } else {
            return "晚上";
        }
    }

    /**
     * time is in seconds. 0 gives an empty string, hours before noon give 上午, and the rest give
     * 下午.
     */
    public static String getAmPm(long time) {
        String text = "";

        if (time == 0) {
            return text;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours < 12) {
            text = "上午";
        } else {
            text = "下午";
        }

        return text;
    }

    /**
     * An empty or unparseable source gives the current time rather than null, so callers cannot
     * tell a failed parse from now. A blank format means yyyy-MM-dd.
     */
    public static Date parseDate(String source, String format) {

        if (StringUtil.isBlank(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            if (!TextUtils.isEmpty(source)) {
                date = dateFormat.parse(source);
                return date;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
        return new Date();
    }

    /**
     * Negative units subtract seconds, and larger fields roll over as needed.
     */
    public static Date addSeconds(Date date, int units) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, units);
        return calendar.getTime();
    }

    /**
     * Whole minutes, rounded down but never below 1: 59 gives 1, 150 gives 2, and 0 or negative
     * input also gives 1.
     */
    public static long secondsToMinutes(long seconds) {
        long minutes = seconds / 60;
        if (minutes >= 1) {
            return minutes;
        } else {
            return 1;
        }
    }

    /**
     * The current time in the given pattern, or yyyy-MM-dd when the pattern is blank.
     */
    public static String getCurrentDate(String format) {

        if (StringUtil.isBlank(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date());
    }

}

/*
 * Builds a pair of "yyyy-MM-dd HH:mm:ss" strings for a report period that always ends at the
 * coming midnight, the start of tomorrow. getTime picks the start by period type and returns a
 * two-element list holding start and then end; an unrecognised type gives two empty strings.
 */
package com.obrilix.homeandschoolteacher.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述: 报告时间辅助类
 */

public class ReportHelper {
    public static final int time_today = 1;
    public static final int time_week = 2;
    public static final int time_month = 3;
    public static final int time_xueqi = 4;

    public static List<String> getTime(int timeType) {
        List<String> times = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are cleared, but the format has no millisecond field, so
        // every string shows exactly midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String endTime = "";
        String startTime = "";
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        switch (timeType) {
            case time_today: {
                startTime = timeFormat.format(calendar.getTimeInMillis());
                // The end is tomorrow's midnight, so all of today falls before it; the other cases
                // compute the same end first and then step back one day.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endTime = timeFormat.format(calendar.getTimeInMillis());
            }
            break;
            case time_week: {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endTime = timeFormat.format(calendar.getTimeInMillis());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // With Monday as the first day of the week, a Sunday maps back six days to this
                // week's Monday rather than forward to the next one.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                startTime = timeFormat.format(calendar.getTimeInMillis());
            }
            break;
            case time_month: {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endTime = timeFormat.format(calendar.getTimeInMillis());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                startTime = timeFormat.format(calendar.getTimeInMillis());
            }
            break;
            case time_xueqi: {
                // The month is read before the one-day step, so on the last day of February or
                // August today's month still decides the term; Calendar months count from zero.
                int cur_month = calendar.get(Calendar.MONTH);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endTime = timeFormat.format(calendar.getTimeInMillis());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // March through August start on March 1 of this year; every other month starts on
                // September 1, e.g. a date in January gives September 1 of the year before.
                if (cur_month >= Calendar.MARCH && cur_month < Calendar.SEPTEMBER) {
                    //second term
                    calendar.set(Calendar.MONTH, Calendar.MARCH);
                    // Month and day are both set before the calendar is read, so a current day of
                    // 31 never rolls the date over into the next month.
                    calendar.set(Calendar.DATE, 1);
                    startTime = timeFormat.format(calendar.getTimeInMillis());
                } else {
                    //first term
                    //in January and February the first term began in the previous year
                    if (cur_month <= Calendar.FEBRUARY) {
                        calendar.add(Calendar.YEAR, -1);
                    }
                    calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
                    calendar.set(Calendar.DATE, 1);
                    startTime = timeFormat.format(calendar.getTimeInMillis());
                }

            }
            break;
        }
        times.add(startTime);
        times.add(endTime);
        return times;
    }
}

package com.obrilix.homeandschoolteacher.util;

import java.util.Calendar;

/**
 * Date helpers of the course schedule.
 */
public class Datautil {

    /**
     * Today's weekday as a number, 1 = Monday ... 7 = Sunday; it is the column of the day in the
     * course table.
     */
    public static String getWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
    }
}

/*
 * Splits a Date into calendar fields in the default time zone and rebuilds a Date from them
 * through SystemUtils.parseDate.
 */
package com.app.network.system;

import java.util.Calendar;
import java.util.Date;

public class DateTimeParts {
    public int day;
    public int month;
    public int year;
    public int hour;
    public int minute;
    public int second;

    public DateTimeParts() {
        setDateTime(SystemUtils.getCurrentDate());
    }

    public DateTimeParts(Date date) {
        setDateTime(date);
    }

    private void setDateTime(Date date) {
        // A null date leaves every field at 0.
        if (date == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so toDate adds one; e.g. March 5 is stored as month 2
        // and written as 3.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    public Date toDate() {
        return SystemUtils.parseDate(year + "-" + (month + 1) + "-" + day + " " +
                hour + ":" + minute + ":" + second, "");
    }

}

/*
 * Immutable day value with a 1-based month. Comparisons with the current day go through key, which
 * packs the fields into one number whose order follows calendar order; today() reads the clock
 * afresh on every call.
 */
package com.quanorio.tougu.views.roundcalendar;

import java.util.Calendar;
import java.util.Locale;

/** A calendar day (month 1..12) of the round card calendar. */
public class CustomDate {
    public final int year;
    public final int month;
    public final int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CustomDate today() {
        Calendar c = Calendar.getInstance();
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private int key() {
        // Example: month 5 and day 3 add 503 to year times 10000. The packing holds because month
        // and day stay below 100.
        return year * 10000 + month * 100 + day;
    }

    public boolean isToday() {
        return key() == today().key();
    }

    /** After today. */
    public boolean isMoreThanToday() {
        return key() > today().key();
    }

    /** yyyyMMdd, e.g. 20160503. */
    public String getYYMMDD() {
        // Zero-padded so that equal days give equal strings; RoundCardCalendar compares dates with
        // this.
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}

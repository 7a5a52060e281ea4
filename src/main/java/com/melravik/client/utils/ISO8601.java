package com.melravik.client.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads ISO 8601 times such as "2015-06-01T20:00:00+0200", "2015-06-01T20:00:00+02:00" and
 * "2015-06-01T18:00:00Z". Month, day and hour may be unpadded ("2014-9-5T00:00:00+0200"), and a
 * fraction of a second is allowed. The zone is required.
 */
public class ISO8601 {

    private static final Pattern FORMAT = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})T(\\d{1,2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?(?:(Z)|([+-])(\\d{2}):?(\\d{2}))");

    public static Date toJavaDate(String iso8601) throws ParseException {
        if (iso8601 == null) {
            throw new ParseException("No date given", 0);
        }
        Matcher m = FORMAT.matcher(iso8601.trim());
        if (!m.matches()) {
            throw new ParseException("Not an ISO 8601 date: " + iso8601, 0);
        }
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        // Not lenient, so a month 13 or an hour 25 is an error and not rolled over.
        cal.setLenient(false);
        cal.set(number(m, 1), number(m, 2) - 1, number(m, 3), number(m, 4), number(m, 5), number(m, 6));
        if (m.group(7) != null) {
            cal.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }
        long time;
        try {
            time = cal.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new ParseException("Invalid date: " + iso8601, 0);
        }
        if (m.group(8) == null) {
            long offset = (number(m, 10) * 60L + number(m, 11)) * 60000L;
            time -= m.group(9).equals("-") ? -offset : offset;
        }
        return new Date(time);
    }

    /**
     * The flag changes nothing: callers pass true for the midnight strings they build and false
     * for the backend's times, and both overloads read every accepted form.
     */
    public static Date toJavaDate(String iso8601, boolean ignored) throws ParseException {
        return toJavaDate(iso8601);
    }

    private static int number(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }
}

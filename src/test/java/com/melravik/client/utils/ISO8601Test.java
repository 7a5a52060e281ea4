/*
 * Checks that ISO8601.toJavaDate turns each accepted offset spelling into the same instant, with
 * or without its boolean argument, and that every other input, null included, raises
 * ParseException.
 */
package com.melravik.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;
import java.time.Instant;
import java.util.Date;

import org.junit.Test;

public class ISO8601Test {

    /**
     * Expected values are built from UTC instants, so each assertion compares moments rather than
     * wall-clock text.
     */
    private static Date utc(String instant) {
        return Date.from(Instant.parse(instant));
    }

    @Test
    public void readsTheAcceptedForms() throws ParseException {
        Date evening = utc("2015-06-01T18:00:00Z");
        // 20:00 at +0200 and 13:00 at -05:00 are both 18:00 UTC, so every spelling here must equal
        // evening.
        assertEquals(evening, ISO8601.toJavaDate("2015-06-01T20:00:00+0200"));
        assertEquals(evening, ISO8601.toJavaDate("2015-06-01T20:00:00+02:00"));
        assertEquals(evening, ISO8601.toJavaDate("2015-06-01T18:00:00Z"));
        assertEquals(evening, ISO8601.toJavaDate("2015-06-01T13:00:00-05:00"));
        // A two-digit fraction counts as hundredths: .25 must become 250 ms, not 25 ms.
        assertEquals(utc("2015-06-01T18:00:00.250Z"), ISO8601.toJavaDate("2015-06-01T18:00:00.25Z"));
        // Unpadded month and day, as the adapters build them; the flag changes nothing.
        assertEquals(utc("2014-09-04T22:00:00Z"), ISO8601.toJavaDate("2014-9-5T00:00:00+0200"));
        assertEquals(utc("2014-09-04T22:00:00Z"), ISO8601.toJavaDate("2014-9-5T00:00:00+0200", true));
        assertEquals(evening, ISO8601.toJavaDate("2015-06-01T20:00:00+0200", false));
    }

    @Test
    public void rejectsAnythingElseWithParseException() {
        String[] bad = {null, "", "garbage", "2015-06-01", "2015-06-01T20:00:00", "2015-06-01 20:00:00+0200",
                "2015-13-01T00:00:00Z", "2015-02-30T00:00:00Z", "2015-06-01T25:00:00Z", "2015-06-01T20:00:00+0200x"};
        for (String s : bad) {
            // Both overloads are tried, and the input string is the assertion message, so a
            // failure names the input that did not throw.
            assertThrows(s, ParseException.class, () -> ISO8601.toJavaDate(s));
            assertThrows(s, ParseException.class, () -> ISO8601.toJavaDate(s, true));
        }
    }
}

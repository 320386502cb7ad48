/*
 * Checks Constants' static helpers for comparing times, shifting dates, formatting durations and
 * decoding base64. Each helper is also fed input that can't be parsed, to fix what it returns
 * instead of throwing.
 */
package com.alletro.xcplayer.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date and text rules that the catch-up, series and live screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void checktimingsIsStrictlyBeforeAndFalseOnUnreadableText() {
        assertTrue(Constants.checktimings("09:59", "10:00", "HH:mm"));
        // Equal times give false, so the test is strictly before. Empty text can't be parsed and
        // gives false.
        assertFalse(Constants.checktimings("10:00", "10:00", "HH:mm"));
        assertFalse(Constants.checktimings("2024-03-02", "2024-03-01", "yyyy-MM-dd"));
        assertFalse(Constants.checktimings("", "10:00", "HH:mm"));
        assertTrue(Utils.checktimings("2024-03-01 23:59:59", "2024-03-02 00:00:00", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void nextDayDateCrossesMonthsAndYears() {
        // 2024 is a leap year, so one day after Feb 29 is March 1. A count of -1 goes back across
        // the year, and text that doesn't parse comes back unchanged.
        assertEquals("2024-03-01", Constants.GetNextDayDate("2024-02-29", "yyyy-MM-dd", 1));
        assertEquals("2023-12-31", Constants.GetNextDayDate("2024-01-01", "yyyy-MM-dd", -1));
        assertEquals("junk", Constants.GetNextDayDate("junk", "yyyy-MM-dd", 1));
    }

    @Test
    public void durationsAndTimeshiftParts() {
        // 3725 s is 1 h, 2 min, 5 s. Hours are not padded; minutes and seconds always have two
        // digits.
        assertEquals("1:02:05", Constants.convertSecondsToHMmSs(3725));
        assertEquals("0:00:59", Constants.convertSecondsToHMmSs(59));
        assertEquals("07-05", Constants.GetHourMinute("2024-03-01 07:05:30"));
        // 21:30 to 23:00 is 90 minutes. A missing end gives 0.
        assertEquals(90, Constants.getTimeDiffMinutes("21:30", "23:00", "HH:mm"));
        assertEquals(0, Constants.getTimeDiffMinutes("21:30", "", "HH:mm"));
    }

    @Test
    public void decodesThePanelsBase64Text() {
        assertEquals("Café Noir", Constants.GetDecodedString("Q2Fmw6kgTm9pcg=="));
        // Text that is not base64 is returned as given.
        assertEquals("not base64!", Constants.GetDecodedString("not base64!"));
    }
}

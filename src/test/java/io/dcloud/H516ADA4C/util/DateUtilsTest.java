/*
 * Checks DateUtils against times formatted as yyyy-MM-dd HH:mm:ss relative to now. isActiveEnd is
 * true only for a past time, and false for a future one or unparsable text. getDayAndNowDayZone
 * gives the milliseconds from the given time to now: negative for a future time and 0 for
 * unparsable text.
 */
package io.dcloud.H516ADA4C.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void signUpWindowEndsOnceTheEndTimeHasPassed() {
        assertTrue(DateUtils.isActiveEnd(at(-60_000)));
        assertFalse(DateUtils.isActiveEnd(at(3_600_000)));
        assertFalse(DateUtils.isActiveEnd("not a date"));
    }

    @Test
    public void paymentWindowCountsTheTimeSinceTheOrderWasMade() {
        long elapsed = DateUtils.getDayAndNowDayZone(at(-5 * 60_000));
        // The format drops milliseconds, so the parsed time can be up to 999 ms earlier than the
        // offset; five minutes back therefore lands between 300000 and about 301000 ms plus run
        // time, inside these bounds.
        assertTrue(elapsed >= 5 * 60_000 - 1000 && elapsed < 6 * 60_000);
        assertTrue(DateUtils.getDayAndNowDayZone(at(60_000)) < 0);
        assertEquals(0, DateUtils.getDayAndNowDayZone("bad"));
    }
}

/*
 * Checks DateUtilsKt.timeAgo at several offsets from the current clock: a future time, times on
 * either side of one day, and the week and year wordings.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsKtTest {

    @Test
    public void timeAgoUsesStrictThresholds() {
        long now = System.currentTimeMillis();
        assertEquals("just now", DateUtilsKt.timeAgo(now + 60000L));
        assertEquals("1 minute ago", DateUtilsKt.timeAgo(now - 90000L));
        // Five seconds short of 24 hours still reads as hours; five seconds past 24 hours reads as
        // one day.
        assertEquals("23 hours ago", DateUtilsKt.timeAgo(now - 86400000L + 5000L));
        assertEquals("1 day ago", DateUtilsKt.timeAgo(now - 86400000L - 5000L));
        assertEquals("2 weeks ago", DateUtilsKt.timeAgo(now - 15 * 86400000L));
        assertEquals("1 year ago", DateUtilsKt.timeAgo(now - 400 * 86400000L));
    }
}

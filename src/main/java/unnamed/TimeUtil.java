/*
 * Turns millisecond timestamps into zero-padded text in the device's default time zone, and reads
 * the clock.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TimeUtil {
    /** hh:mm, with :ss when seconds, after dd.mm.yyyy when date. */
    public static String format(boolean date, boolean seconds, long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        StringBuffer text = new StringBuffer();
        if (date) {
            // Calendar.MONTH counts from 0, hence the +1; the year is not padded.
            text.append(two(c.get(Calendar.DAY_OF_MONTH))).append('.')
                    .append(two(c.get(Calendar.MONTH) + 1)).append('.')
                    .append(c.get(Calendar.YEAR)).append(' ');
        }
        text.append(two(c.get(Calendar.HOUR_OF_DAY))).append(':').append(two(c.get(Calendar.MINUTE)));
        if (seconds) {
            text.append(':').append(two(c.get(Calendar.SECOND)));
        }
        return text.toString();
    }

    /**
     * Pads one-digit values only: 7 gives "07", 12 stays "12", so 9:07:03 with seconds reads
     * "09:07:03".
     */
    private static String two(int n) {
        return (n < 10) ? "0" + n : Integer.toString(n);
    }

    /** The time in milliseconds, or in seconds. */
    public static long now(boolean inSeconds) {
        long time = System.currentTimeMillis();
        // Integer division drops the remainder: 1999 ms gives 1 s.
        return inSeconds ? time / 1000 : time;
    }
}

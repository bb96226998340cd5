/*
 * Turns millisecond timestamps into display text and computes the start of the current weekly
 * window. timeAgo sorts the elapsed time into fixed buckets by hand, and relativeDate hands the
 * work to the platform's relative-time formatter. lastSundayMorning returns the cutoff that the
 * weekly ranking query filters on.
 */
package app.billing;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsKt {

    public static String timeAgo(long timestamp) {
        String relativeDate = "";
        // Each bucket uses a strict greater-than and floor division. For example, 90,000 ms gives
        // "1 minute ago", exactly 60,000 ms is still "just now", and a future timestamp gives a
        // negative diff that also lands in "just now".
        long nowDate = System.currentTimeMillis();
        long diff = nowDate - timestamp;

        if (diff > 31536000000L) {
            // A year is fixed at 365 days of 86,400,000 ms, so a difference of exactly one year
            // falls into the weeks branch as "52 weeks ago".
            long years = diff / 31536000000L;
            relativeDate = (int)years == 1 ? "1 year ago" : years + " years ago";
        } else if (diff > 604800000L){
            long weeks = diff / 604800000L;
            relativeDate = (int)weeks == 1 ? "1 week ago" : weeks + " weeks ago";
        } else if (diff > 86400000L){
            long val = diff / 86400000L;
            relativeDate = (int)val == 1 ? "1 day ago" : val + " days ago";
        } else if (diff > 3600000L){
            long val = diff / 3600000L;
            relativeDate = (int)val == 1 ? "1 hour ago" : val + " hours ago";
        } else if (diff > 60000L){
            long val = diff / 60000L;
            relativeDate = (int)val == 1 ? "1 minute ago" : val + " minutes ago";
        } else {
            relativeDate = "just now";
        }

        return relativeDate;
    }

    public static String relativeDate(long timestamp) {

        TimeZone timeZone = Calendar.getInstance().getTimeZone();

        // Formatting and then parsing back through this pattern drops seconds and milliseconds, so
        // 10:15:42 is compared as 10:15:00 in the device's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(timeZone);

        Date dateCreated = new Date(timestamp);
        String dateCreatedDisplay = simpleDateFormat.format(dateCreated);

        Date date = new Date();


        Date dateToUse = null;
        Log.d("dateToUse", "using" + timestamp);
        try {
            dateToUse = simpleDateFormat.parse(dateCreatedDisplay);
            // The span is measured against the current time with second resolution and the
            // numeric-date flag; a parse failure makes the method return null instead of text.
            final String dateDisp = DateUtils.getRelativeTimeSpanString(dateToUse.getTime(),
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE).toString();

            return dateDisp;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date lastSundayMorning() {

        // In Eastern time, every day steps back to this week's Monday 02:00; Wednesday (4) goes back
        // 2 days and Sunday 6. Monday before 02:00 goes back 7 days, to the previous Monday.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"));

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (dayOfWeek == Calendar.SUNDAY || (dayOfWeek == Calendar.MONDAY && hour < 2)) {
            // Calendar is lenient by default, so a day-of-year below 1 in early January rolls back
            // into the previous year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (dayOfWeek == Calendar.SUNDAY ? 6 : 7));
        } else {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (dayOfWeek - 2));
        }

        // The time fields are set after the day has moved, so the result lands at 02:00:00 Eastern
        // whatever the current time of day.
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return  calendar.getTime();
    }
}

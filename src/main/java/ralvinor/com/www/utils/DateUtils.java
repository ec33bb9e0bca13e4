/*
 * Turns millisecond values into short display strings: a message timestamp, an elapsed build time
 * and a countdown. Each method works only on its own input, and the two that use a formatter
 * return an empty string if formatting throws.
 */
package ralvinor.com.www.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    public static String getMessageDate(long mills) {
        String result = "";
        try {
            final Date currentDate = new Date();
            // Integer division truncates toward zero, so 20 hours ago gives 0 and shows only the
            // time, while 30 hours ago gives -1, flipped to 1 below, and shows day and month.
            // Future timestamps give a negative dayDest and also show only the time.
            final int daysFromDate = (int) ((mills - currentDate.getTime()) / 86400000);
            final int dayDest = daysFromDate * -1;
            SimpleDateFormat formatter = null;
            if (dayDest <= 0) {
                formatter = new SimpleDateFormat("HH:mm");
            } else if (dayDest > 0 && dayDest <= 7) {
                formatter = new SimpleDateFormat("d MMM");
            } else if (dayDest > 7) {
                formatter = new SimpleDateFormat("d MMM yyyy");
            }
            result = formatter.format(mills);
        } catch (Exception e) {

        }
        return result;
    }


    public static String getBuildTimeString(long milliseconds) {
        String retTIme = "";
        // Seconds and minutes wrap at 60 but hours do not, so 3725000 ms becomes "1H:2M:5S". Zero
        // parts are skipped, and anything under one second returns "".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);

        if(hours>0){
            retTIme = retTIme + hours + "H";
        }
        if(minutes>0) {
            retTIme = retTIme + (retTIme.length()>0 ? ":" : "") + minutes + "M";
        }

        if(seconds>0) {
            retTIme = retTIme + (retTIme.length()>0 ? ":" : "") + seconds + "S";
        }
        return retTIme;
    }

    public static String getCountDownString(long milliseconds) {
        String currentTime = "";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            // A duration, not a time of day: no zone offset may shift its minutes.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Only minutes and seconds are printed, so 3725000 ms shows "02:05".
            currentTime = formatter.format(milliseconds);
        } catch (Exception e) {

        }
        return currentTime;
    }


}

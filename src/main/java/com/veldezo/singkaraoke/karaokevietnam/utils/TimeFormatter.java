/*
 * Turns a millisecond count into clock-style text for display.
 */
package com.veldezo.singkaraoke.karaokevietnam.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Formats a duration as m:ss, or h:mm:ss from one hour on: 205000 gives "3:25", 3723000 gives
     * "1:02:03". Parts of a second are dropped.
     */
    public static String format(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // Minutes wrap at 60 because whole hours are shown separately; without hours, the minutes
        // are not zero-padded.
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}

/*
 * Stateless arithmetic for timer text and for converting between milliseconds and 0 to 100
 * progress, so one instance serves every caller.
 */
package com.brideno.kids.song;

/**
 * Time and progress conversions for the player page. The progress bar runs from 0 to 100.
 */
public class Utilities {

    /**
     * 65000 gives "1:05"; from one hour on the hours lead, so 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long detik = milliseconds / 1000;
        // The minutes take % 60 so that time already counted in the hours is not counted again.
        // The hours themselves have no upper bound.
        long jam = detik / 3600, menit = detik / 60 % 60;
        String sisa = String.format("%02d", detik % 60);
        // Under an hour the minutes are not padded, so 0 gives "0:00" and 65000 gives "1:05".
        if (jam > 0) {
            return jam + ":" + String.format("%02d", menit) + ":" + sisa;
        }
        return menit + ":" + sisa;
    }

    /**
     * Current position as a percent of the total: 30000 of 120000 gives 25.
     */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        // Floating division, so a total of 0 gives Infinity or NaN rather than an exception.
        return currentDuration * 100.0 / totalDuration;
    }

    /**
     * The inverse: a bar position of 25 in a 120000 ms track gives 30000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widening to long before the multiply keeps progress × duration from overflowing int for
        // long tracks. The division then truncates toward zero.
        return (int) ((long) progress * totalDuration / 100);
    }
}

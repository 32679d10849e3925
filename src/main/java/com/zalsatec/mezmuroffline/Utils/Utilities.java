/*
 * Converts media positions in milliseconds into timer text and progress-bar percentages, and back.
 */
package com.zalsatec.mezmuroffline.Utils;

public class Utilities {
    //Convert milliseconds to [h:]m:ss timer format
    public static String milliSecondsToTimer(long milliSeconds)
    {
        StringBuilder time = new StringBuilder();
        // For example, 3,725,000 ms gives hour 1 and a remainder of 125,000, so second is 5 and
        // min is 2, formatted "1:2:05"; only the seconds are zero-padded.
        long hour = milliSeconds / (1000 * 60 * 60);
        long min = milliSeconds % (1000 * 60 * 60);
        long second = min % (1000 * 60);
        min /= (1000 * 60);
        second /= 1000;

        if (hour > 0) {
            time.append(hour).append(":");
        }
        time.append(min).append(":");
        if (second < 10) {
            time.append("0"+second);
        } else {
            time.append(second);
        }
        return time.toString();
    }
    //Function to get progress percentage
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;
        // Both values are first cut to whole seconds: 45,900 of 180,000 ms gives 45/180, so 25. A
        // total under 1000 ms divides by zero, which the int cast turns into Integer.MAX_VALUE or
        // 0.
        return (int) (((double) currentSeconds / totalSeconds) * 100);
    }
    public static int progressToTimer(int progress, int totalDuration) {
        totalDuration = totalDuration / 1000;
        // Reverses getProgressPercentage at whole-second precision: progress 25 of 180,000 ms
        // gives 45 s, returned as 45,000.
        int currentDuration = (int) (((double) progress / 100) * totalDuration);
        return currentDuration * 1000;
    }
}

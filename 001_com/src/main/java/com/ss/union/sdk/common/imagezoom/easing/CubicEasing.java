/*
 * Cubic easing curves that move a value from start to start + change over duration.
 */
package com.ss.union.sdk.common.imagezoom.easing;

/**
 * 三次函数缓动公式
 */
public class CubicEasing implements Easing {
    @Override
    public double easeOut(double time, double start, double change, double duration) {
        // time 0 gives start, time equal to duration gives start + change.
        return change * ((time = time / duration - 1) * time * time + 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double change, double duration) {
        // Time is rescaled to half-durations, and the first half accelerates as a cubic: time =
        // duration/4 gives t = 0.5, so the result is start + change/16.
        if ((time = time / (duration / 2)) < 1) {
            return change / 2 * time * time * time + start;
        }
        // The second half shifts t by 2, so it runs from -1 to 0 and slows down to reach start +
        // change.
        return change / 2 * ((time -= 2) * time * time + 2) + start;
    }
}

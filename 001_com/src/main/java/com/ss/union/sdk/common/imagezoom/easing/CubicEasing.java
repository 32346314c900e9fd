package com.ss.union.sdk.common.imagezoom.easing;

/**
 * 三次函数缓动公式
 */
public class CubicEasing implements Easing {
    @Override
    public double easeOut(double time, double start, double end, double duration) {
        // end acts as the change amount: time 0 gives start, time equal to duration gives start +
        // end.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        if ((time = time / (duration / 2)) < 1) {
            return end / 2 * time * time * time + start;
        }
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }
}

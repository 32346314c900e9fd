/*
 * An easing curve gives the value at a time between start and start plus change, over duration.
 */
package com.ss.union.sdk.common.imagezoom.easing;

/** An easing curve: the value at time, going from start by change over duration. */
public interface Easing {
    double easeOut(double time, double start, double change, double duration);

    double easeInOut(double time, double start, double change, double duration);
}

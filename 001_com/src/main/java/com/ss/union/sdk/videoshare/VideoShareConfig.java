/*
 * A global, volatile setting, so a change made on one thread is seen by others; LIGHT is the
 * default.
 */
package com.ss.union.sdk.videoshare;

/** How screen recordings are made: LIGHT recordings stop after 3 minutes, HIGH after 45. */
public class VideoShareConfig {
    public enum RecordQuality {
        LIGHT,
        HIGH
    }

    public static volatile RecordQuality quality = RecordQuality.LIGHT;
}

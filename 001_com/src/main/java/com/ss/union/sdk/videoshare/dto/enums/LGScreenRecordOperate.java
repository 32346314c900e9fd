/*
 * Passed to screenRecordOperate, and handed back in the success callback.
 */
package com.ss.union.sdk.videoshare.dto.enums;

/** What the game asks of the screen recorder. */
public enum LGScreenRecordOperate {
    START,
    PAUSE,
    RESUME,
    STOP
}

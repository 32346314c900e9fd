/*
 * Carries an int code alongside the message so the game's callbacks can branch on getError, and
 * defines a few codes the SDK shares.
 */
package com.ss.union.login.sdk;

/** An error handed to the game's callbacks: a code and its message. */
public class LGException extends Exception {
    /** The player closed the flow. */
    public static final int CANCEL = -1004;
    /** The call needs a signed-in player. */
    public static final int NOT_LOGGED_IN = -4001;
    /** There is no video to share. */
    public static final int NO_VIDEO = -3002;
    /**
     * Kept apart from the message text, which is only for display.
     */
    private final int error;

    public LGException(int error, String msg) {
        super(msg);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}

/*
 * A single hook, called after the player submits feedback.
 */
package com.ss.union.login.sdk.callback;

/** The game's listener on the feedback pages. */
public interface LGUserFeedbackCallback {
    void onSubmitted();
}

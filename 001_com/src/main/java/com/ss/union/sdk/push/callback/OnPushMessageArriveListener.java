/*
 * Lets the game react when a push arrives, given its content, its parameters as text and its
 * message id.
 */
package com.ss.union.sdk.push.callback;

import android.content.Context;

/** The game's listener on arriving pushes, on the main thread. */
public interface OnPushMessageArriveListener {
    void onPushArrive(Context context, int from, String title, String text, String imageUrl, String params, long msgId);
}

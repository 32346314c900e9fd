/*
 * Lets the game react when the player opens a push, given its content, its parameters as a Uri and
 * its message id.
 */
package com.ss.union.sdk.push.callback;

import android.content.Context;
import android.net.Uri;

/** The game's listener on opened pushes, on the main thread. */
public interface OnNotificationClickListener {
    void onNotificationClick(Context context, int from, String title, String text, String imageUrl, Uri params, long msgId);
}

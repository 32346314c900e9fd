/*
 * Callback contract only; the compressor that takes it decides the calls.
 */
package com.ss.union.gamecommon.callback;

import java.io.File;

/** A picture's compression: onStart when it starts, then the new file or the error. */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable error);
}

package com.ss.union.gamecommon.callback;

import java.io.File;

/** A picture's compression: onCancel when it starts, then the new file or the error. */
public interface CompressListener {
    void onCancel();

    void onSuccess(File file);

    void onError(Throwable error);
}

/*
 * The game's listener for a Douyin share: either success, or a failed result with its errno.
 */
package com.ss.union.sdk.videoshare.callback;

import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;

public interface LGDouYinShareCallback {
    void onSuccess();

    void onFail(LGDouYinShareResult result);
}

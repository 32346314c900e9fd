package com.ss.union.sdk.videoshare.callback;

import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;

public interface LGDouYinShareCallback {
    void onFail(LGDouYinShareResult result);
}

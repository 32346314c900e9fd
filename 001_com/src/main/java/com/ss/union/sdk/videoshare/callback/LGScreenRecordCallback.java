package com.ss.union.sdk.videoshare.callback;

import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;

public interface LGScreenRecordCallback {
    void onFail(LGScreenRecordResult result);
}

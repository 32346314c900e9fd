package com.ss.union.sdk.videoshare.result;

import com.ss.union.sdk.common.result.GameSDKResult;

public class LGScreenRecordResult extends GameSDKResult {
}

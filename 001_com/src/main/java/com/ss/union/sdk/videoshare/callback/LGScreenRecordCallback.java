/*
 * The game's listener for recording operations: success names the operation done, and failure
 * carries the errno and its message.
 */
package com.ss.union.sdk.videoshare.callback;

import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;

public interface LGScreenRecordCallback {
    void onSuccess(LGScreenRecordOperate operate);

    void onFail(LGScreenRecordResult result);
}

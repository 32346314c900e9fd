/*
 * Called by the helper's fragment after it has removed itself, with one of the two methods per
 * finished start.
 */
package com.ss.union.gamecommon.activityresult.callback;

import com.ss.union.gamecommon.activityresult.ActivityResultModel;

/** RESULT_OK goes to onSuccess; anything else, or a start that failed, to onFailure. */
public interface ActivityResultListener {
    void onSuccess(ActivityResultModel resultModel);

    void onFailure(ActivityResultModel resultModel);
}

/*
 * Immutable record made by the helper's fragment: a code and data from onActivityResult, or
 * RESULT_START_FAILED with the exception and null data.
 */
package com.ss.union.gamecommon.activityresult;

import android.content.Intent;

/** What a started Activity answered, or why it could not be started. */
public class ActivityResultModel {
    private final int resultCode;
    private final Intent data;
    private final Throwable error;

    public ActivityResultModel(int resultCode, Intent data, Throwable error) {
        this.resultCode = resultCode;
        this.data = data;
        this.error = error;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    /**
     * Null unless the start itself threw.
     */
    public Throwable getError() {
        return error;
    }
}

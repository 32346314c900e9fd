/*
 * Request data for a status query: whether it checks an account or the device, the account's id
 * and token, and the answer's time left and holiday flag.
 */
package com.ss.union.sdk.realname.model;

import com.ss.union.sdk.common.request.model.RequestData;

/** An anti-addiction status query, of an account or of this device, and its answer. */
public class StatusParams extends RequestData {

    public enum CheckType {
        ACCOUNT("account"),
        DEVICE("device");

        private final String value;

        CheckType(String value) {
            this.value = value;
        }

        /**
         * The lowercase text of the type, account or device.
         */
        public String getValue() {
            return value;
        }
    }

    public CheckType type;
    public String userId;
    public String token;
    /** Seconds of play left today; -1 when no limit is known. */
    public int remainingGameTime = -1;
    public boolean isLegalHoliday;
}

/*
 * Parameters of one request, identified by the id passed to BaseParams, with a field for the
 * code's details.
 */
package com.ss.union.sdk.redeemcode.model;

import com.ss.union.gamecommon.request.model.BaseParams;

/** Result of a code inquiry: the code's details as JSON text. */
public class RedeemCodeParams extends BaseParams {
    public String code;

    public RedeemCodeParams(int requestId) {
        super(requestId);
    }
}

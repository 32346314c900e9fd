/*
 * Parameters of one request, identified by the id passed to BaseParams, with no fields of its own.
 */
package com.ss.union.sdk.redeemcode.model;

import com.ss.union.gamecommon.request.model.BaseParams;

/** Result of a code confirmation: success or the error alone. */
public class ToolRedeemParams extends BaseParams {
    public ToolRedeemParams(int requestId) {
        super(requestId);
    }
}

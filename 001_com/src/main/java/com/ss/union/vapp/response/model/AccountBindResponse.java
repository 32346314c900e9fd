/*
 * Passes the request id up to BaseParams and adds a public data field that stays null until
 * assigned.
 */
package com.ss.union.vapp.response.model;

import com.ss.union.gamecommon.request.model.BaseParams;

import org.json.JSONObject;

/** The result of a V app request: on its way back, the reply's data. */
public class AccountBindResponse extends BaseParams {
    public JSONObject data;

    public AccountBindResponse(int requestId) {
        super(requestId);
    }
}

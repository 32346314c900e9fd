/*
 * Never returns null: a null reply and a reply without a data object both yield a fresh empty
 * JSONObject. The tool and user parsers inherit this.
 */
package com.ss.union.vapp.response;

import org.json.JSONObject;

public class AccountResponseParser {
    /** The reply's "data" object; an empty one when the reply has none. */
    public static JSONObject parse(JSONObject whole) {
        JSONObject data = whole == null ? null : whole.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}

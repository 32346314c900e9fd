/*
 * A fixed name and value used in forms and queries. The value may be null, which upload sends as
 * an empty field.
 */
package com.ss.union.gamecommon.http;

import com.ss.union.gamecommon.net.NameValue;

public class HttpParam implements NameValue {
    private final String name;
    private final String value;

    public HttpParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}

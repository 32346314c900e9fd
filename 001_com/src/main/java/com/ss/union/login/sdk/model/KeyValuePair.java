/*
 * Plain serializable holder for one key string and one value string, both public and mutable.
 */
package com.ss.union.login.sdk.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

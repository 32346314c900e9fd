/*
 * Implemented by HttpParam, whose lists CommonUtils.buildQuery encodes.
 */
package com.ss.union.gamecommon.net;

/** One name=value pair of a query or form. */
public interface NameValue {
    String getName();

    String getValue();
}

/*
 * Request data carrying the two answers of a device real-name probe: verified and adult.
 */
package com.ss.union.sdk.realname.model;

import com.ss.union.sdk.common.request.model.RequestData;

/** Whether this device has given a real name, and of an adult. */
public class ProbeParams extends RequestData {
    public boolean hasIdentifyValidated;
    public boolean isAdult;
}

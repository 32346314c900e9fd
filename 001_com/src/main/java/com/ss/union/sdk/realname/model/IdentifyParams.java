/*
 * Adds the ID number and name sent for this device to the probe's answer fields.
 */
package com.ss.union.sdk.realname.model;

/** A real name given for this device: the ID number and name, and the server's answer. */
public class IdentifyParams extends ProbeParams {
    public String identifyCode;
    public String identifyName;
}

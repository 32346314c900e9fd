/*
 * Adds to the probe answer the code of the path that asked for the check.
 */
package com.ss.union.sdk.realname.result;

import com.ss.union.sdk.realname.model.ProbeParams;

/** A device real-name probe and the path that asked for it (101 a game's call, 102 the SDK's own check). */
public class RealNameCheckResult extends ProbeParams {
    public int checkFromType;
}

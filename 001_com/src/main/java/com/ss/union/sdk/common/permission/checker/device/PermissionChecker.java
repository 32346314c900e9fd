/*
 * Probe that uses a guarded feature; a refusal may show as false or as a throw.
 */
package com.ss.union.sdk.common.permission.checker.device;

/** Tries a permission by using what it guards; true when that worked. */
interface PermissionChecker {
    boolean check() throws Throwable;
}

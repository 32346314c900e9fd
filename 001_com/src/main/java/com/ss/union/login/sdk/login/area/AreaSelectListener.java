/*
 * AreaSelectFragment calls it once per pick or back press, always with both flags false.
 */
package com.ss.union.login.sdk.login.area;

import com.ss.union.login.sdk.model.KeyValuePair;

/** Told of the area code picked (null when none), or that the picker's Douyin or test entry was chosen. */
public interface AreaSelectListener {
    void onAreaSelected(KeyValuePair area, boolean isDouyinSelected, boolean isTestSelected);
}

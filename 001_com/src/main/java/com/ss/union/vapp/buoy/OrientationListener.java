/*
 * A callback that receives a new orientation as an int value.
 */
package com.ss.union.vapp.buoy;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}

/*
 * Three no-argument calls through which an activity's lifecycle drives a float view.
 */
package com.ss.union.vapp.buoy;

/** A float view follows its activity: shown on resume, hidden on pause, gone on destroy. */
public interface FloatLifecycle {
    void show();

    void hide();

    void destroy();
}

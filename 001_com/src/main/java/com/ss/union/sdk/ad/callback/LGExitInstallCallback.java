/*
 * Declares the game's single callback, onExitInstall, for the exit-install event.
 */
package com.ss.union.sdk.ad.callback;

public interface LGExitInstallCallback {
    void onExitInstall();
}

// Stand-in for the network ad SDK (not to be had): told when the exit install dialog is done.
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface ExitInstallListener {
    void onExitInstall();
}

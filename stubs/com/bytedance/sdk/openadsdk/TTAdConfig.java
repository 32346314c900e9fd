// Stand-in for the network ad SDK (not to be had): the settings the SDK gives it at init, as the
// game's LGConfig holds them, and the personalised-ads switch.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean paid;
    public String keywords;
    public String data;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean debug;
    public boolean allowShowPageWhenScreenLock;
    public int[] directDownloadNetworkType;
    public boolean useTextureView;
    public boolean supportMultiProcess;
    public volatile boolean personalizedAdsBlocked;
}

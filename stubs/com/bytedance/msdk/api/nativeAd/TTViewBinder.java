// Stand-in for the mediation ad SDK (not to be had): which views of a game's own ad layout show
// which part of a native ad. Nothing in the SDK builds one yet.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
}

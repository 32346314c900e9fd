// Stand-in for the network ad SDK (not to be had): its constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** Where in the game a video ad is shown. */
    public enum RitScenes {
        GAME_START,
        GAME_FINISH,
        CUSTOMIZE_SCENES
    }
}

/*
 * Singleton that loops the raw lg_background_music resource. play and stop share the one
 * MediaPlayer under the instance lock. Calling play again while it is playing does nothing, and
 * stop releases the player so that a later play builds a new one.
 */
package com.ss.union.sdk.common.audio.music;

import android.media.MediaPlayer;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.debug.DebugLog;

/** Loops the SDK's background music (raw/lg_background_music) until stopped. */
public class BackgroundMusicPlayer {
    private static final BackgroundMusicPlayer INSTANCE = new BackgroundMusicPlayer();
    private MediaPlayer player;

    public static BackgroundMusicPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play() {
        // A live player means the music is already playing, which makes repeated play calls
        // harmless.
        if (player != null) {
            return;
        }
        if (SdkBaseContext.getContext() == null) {
            DebugLog.log("LightGameLog", "background music: sdk not initialized");
            return;
        }
        player = MediaPlayer.create(SdkBaseContext.getContext(), ResourceUtil.getInstance().getResourceId("raw", "lg_background_music"));
        // MediaPlayer.create returns null when it cannot prepare the resource; player stays null,
        // so a later play tries again.
        if (player == null) {
            DebugLog.logError("LightGameLog", "background music cannot be played");
            return;
        }
        player.setLooping(true);
        player.start();
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            // release frees the native player, and setting the field to null lets play create a
            // new one.
            player.release();
            player = null;
        }
    }
}

/*
 * Plays a local video file muted and on a loop on a TextureView, with the same flow as the
 * SurfaceView variant, and logs an analytics event each time playback starts. config checks the
 * file and builds a MediaPlayer. When the texture becomes available it is wrapped in a Surface,
 * and prepareMediaPlayer attaches that Surface and prepares asynchronously. onPrepared starts
 * playback, seeks to any saved position and reports the play event. When the texture is destroyed
 * the position is saved, the player is released, and the Surface is then released and cleared.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.sdk.debug.DebugLog;

import java.util.Map;

/**
 * Listens both to its own player and to the texture's lifecycle, so every callback shares the
 * state, player and playerSurface fields.
 */
public class GVideoPlayLayoutTextureView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, TextureView.SurfaceTextureListener {

    public static final String TAG = "GVideoPlayLayout";

    private MediaPlayer player;
    private String videoPath;
    private SurfaceHolder holder;
    /** The Surface around the available texture, for every player made while it lasts. */
    private Surface playerSurface;


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Marks the texture ready and ends first-play, so every later config call releases the
        // previous player first.
        state = State.SURFACE_CREATED;
        isFirstPlay = false;
        LogUtil.debug(TAG, "surfaceCreated");
        // After onSurfaceTextureDestroyed the player is null; it is rebuilt here from the stored
        // path.
        if (player == null) {
            initMediaPlayer(videoPath);
        }
        // A new Surface wraps the texture each time it becomes available. prepareMediaPlayer sets
        // it on the player before prepareAsync so frames have a target.
        playerSurface = new Surface(surface);
        prepareMediaPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Plays the role that surfaceDestroyed has for a SurfaceView.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.info(TAG, "surfaceDestroyed");
        // The position is captured while playing or paused, so playback goes on from there.
        if (player != null && (player.isPlaying() || state == State.PAUSED)) {
            videoPosition = player.getCurrentPosition(); // 获取当前的播放时刻。
            LogUtil.info(TAG, "surfaceDestroyed videoPosition:" + videoPosition);
            player.stop(); // 停止播放。
        }
        // The player is released before its Surface, so it stops rendering before the Surface goes
        // away.
        release();
        if (playerSurface != null) {
            playerSurface.release();
            playerSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this method
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * The index orders the states for the prepareMediaPlayer gate; only INIT sorts below
     * SURFACE_CREATED.
     */
    enum State {
        INIT(0),
        SURFACE_CREATED(1),
        PREPARED(2),
        PLAYING(3),
        PAUSED(4);

        int index;

        State(int index) {
            this.index = index;
        }
    }

    /**
     * 是不是第一次播放
     */
    private boolean isFirstPlay = true;

    /**
     * 用来记录系统回收时视频的播放位置
     */
    private int videoPosition;

    /**
     * INIT holds preparation back until the texture has been available at least once.
     */
    private State state = State.INIT;

    public GVideoPlayLayoutTextureView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GVideoPlayLayoutTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GVideoPlayLayoutTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the texture layout into this view and registers this object for the texture's
     * lifecycle callbacks.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View videoPlaylayout = inflater.inflate(ResourceUtil.getInstance().getResourceId("layout", "tt_ss_video_play_layout_texture"), this);
        TextureView textureView = (TextureView) videoPlaylayout.findViewById(ResourceUtil.getInstance().getResourceId("id", "texture_view"));
        textureView.setSurfaceTextureListener(this);
    }



    /**
     * 配置并初始化播放器
     */
    public boolean config(String videoPath) {
        DebugLog.log("LightGameLog", TAG, "config() videoPath:" + videoPath);
        // After the first texture, any new config releases the old player and clears the saved
        // position.
        if (!isFirstPlay) {
            reset();
        }
        // Returns false for a missing file without creating a player.
        if (!FileUtils.isFileExists(videoPath)) {
            return false;
        }
        return initMediaPlayer(videoPath);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Only prepares; playback starts in onPrepared, or later through onSurfaceTextureAvailable
        // if the texture is not ready yet.
        prepareMediaPlayer();
    }

    public void pause() {
        DebugLog.log("LightGameLog", TAG, "pause()");
        // Only a playing video can be paused; the player's own state is not consulted.
        if (state == State.PLAYING && player != null) {
            player.pause();
            state = State.PAUSED;
        }
    }

    public void resume() {
        DebugLog.log("LightGameLog", TAG, "resume(), state:" + state);
        // PREPARED lasts only inside onPrepared, so resume in practice follows a pause.
        if ((state == State.PREPARED || state == State.PAUSED) && player != null) {
            player.start();
            state = State.PLAYING;
        }
    }

    public void reset() {
        // Zeroing the position stops the next onPrepared from seeking.
        release();
        state = State.SURFACE_CREATED;
        videoPosition = 0;
    }

    /**
     * 初始化播放器，创建播放器
     */
    private boolean initMediaPlayer(String videoPath) {
        // The path is stored first so it survives a failure in setDataSource; any exception is
        // logged and reported as false.
        try {
            this.videoPath = videoPath;
            player = new MediaPlayer();
            player.reset();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnPreparedListener(this);
            // 设置不发出声响。
            player.setVolume(0, 0);
            player.setOnSeekCompleteListener(this);
            player.setDataSource(videoPath);
            return true;
        } catch (Exception e) {
            DebugLog.log("LightGameLog", TAG, "Exception:" + e.getMessage());
            return false;
        }
    }

    public void prepareMediaPlayer() {
        DebugLog.log("LightGameLog", TAG, "prepareMediaPlayer() state:" + state);
        // Before the texture exists, or without a player, this returns early.
        // onSurfaceTextureAvailable calls it again once the Surface exists. Every player, also one
        // made by a later config, gets the texture's Surface here.
        if (state.index < State.SURFACE_CREATED.index || player == null) {
            return;
        }
        player.setSurface(playerSurface);
        // 异步准备，完成后回调 onPrepared 方法
        player.prepareAsync();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.info(TAG, "onCompletion" + player.isPlaying());
        // Calling start after completion restarts from the beginning, which makes the video loop.
        player.start(); // 开始播放。
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.info(TAG, "onError" + " what:" + what + ",extra:" + extra);
        // Handled: MediaPlayer does not go on to onCompletion, whose restart the error state refuses.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.debug(TAG, "onInfo");
        // False marks info events as unhandled.
        return false;
    }

    /**
     * 首先这是一个回调方法，需要prepare()或者prepareAsync()的异步回调来调用，
     * 当我们启动播放的时候，我们同步或者异步准备完之后，就回调OnPrepare(）方法，
     * 在OnPareped()中调用mp.start();开启播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.log("LightGameLog", TAG, "onPrepared" + videoPosition);
        // State passes through PREPARED to PLAYING in one call. A saved position, such as 4200 ms
        // from a destroyed texture, is sought right after start.
        state = State.PREPARED;
        player.start();
        state = State.PLAYING;
        if (videoPosition != 0) {
            player.seekTo(videoPosition);
        }
        // Fires on every preparation, including the rebuild after the texture returns, so one view
        // can report several plays.
        AdEventTracker.onEvent("cross_promotion", "material_play", (Map) null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.info(TAG, "onSeekComplete");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.debug(TAG, "onWindowVisibilityChanged " + "visibility:" + visibility
                + ",getVisibility :" + getVisibility());
    }

    /**
     * 停止并释放播放器
     */
    public void release() {
        try {
            // State is set even without a player, and any exception from stop or release is logged
            // and swallowed.
            state = State.SURFACE_CREATED;
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "release() Exception:" + e.getMessage());
        }
    }
}

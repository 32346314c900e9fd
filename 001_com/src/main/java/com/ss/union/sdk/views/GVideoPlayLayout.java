/*
 * Plays a local video file muted and on a loop inside a SurfaceView inflated into this layout.
 * config checks that the file exists and builds a MediaPlayer for it. startPlay, or surfaceCreated
 * once the surface exists, prepares the player asynchronously, and onPrepared starts it and seeks
 * to any saved position. The state field orders INIT, SURFACE_CREATED, PREPARED, PLAYING and
 * PAUSED, and pause and resume act only in the matching states. When the surface is destroyed the
 * position is saved and the player released, and surfaceCreated later rebuilds the player from the
 * stored path.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.debug.DebugLog;

/**
 * One instance is the listener for both its own player and its surface holder, so player and
 * surface callbacks all update the same state and player fields.
 */
public class GVideoPlayLayout extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    public static final String TAG = "GVideoPlayLayout";

    /**
     * Null before config and after release; config and surfaceCreated each create a fresh
     * instance.
     */
    private MediaPlayer player;
    /**
     * Stored so that surfaceCreated can rebuild the player after surfaceDestroyed has released it.
     */
    private String videoPath;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;

    /**
     * The index gives the states an order, and prepareMediaPlayer compares against it; only INIT
     * sorts below SURFACE_CREATED.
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
     * Starting at INIT keeps prepareMediaPlayer from running until the surface has been created at
     * least once.
     */
    private State state = State.INIT;

    public GVideoPlayLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as its parent and registers this object on the
     * SurfaceView's holder, so surfaceCreated drives preparation.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View videoPlaylayout = inflater.inflate(ResourceUtil.getInstance().getResourceId("layout", "lg_tt_ss_video_play_layout"), this);
        surfaceView = (SurfaceView) videoPlaylayout.findViewById(ResourceUtil.getInstance().getResourceId("id", "surface_view"));

        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 配置并初始化播放器
     */
    public boolean config(String videoPath) {
        DebugLog.log("LightGameLog", TAG, "config() videoPath:" + videoPath);
        // Once a surface has been created, a new config first releases the old player and clears
        // the saved position, so the new video starts from 0.
        if (!isFirstPlay) {
            reset();
        }
        // A missing file returns false before any player exists; in the non-first case the old
        // player has already been released.
        if (!FileUtils.isFileExists(videoPath)) {
            return false;
        }
        return initMediaPlayer(videoPath);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Only starts preparation; playback actually begins in onPrepared. Before the surface
        // exists this does nothing, and surfaceCreated picks the work up later.
        prepareMediaPlayer();
    }

    public void pause() {
        DebugLog.log("LightGameLog", TAG, "pause()");
        // Acts only while PLAYING, so a pause before preparation finishes is ignored.
        if (state == State.PLAYING && player != null) {
            player.pause();
            state = State.PAUSED;
        }
    }

    public void resume() {
        DebugLog.log("LightGameLog", TAG, "resume(), state:" + state);
        // PREPARED lasts only inside onPrepared, which moves straight on to PLAYING, so in
        // practice this resumes from PAUSED.
        if ((state == State.PREPARED || state == State.PAUSED) && player != null) {
            player.start();
            state = State.PLAYING;
        }
    }

    public void reset() {
        // Clearing the position means the next onPrepared does not seek.
        release();
        state = State.SURFACE_CREATED;
        videoPosition = 0;
    }

    /**
     * 初始化播放器，创建播放器
     */
    private boolean initMediaPlayer(String videoPath) {
        // The path is stored before anything can throw. Any exception, such as from setDataSource,
        // is logged and reported as false.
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
        // Without a surface or a player, preparation is deferred. surfaceCreated calls this again
        // once the surface exists, so an early startPlay() is picked up then.
        if (state.index < State.SURFACE_CREATED.index || player == null) {
            return;
        }
        // The display is attached before preparing so that decoded frames have somewhere to go.
        player.setDisplay(holder);
        // 异步准备，完成后回调 onPrepared 方法
        player.prepareAsync();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface ready and ends first-play, so every later config call resets the old
        // player first.
        state = State.SURFACE_CREATED;
        isFirstPlay = false;
        LogUtil.debug(TAG, "surfaceCreated");
        // After surfaceDestroyed the player is null; it is rebuilt here from the stored videoPath
        // before preparation.
        if (player == null) {
            initMediaPlayer(videoPath);
        }
        prepareMediaPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.info(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.info(TAG, "surfaceDestroyed");
        // The position is saved while playing or paused, so playback goes on from there.
        if (player != null && (player.isPlaying() || state == State.PAUSED)) {
            videoPosition = player.getCurrentPosition(); // 获取当前的播放时刻。
            LogUtil.info(TAG, "surfaceDestroyed videoPosition:" + videoPosition);
            player.stop(); // 停止播放。
        }
        // release nulls the player and sets state to SURFACE_CREATED, so the next surfaceCreated
        // builds a new player.
        release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.info(TAG, "onCompletion" + player.isPlaying());
        // Calling start after playback completes restarts from the beginning, so the video loops
        // for as long as the player lives.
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
        // Returns false, so info events are reported as unhandled.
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
        // State moves through PREPARED to PLAYING in one call. If the surface was destroyed at
        // 4200 ms, videoPosition is 4200, and the new player seeks there right after starting; the
        // value stays until reset clears it.
        state = State.PREPARED;
        player.start();
        state = State.PLAYING;
        if (videoPosition != 0) {
            player.seekTo(videoPosition);
        }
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
            // State is set even when there is no player, so afterwards preparation is gated only
            // on player being null. Exceptions from stop or release are logged and swallowed.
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

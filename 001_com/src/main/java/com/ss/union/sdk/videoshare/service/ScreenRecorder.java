/*
 * Drives one screen recording into a fixed MP4 path, with an optional audio track when
 * RECORD_AUDIO is granted, by feeding a shared Mp4Muxer to a VideoRecorder and an AudioRecorder.
 * start() prepares the muxer and encoders, switches to RECORDING and schedules a timeout message.
 * pause() and resume() move between RECORDING and PUASED, shrinking the remaining time budget and
 * adding up paused microseconds that are passed to the encoders. stop() or a failed setup ends in
 * release(), which cancels the timeout and frees the muxer. A timeout only reports error -2005
 * through the callback and leaves stopping to the caller.
 */
package com.ss.union.sdk.videoshare.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.sdk.videoshare.VideoShareConfig;
import com.ss.union.sdk.videoshare.storage.StorageDirs;

/**
 * 多数场景不需要和音频共存，如果
 * 单独使用视频录制，视频Timeout也需要停止录制
 */

public class ScreenRecorder {

  private Context context;
  private RecordCallback callback;

  private Handler handler;

  // 控制状态
  public enum RecordState {
    RECORDING, // 录制中
    PUASED, // 暂停中
    END // 结束，已释放资源
  }

  // 当前状态，默认为初始态
  private RecordState state = RecordState.END;

  private long startTime;
  private long pausedTime;
  /**
   * Paused intervals are also kept in microseconds (milliseconds times 1000), which is the unit
   * passed to the encoders' setPausedTime.
   */
  private long pauseTimePoint; // 时间单位是微妙

  /**
   * Replaced in prepare() by getMaxDuration(), and reduced on each pause so that it holds the
   * recording time still left.
   */
  private long duration = 3 * 60 * 1000; // 预设3分钟

  private Mp4Muxer muxer;

  private String filePath;

  // audio
  private AudioRecorder audioRecorder;
  private VideoRecorder videoRecorder;

  public ScreenRecorder(Context context, RecordCallback callback) {
    this.context = context;
    this.callback = callback;

    videoRecorder = new VideoRecorder(this.context);
  }

  /**
   * @desc 初始化编码器和媒体合成器
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private void prepare() {
    // The handler is bound to the calling thread's looper, so start() must run on a thread with a
    // looper. Message 2 is the max-duration timeout.
    handler =
        new Handler(Looper.myLooper()) {
          @Override
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
              onTimeout();
            }
          }
        };

    try {
      duration = getMaxDuration();

      // The same fixed file name is used on every call, so a leftover recording is deleted before
      // the muxer opens the path.
      filePath = generateFilePath();
      if (FileUtils.isFileExists(filePath)) {
        FileUtils.deleteFile(filePath);
      }
      muxer = new Mp4Muxer(filePath);

      // The audio recorder is only created with the permission; otherwise audioRecorder stays null
      // and the muxer gets a single track.
      if (CommonUtils.hasPermission(context, "android.permission.RECORD_AUDIO")) {
        audioRecorder = new AudioRecorder(muxer);
        RecordLog.log("has RECORD_AUDIO permission");
      }

      startCapture();
    } catch (Exception ex) {
      // Any setup failure reports onFailure and releases, which nulls the muxer, so start() sees a
      // null muxer and returns without entering RECORDING.
      onInitFailed();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void startCapture() throws Exception {

    // 有音频，设置视频视频轨道数量为2：视频轨、音频轨
    if (audioRecorder == null) {
      muxer.setTrackCount(1);
    } else {
      muxer.setTrackCount(2);
    }

    // If the audio recorder fails to start, the track count drops back to 1 so the muxer does not
    // wait for an audio track that never arrives.
    if (audioRecorder != null) {
      audioRecorder.start();
      if (!audioRecorder.isStarted()) {
        muxer.setTrackCount(1);
      }
    }

    videoRecorder.setMuxer(muxer);
    videoRecorder.setOutputPath(filePath);
    videoRecorder.start();

    videoRecorder.prepare();
  }

  public void setMediaProjection(MediaProjection mMediaProjection) {
    this.videoRecorder.setMediaProjection(mMediaProjection);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void start() {
    RecordLog.log("start");
    prepare();
    // The muxer is null only when prepare() failed and released.
    if (muxer == null) {
      return;
    }

    state = RecordState.RECORDING;
    startTime = System.currentTimeMillis();
    pausedTime = 0L;

    // 添加录制最大时长的处理
    handler.sendEmptyMessageDelayed(2, duration);
  }

  public void pause() {
    RecordLog.log("pause:" + state);
    if (state != RecordState.RECORDING) {
      return;
    }
    pauseTimePoint = System.currentTimeMillis() * 1000;
    state = RecordState.PUASED;
    // Removing the pending timeout stops paused time from counting against the limit.
    handler.removeMessages(2);

    // Example: with 180000 ms left and 60000 ms recorded since startTime, duration becomes 120000,
    // which resume() schedules again.
    duration -= (System.currentTimeMillis() - startTime);

    RecordLog.log("pause: pauseTimePoint:" + pauseTimePoint);
    videoRecorder.pause();
    if (audioRecorder != null) {
      audioRecorder.pause();
    }
  }

  public void resume() {
    RecordLog.log("resume:" + state);
    if (state != RecordState.PUASED) {
      return;
    }
    state = RecordState.RECORDING;
    // Example: a pause lasting 2 s adds 2,000,000 µs. The total over all pauses is what the
    // encoders receive.
    pausedTime += (System.currentTimeMillis() * 1000 - pauseTimePoint);
    // startTime restarts here so that the next pause subtracts only the time recorded since this
    // resume.
    startTime = System.currentTimeMillis();
    handler.sendEmptyMessageDelayed(2, duration);

    // 通知编码器更新时间戳值
    videoRecorder.setPausedTime(pausedTime);
    if (audioRecorder != null) {
      audioRecorder.setPausedTime(pausedTime);
    }
    RecordLog.log("resume:paused All Time: " + pausedTime);
  }

  public void stop() {
    RecordLog.log("stop:" + state);
    if (state == RecordState.END) {
      return;
    }
    // 添加额外判断，确保录制中stop过程中不会继续录制
    state = RecordState.END;
    if (audioRecorder != null) {
      audioRecorder.stop();
    }

    videoRecorder.stop();

    release();
  }

  /**
   * @desc 达到最大时长，回调超时错误码
   */
  private void onTimeout() {
    RecordLog.log("handleTimeOut()");
    callback.onError(-2005);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public synchronized void release() {
    try {
      state = RecordState.END;
      pauseTimePoint = 0L;

      // Passing null clears every pending message, including the timeout.
      handler.removeCallbacksAndMessages(null);

      if (muxer != null) {
        muxer.release();
        muxer = null;
      }
    } catch (Exception ex) {
        RecordLog.log("release() Exception:" + Log.getStackTraceString(ex));
    }
  }

  private void onInitFailed() {
    if (callback != null) {
      callback.onFailure();
    }
    // 初始化失败也需要释放
    release();
  }

  public RecordState getState() {
    return state;
  }

  public String getCurrentFilePath() {
    return this.filePath;
  }

  private static String generateFilePath() {
    String rootDir = StorageDirs.getRootDir();
    if (TextUtils.isEmpty(rootDir)) {
      RecordLog.log("geneRecordFilePath() rootDir empty");
    }

    // When the root dir is empty this is only logged, and a path is still built from it.
    return rootDir + "screen_record_video" + ".mp4";
  }

  public static String getDefaultFilePath() {
    return generateFilePath();
  }

  public static String generateTempFilePath() {
    String rootDir = StorageDirs.getRootDir();
    // The timestamp suffix gives each temporary file its own name, unlike the fixed default path.
    String file =
        rootDir + "screen_record_video" + "_" + System.currentTimeMillis() + ".mp4";
    return file;
  }

  private long getMaxDuration() {
    // LIGHT quality allows 3 minutes; every other quality allows 45 minutes.
    return VideoShareConfig.quality == VideoShareConfig.RecordQuality.LIGHT ? 3 * 60 * 1000 : 45 * 60 * 1000;
  }

  /** 录制回调 */
  public interface RecordCallback {
    /** 录制失败 */
    void onFailure();

    /** 录制错误 */
    void onError(int code);
  }
}

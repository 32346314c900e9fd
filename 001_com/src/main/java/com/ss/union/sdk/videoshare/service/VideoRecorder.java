/*
 * The owner sets the muxer, output path and projection, then calls start, then prepare. prepare
 * builds the AVC encoder, points a mirrored virtual display at its input surface and runs a thread
 * that drains into the muxer while running is true. stop halts that thread, sends end of stream,
 * drains the rest, then frees the display, the projection and the codec. running is also cleared
 * when the system ends the projection.
 */
package com.ss.union.sdk.videoshare.service;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * The screen, mirrored through the media projection onto an AVC encoder's input surface and
 * written to the muxer's video track. start() asks for a recording, prepare() sets it up and
 * starts it; stop() ends the track and waits until it is written. It can record again after.
 */
class VideoRecorder extends MediaEncoder {
    private final Context context;
    private MediaProjection projection;
    private VirtualDisplay display;
    private Thread thread;
    private volatile boolean running;
    /**
     * Set by start and cleared by stop; prepare does nothing without it.
     */
    private boolean requested;
    private String outputPath;

    VideoRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    void setMuxer(Mp4Muxer muxer) {
        this.muxer = muxer;
    }

    void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    void setMediaProjection(MediaProjection projection) {
        this.projection = projection;
    }

    void start() {
        requested = true;
    }

    /** Sets up the encoder and the mirrored display; throws when either can't be had. */
    void prepare() throws Exception {
        if (!requested) return;
        if (projection == null) throw new IllegalStateException("no media projection for " + outputPath);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds down to even sizes, as 4:2:0 encoders need: 1081 becomes 1080.
        int width = metrics.widthPixels / 2 * 2;
        int height = metrics.heightPixels / 2 * 2;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Four bits per pixel each second: 1080 × 2340 gives 10,108,800 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // When the system ends the projection, clearing running stops the drain thread; the
        // callback runs on the main looper.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                running = false;
            }
        }, new Handler(Looper.getMainLooper()));
        // The input surface must be made after configure and before start, which is the order used
        // here.
        display = projection.createVirtualDisplay("lg-screen-record", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, codec.createInputSurface(), null, null);
        codec.start();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This loop never sends end of stream; stop does that after the thread has ended.
                while (running) {
                    drain(10000);
                }
            }
        }, "lg-video-record");
        thread.start();
    }

    void stop() {
        requested = false;
        // Without a prepared codec, stop only clears the request.
        if (codec == null) return;
        running = false;
        try {
            // The drain thread is joined first, so only this thread drains once end of stream is
            // signalled; draining then goes on until END_OF_STREAM or 3 s.
            thread.join(3000);
            codec.signalEndOfInputStream();
            long until = System.currentTimeMillis() + 3000;
            while (!drain(10000) && System.currentTimeMillis() < until) {
                // drains what the encoder still holds
            }
        } catch (Exception e) {
            RecordLog.log("video stop: " + e);
        }
        // The display is released before the projection stops and the codec it feeds is freed.
        if (display != null) display.release();
        display = null;
        projection.stop();
        try {
            codec.stop();
        } catch (Exception ignored) {
        }
        codec.release();
        codec = null;
    }
}

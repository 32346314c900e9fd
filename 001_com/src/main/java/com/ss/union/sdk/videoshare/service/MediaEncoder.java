/*
 * Subclasses set muxer and codec and call drain from their own threads. pause and setPausedTime
 * arrive from other threads, which is why paused and pausedTimeUs are volatile. The track index is
 * learned from the encoder's format-changed signal and then used for every write.
 */
package com.ss.union.sdk.videoshare.service;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * What the audio and video recorders share: draining an encoder into the muxer, leaving out what
 * was encoded while paused and moving later samples back by the time spent paused.
 */
abstract class MediaEncoder {
    protected Mp4Muxer muxer;
    protected MediaCodec codec;
    protected volatile boolean paused;
    private volatile long pausedTimeUs;
    /**
     * -1 until the encoder reports its output format; samples before that are dropped.
     */
    private int track = -1;
    /**
     * The last written timestamp, which keeps written times from going backwards.
     */
    private long lastTimeUs;

    void pause() {
        paused = true;
    }

    /** The total time paused so far (µs); recording goes on. */
    void setPausedTime(long pausedTimeUs) {
        this.pausedTimeUs = pausedTimeUs;
        paused = false;
    }

    /** Writes what the encoder has ready; true once it has given its last sample. */
    protected boolean drain(long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return false;
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder adds its track on the format-changed signal; Mp4Muxer starts once
                // every expected track is in.
                track = muxer.addTrack(codec.getOutputFormat());
                continue;
            }
            if (index < 0) continue;
            ByteBuffer data = codec.getOutputBuffer(index);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // Codec config buffers, empty buffers and anything encoded while paused are left out.
            if (!config && !paused && info.size > 0 && track >= 0 && data != null) {
                // For example, a sample encoded at 8,000,000 µs with 5,000,000 paused is written
                // at 3,000,000; if the last write was at 3,200,000, it is written at 3,200,000
                // instead.
                info.presentationTimeUs = Math.max(lastTimeUs, info.presentationTimeUs - pausedTimeUs);
                lastTimeUs = info.presentationTimeUs;
                muxer.writeSampleData(track, data, info);
            }
            // Each output buffer goes back to the codec, including the ones that were dropped.
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true;
        }
    }
}

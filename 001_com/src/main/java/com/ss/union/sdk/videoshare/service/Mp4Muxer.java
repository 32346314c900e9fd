/*
 * Every method is synchronized because the audio and video threads add tracks and write samples at
 * the same time. Samples written before the muxer starts are dropped without notice.
 */
package com.ss.union.sdk.videoshare.service;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/** An MP4 file written by the recorders: it starts once every expected track has been added. */
class Mp4Muxer {
    private final MediaMuxer muxer;
    /**
     * One track is expected by default. With setTrackCount(2), the first addTrack leaves the muxer
     * stopped and the second starts it.
     */
    private int trackCount = 1;
    private int addedTracks;
    private boolean started;

    Mp4Muxer(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    synchronized void setTrackCount(int count) {
        trackCount = count;
        startIfReady();
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        addedTracks++;
        startIfReady();
        return track;
    }

    synchronized boolean isStarted() {
        return started;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) muxer.writeSampleData(track, data, info);
    }

    synchronized void release() {
        try {
            // MediaMuxer.stop is valid only after start; the finally block releases the muxer even
            // if stop throws.
            if (started) muxer.stop();
        } finally {
            started = false;
            muxer.release();
        }
    }

    private void startIfReady() {
        // The check addedTracks > 0 keeps setTrackCount(0) from starting a muxer that has no
        // tracks.
        if (!started && addedTracks > 0 && addedTracks >= trackCount) {
            muxer.start();
            started = true;
        }
    }
}

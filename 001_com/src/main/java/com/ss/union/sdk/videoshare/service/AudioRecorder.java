/*
 * start opens the microphone and the encoder, then runs a thread that copies PCM reads into the
 * encoder's input and drains its output into the muxer through MediaEncoder.drain. stop clears
 * running, so the loop's next input buffer carries END_OF_STREAM, and the loop ends when drain
 * sees that flag come out. Then stop releases both resources. Pausing is inherited: the microphone
 * keeps being read while drain drops what is encoded.
 */
package com.ss.union.sdk.videoshare.service;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/** The microphone, encoded as AAC into the muxer's audio track, on its own thread. */
class AudioRecorder extends MediaEncoder {
    /**
     * 44.1 kHz mono 16-bit PCM; the AAC format uses the same rate and one channel.
     */
    private static final int SAMPLE_RATE = 44100;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;

    AudioRecorder(Mp4Muxer muxer) {
        this.muxer = muxer;
    }

    /** Starts recording; isStarted() tells whether the microphone and encoder could be had. */
    @SuppressLint("MissingPermission")
    void start() {
        try {
            // getMinBufferSize returns a negative error code for unsupported settings, and then
            // max gives 4096; otherwise the buffer is at least 4096 bytes.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // 64 kbps AAC-LC.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            audioRecord.startRecording();
            // Set before the thread starts, so the loop's first buffers are not marked end of
            // stream.
            running = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            }, "lg-audio-record");
            thread.start();
        } catch (Exception e) {
            RecordLog.log("audio start failed: " + e);
            // Any failure frees whatever was already made and leaves running false, so isStarted()
            // reports false.
            release();
        }
    }

    boolean isStarted() {
        return running;
    }

    private void loop() {
        boolean ended = false;
        while (!ended) {
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                // Reads as much as the input buffer has room for; a negative read (an error)
                // becomes 0, and an empty buffer is queued instead.
                int read = input == null ? 0 : Math.max(0, audioRecord.read(input, input.remaining()));
                // Timestamps in microseconds from the monotonic clock, not from the amount of
                // audio read.
                long timeUs = System.nanoTime() / 1000;
                // Once stop has cleared running, this buffer carries END_OF_STREAM, and drain
                // returns true when the encoder passes it out.
                codec.queueInputBuffer(index, 0, read, timeUs, running ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            ended = drain(10000);
        }
    }

    /** Ends the track and waits until it is written. */
    void stop() {
        // A recorder that never started, or already stopped, ignores the call.
        if (!running) return;
        running = false;
        try {
            // Waits up to 3 s for the loop to write its last sample before the codec and the
            // microphone are released.
            thread.join(3000);
        } catch (InterruptedException ignored) {
        }
        release();
    }

    /**
     * Errors from stop are ignored, so both resources are still released and set to null.
     */
    private void release() {
        running = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}

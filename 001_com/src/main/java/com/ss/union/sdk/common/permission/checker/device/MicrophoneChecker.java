/*
 * Tests microphone access by recording one buffer of audio and writing it to a temporary cache
 * file. findRecordConfig picks the first sample rate, channel and encoding the device accepts, and
 * check builds an AudioRecord from that choice. A failure counts as denied only on devices that
 * report a microphone. The finally block closes the stream, deletes the file and releases the
 * recorder on every path.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class MicrophoneChecker implements PermissionChecker {

    /**
     * Sample rates are tried in this ascending order, and the first rate with any accepted
     * combination wins.
     */
    private static final int[] SAMPLE_RATES = {8000, 11025, 22050, 44100};

    private Context mContext;

    MicrophoneChecker(Context context) {
        mContext = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean check() throws Throwable {
        AudioRecord record = null;
        File tempFile = null;
        OutputStream out = null;
        try {
            int[] recordConfig = findRecordConfig();
            if (recordConfig == null) {//当前频率没有找到可用的录音频率
                return !hasMicrophone(mContext);
            }
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, recordConfig[0], recordConfig[1], recordConfig[2], recordConfig[3]);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {//AudioRecord初始化失败
                return !hasMicrophone(mContext);
            }
            // A recorder that is not in the stopped state right after creation is taken as
            // granted, and nothing is recorded.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                return true;
            }
            record.startRecording();
            // If recording did not begin, the probe still reports granted.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return true;
            }
            File dir = new File(mContext.getCacheDir(), "_andpermission_audio_record_test_");
            dir.mkdirs();
            tempFile = new File(dir, Long.toString(System.currentTimeMillis()));
            if (tempFile.exists()) {
                tempFile.createNewFile();
            }
            out = new FileOutputStream(tempFile);
            // The read asks for exactly the minimum buffer size from findRecordConfig, so one read
            // fills at most one minimum buffer.
            int buffSize = recordConfig[3];
            byte[] data = new byte[buffSize];
            int readSize = record.read(data, 0, buffSize);
            // If read returns a negative error code, write throws, and the catch then falls back
            // to the microphone-feature check.
            out.write(data, 0, readSize);
            out.flush();
        } catch (Throwable ignored) {
            return !hasMicrophone(mContext);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            if (record != null) {
                record.release();
            }
        }
        // Reaching this line means one buffer was read and written, so access counts as granted.
        return true;
    }

    public static boolean hasMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * @return [sampleRate, channelConfig, audioFormat, buffSize]
     */
    public static int[] findRecordConfig() {
        // Rate is tried first, then mono before stereo, then 8-bit before 16-bit; if 8000 Hz mono
        // 8-bit is accepted, it is returned at once.
        for (int sampleRate : SAMPLE_RATES) {
            for (int channelConfig : new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                for (int audioFormat : new int[]{AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT}) {
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                        return new int[]{sampleRate, channelConfig, audioFormat, bufferSize};
                    }
                }
            }
        }
        // Null means no combination was accepted, and check treats that like a missing microphone.
        return null;
    }
}

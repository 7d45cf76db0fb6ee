/*
 * Opens the microphone as mono 16-bit PCM at the requested rate, starts recording at once, and
 * passes reads through until close releases the recorder. mAudioRecord is null whenever the reader
 * is closed or open has failed, and both read and close check for this.
 */
package com.priveno.speech.recognition;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.priveno.speech.util.DLog;
import com.priveno.speech.util.SpeechReader;

/**
 * Reads the microphone through AudioRecord, mono 16-bit PCM. Needs the RECORD_AUDIO permission;
 * without it open returns false.
 */
class AndroidSpeechReader extends SpeechReader {
    private static final String TAG = "AndroidSpeechReader";
    private AudioRecord mAudioRecord = null;

    AndroidSpeechReader() {
    }

    /**
     * A missing permission surfaces either as a SecurityException caught below or as an
     * uninitialized recorder, and both paths return false.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean open(int sampleRate) {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Negative values are ERROR or ERROR_BAD_VALUE, e.g. for an unsupported rate.
        if (bufferSize <= 0) {
            DLog.d(TAG, "open() - getMinBufferSize: " + bufferSize);
            return false;
        }
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The constructor can leave the recorder uninitialized instead of throwing; close then
            // releases it and resets the field.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                DLog.d(TAG, "open() - AudioRecord not initialized");
                close();
                return false;
            }
            mAudioRecord.startRecording();
            return true;
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            DLog.d(TAG, "open() - " + e);
            close();
            return false;
        }
    }

    @Override
    public int read(short[] buf, int len) {
        // This is returned when the reader is not open, so callers see a negative error just like
        // a failed read.
        if (mAudioRecord == null) return AudioRecord.ERROR_INVALID_OPERATION;
        return mAudioRecord.read(buf, 0, len);
    }

    @Override
    public void close() {
        if (mAudioRecord == null) return;
        try {
            // stop throws on a recorder that never started recording; the state check and the
            // catch let release still run.
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
        } catch (IllegalStateException e) {
            DLog.d(TAG, "close() - " + e);
        }
        mAudioRecord.release();
        mAudioRecord = null;
    }
}

package com.priveno.speech.recognition;

import com.priveno.speech.util.DLog;
import com.priveno.speech.util.SpeechReader;

import java.util.Arrays;

/**
 * Runs the recording loop on its own thread: opens the reader, then hands every buffer read (20 ms
 * of samples) to the listener until stop or cancel. The reader is closed before the last
 * callback, so a new start from that callback does not share it with the old loop.
 */
public class SpeechReaderManager {
    private static final String TAG = "SpeechReaderManager";
    /**
     * Passed to onError when the reader cannot be opened. Read errors pass the reader's own
     * negative code.
     */
    private static final int ERROR_OPEN = -1;
    private static final int FRAME_MS = 20;

    public interface Listener {
        void onStart();

        void onStop();

        void onRecord(short[] data);

        void onError(int code);
    }

    private SpeechReader mSpeechReader = null;
    private Listener mListener = null;
    private int mSamplingRate = 16000;
    private volatile ReaderThread mReaderThread = null;

    public synchronized void setAudioReader(SpeechReader speechReader) {
        mSpeechReader = speechReader;
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Takes effect at the next start.
     */
    public synchronized void setSamplingRate(int samplingRate) {
        mSamplingRate = samplingRate;
    }

    /**
     * Ignored while a loop is running. A loop that was asked to end is waited for first, unless
     * this is called from its own last callback.
     */
    public synchronized void start() {
        ReaderThread old = mReaderThread;
        if (old != null && old.isAlive()) {
            if (!old.ending) {
                DLog.d(TAG, "start() - already running");
                return;
            }
            if (old != Thread.currentThread()) {
                try {
                    old.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        mReaderThread = new ReaderThread(mSpeechReader, mListener, mSamplingRate);
        mReaderThread.start();
    }

    /**
     * Ends the loop, which then calls onStop. Does not wait, so it is safe from the callbacks.
     */
    public void stop() {
        ReaderThread thread = mReaderThread;
        if (thread != null) thread.ending = true;
    }

    /**
     * Ends the loop without onStop. Does not wait.
     */
    public void cancel() {
        ReaderThread thread = mReaderThread;
        if (thread != null) {
            thread.cancelled = true;
            thread.ending = true;
        }
    }

    private static class ReaderThread extends Thread {
        private final SpeechReader reader;
        private final Listener listener;
        private final int samplingRate;
        volatile boolean ending = false;
        volatile boolean cancelled = false;

        ReaderThread(SpeechReader reader, Listener listener, int samplingRate) {
            this.reader = reader;
            this.listener = listener;
            this.samplingRate = samplingRate;
            setName("SpeechReader");
        }

        @Override
        public void run() {
            // Stopped before it began: the reader is not opened and onStart is not called.
            if (ending) {
                if (!cancelled && listener != null) listener.onStop();
                return;
            }
            if (reader == null || !reader.open(samplingRate)) {
                ending = true;
                if (reader != null) reader.close();
                if (listener != null) listener.onError(ERROR_OPEN);
                return;
            }
            if (listener != null) listener.onStart();

            short[] buffer = new short[Math.max(1, samplingRate * FRAME_MS / 1000)];
            int error = 0;
            while (!ending) {
                int read = reader.read(buffer, buffer.length);
                if (read < 0) {
                    // A read failing because the loop is ending is not reported.
                    if (!ending) error = read;
                    break;
                }
                if (read > 0 && !ending && listener != null) {
                    listener.onRecord(Arrays.copyOf(buffer, read));
                }
            }
            ending = true;
            reader.close();
            if (listener == null) return;
            if (error != 0) listener.onError(error);
            else if (!cancelled) listener.onStop();
        }
    }
}

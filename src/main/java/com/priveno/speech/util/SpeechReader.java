package com.priveno.speech.util;

/**
 * Source of 16-bit mono audio for the recognizer. Used from one reader thread at a time: open,
 * then read until done, then close.
 */
public abstract class SpeechReader {
    /**
     * @param sampleRate samples per second
     * @return false if the source could not be opened
     */
    public abstract boolean open(int sampleRate);

    /**
     * Blocks until len samples are read into buf, or fewer at the end.
     *
     * @return the number of samples read, or a negative error code
     */
    public abstract int read(short[] buf, int len);

    /**
     * Releases the source. Safe to call when open failed.
     */
    public abstract void close();
}

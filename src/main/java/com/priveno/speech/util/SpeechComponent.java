package com.priveno.speech.util;

/**
 * Settings shared by the speech components.
 */
public class SpeechComponent {
    /**
     * Recognition service name, e.g. "DICTATION".
     */
    protected String mService;
    /**
     * Reserved option, kept as text.
     */
    protected String mReserve10;
    /**
     * Sample rate of the source audio, in Hz.
     */
    protected int mSampleRate;
}

package com.kakao.sdk.newtoneapi;

import com.priveno.speech.tts.TextToSpeech;

/**
 * TextToSpeechClient  for Speech Synthesis.
 */
public class TextToSpeechClient {
    /**
     * Data sizes of the last session, copied when the engine goes inactive.
     */
    int sentSize;
    int receivedSize;
    TextToSpeech ttsClient = null;

    TextToSpeechListener listener = null;

    /**
     * Builder for an TextToSpeechClient.
     */
    public static class Builder {
    }
}

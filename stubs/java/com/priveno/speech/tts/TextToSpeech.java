// Stand-in for the speech SDK's synthesis engine com.priveno.speech.tts.TextToSpeech (native and
// online in the real SDK, which no registry serves). Here Android's own TextToSpeech does the work.
package com.priveno.speech.tts;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

import java.nio.charset.StandardCharsets;

/**
 * One synthesis session over android.speech.tts.TextToSpeech. Text given before the engine is
 * ready waits and is spoken on init. When the utterance is done, the engine is shut down and the
 * listener gets onInactive. Sizes are UTF-8 bytes: sent when handed to the engine, received when
 * the engine reports the utterance done.
 */
public class TextToSpeech {
    public interface Listener {
        void onError(int errorCode, String errorMessage);

        void onInactive();
    }

    private static final String UTTERANCE_ID = "priveno-tts";

    private final Listener listener;
    private final android.speech.tts.TextToSpeech engine;
    // Guarded by this. Init can fail inside the engine constructor, before engine is assigned, so
    // a failure is only recorded there and reported once speak has been called.
    private boolean ready;
    private boolean initFailed;
    private String pendingText;
    private int spokenBytes;
    private int sentSize;
    private int recvSize;

    public TextToSpeech(Context context, Listener listener) {
        this.listener = listener;
        engine = new android.speech.tts.TextToSpeech(context, new InitListener());
        engine.setOnUtteranceProgressListener(new ProgressListener());
    }

    /**
     * Speaks now if the engine is ready, otherwise once it is. A later call replaces text that is
     * still waiting or being spoken. Null is spoken as empty text.
     */
    public void speak(String text) {
        if (text == null) text = "";
        String now = null;
        boolean failed;
        synchronized (this) {
            failed = initFailed;
            if (ready) now = text;
            else if (!failed) pendingText = text;
        }
        if (failed) fail(android.speech.tts.TextToSpeech.ERROR, "init failed");
        else if (now != null) speakNow(now);
    }

    public synchronized int getSentDataSizeSession() {
        return sentSize;
    }

    public synchronized int getRecvDataSizeSession() {
        return recvSize;
    }

    private void speakNow(String text) {
        int result = engine.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        if (result != android.speech.tts.TextToSpeech.SUCCESS) {
            fail(result, "speak failed");
            return;
        }
        synchronized (this) {
            spokenBytes = text.getBytes(StandardCharsets.UTF_8).length;
            sentSize += spokenBytes;
        }
    }

    private void fail(int code, String message) {
        engine.shutdown();
        if (listener != null) listener.onError(code, message);
    }

    private class InitListener implements android.speech.tts.TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            String text;
            synchronized (TextToSpeech.this) {
                if (status != android.speech.tts.TextToSpeech.SUCCESS) {
                    initFailed = true;
                    // Nothing asked for yet: speak reports the failure when it is called.
                    if (pendingText == null) return;
                } else {
                    ready = true;
                }
                text = pendingText;
                pendingText = null;
            }
            if (status != android.speech.tts.TextToSpeech.SUCCESS) fail(status, "init failed");
            else if (text != null) speakNow(text);
        }
    }

    private class ProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            synchronized (TextToSpeech.this) {
                recvSize += spokenBytes;
            }
            engine.shutdown();
            if (listener != null) listener.onInactive();
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            fail(errorCode, "synthesis failed");
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onError(String utteranceId) {
            fail(android.speech.tts.TextToSpeech.ERROR, "synthesis failed");
        }
    }
}

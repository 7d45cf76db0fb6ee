/*
 * Speaks text through the TextToSpeech engine for a client made by Builder, which supplies the
 * context and listener. Each play starts a new engine session with its own EngineListener pointing
 * back at the client. When that session ends in an error or goes inactive, ttsClient is cleared,
 * the session's data sizes are recorded on the inactive path, and the outcome goes to the
 * TextToSpeechListener.
 */
package com.kakao.sdk.newtoneapi;

import android.content.Context;

import com.priveno.speech.tts.TextToSpeech;

/**
 * TextToSpeechClient  for Speech Synthesis.
 */
public class TextToSpeechClient {
    /**
     * Sent and received byte counts of the last session that went inactive while its engine was
     * still set; an error does not update them.
     */
    int sentSize;
    int receivedSize;
    TextToSpeech ttsClient = null;

    TextToSpeechListener listener = null;

    Context context;

    /**
     * Speaks text with a new engine session. Results reach the listener through EngineListener.
     */
    public void play(String text) {
        // A new listener per call ties each session's callbacks to this client.
        EngineListener engineListener = new EngineListener();
        engineListener.client = this;
        ttsClient = new TextToSpeech(context, engineListener);
        ttsClient.speak(text);
    }

    /**
     * Hands the engine's end of a session on to the client's listener.
     */
    static class EngineListener implements TextToSpeech.Listener {
        TextToSpeechClient client;

        public void onError(int errorCode, String errorMessage)
        {
            // The lock is this EngineListener, and each play makes a new one, so it only orders
            // the callbacks of one session.
            synchronized (this) {
                client.ttsClient = null;
            }

            // With errorCode 13 the listener gets 13, while with 4 or 12 it gets 99; with no
            // listener nothing is reported.
            int value = 99;
            if (client.listener != null) {
                // Known error codes are passed through, anything else becomes 99
                switch (errorCode) {
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                        value = errorCode;
                        break;
                }
                client.listener.onError(value, errorMessage);
            }
        }

        public void onInactive()
        {
            synchronized (this) {
                // After onError has cleared the engine, the sizes keep their earlier values.
                if (client.ttsClient != null) {
                    client.receivedSize = client.ttsClient.getRecvDataSizeSession();
                    client.sentSize = client.ttsClient.getSentDataSizeSession();
                }

                client.ttsClient = null;
            }
            if (client.listener != null)
                client.listener.onFinished();
        }
    }

    /**
     * Builder for an TextToSpeechClient.
     */
    public static class Builder {
        private final Context context;
        private TextToSpeechListener listener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(TextToSpeechListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call returns a new client that shares the same context and listener.
         */
        public TextToSpeechClient build() {
            TextToSpeechClient client = new TextToSpeechClient();
            client.context = context;
            client.listener = listener;
            return client;
        }
    }
}

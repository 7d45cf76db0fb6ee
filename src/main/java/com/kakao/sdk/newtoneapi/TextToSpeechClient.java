package com.kakao.sdk.newtoneapi;

import android.content.Context;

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

    Context context;

    /**
     * Speaks text with a new engine session. Results reach the listener through
     * TextToSpeechClient$1. This class must have no anonymous class or lambda: the first one would
     * be compiled as TextToSpeechClient$1, a name that file already takes.
     */
    public void play(String text) {
        TextToSpeechClient$1 engineListener = new TextToSpeechClient$1();
        engineListener.client = this;
        ttsClient = new TextToSpeech(context, engineListener);
        ttsClient.speak(text);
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

        public TextToSpeechClient build() {
            TextToSpeechClient client = new TextToSpeechClient();
            client.context = context;
            client.listener = listener;
            return client;
        }
    }
}

/*
 * Robolectric tests of the text-to-speech client over Android's engine. Robolectric never calls
 * the engine's init callback, so engineReady calls it by hand with a chosen status. One test
 * speaks through Mains' TTS in a started app and waits for the engine to shut down. The other
 * builds clients with play, records listener callbacks in heard, and checks the byte counts and
 * how init statuses map to error codes.
 */
package com.kakao.sdk.newtoneapi;

import com.calvavia.AppRun;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechClientTest {
    private final AppRun run = new AppRun();
    private final List<String> heard = new ArrayList<>();

    @After
    public void stop() { run.stop(); }

    /** Android's engine reports its init status (Robolectric never does). */
    private static ShadowTextToSpeech engineReady(int status) {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Takes the last engine Robolectric created, so it must run after the client has built its
        // engine; that is why play calls it only after client.play.
        tts.getOnInitListener().onInit(status);
        return tts;
    }

    /** Job 28: Mains' TTS speaks through the client and the engine, which shuts down when done. */
    @Test
    public void mainsSpeaksThroughTheEngine() throws Exception {
        run.start(true);
        run.mains.TTS("정읍역으로 호출하시겠습니까?");
        ShadowTextToSpeech tts = engineReady(0);
        assertEquals("정읍역으로 호출하시겠습니까?", tts.getLastSpokenText());
        AppRun.await("utterance done", tts::isShutdown);
    }

    private TextToSpeechClient play(int status) {
        TextToSpeechClient client = new TextToSpeechClient.Builder(run.app).setListener(new TextToSpeechListener() {
            public void onError(int errorCode, String errorMsg) { heard.add("error " + errorCode); }
            public void onFinished() { heard.add("finished"); }
        }).build();
        client.play("정읍");
        engineReady(status);
        return client;
    }

    /** A finished session keeps its sizes; known engine errors pass, others become 99. */
    @Test
    public void sessionSizesAndErrorCodes() {
        TextToSpeechClient client = play(0);
        AppRun.await("finished", () -> heard.contains("finished"));
        // 6 is the UTF-8 length of the two Hangul syllables at three bytes each, and sent and
        // received match once the utterance is done.
        assertEquals(6, client.sentSize);
        assertEquals(6, client.receivedSize);
        assertNull(client.ttsClient);
        heard.clear();
        // Statuses 5 and 14 come through as their own codes, while 4, -1 and 15 all arrive as 99;
        // in every case the client has dropped its engine afterwards.
        for (int status : new int[]{5, 14, 4, -1, 15}) assertNull(play(status).ttsClient);
        assertEquals(List.of("error 5", "error 14", "error 99", "error 99", "error 99"), heard);
    }
}

/*
 * Robolectric tests of the SpeechRecognizer singleton with a fake microphone. microphone installs
 * an AudioRecord source that returns a full frame every 20 ms, every sample 3277. Because the
 * recognizer is shared, stop initializes it, stops any running session, clears the listener,
 * restores 16000 Hz and removes the source. One test drives recognition through the mnV22 button
 * and watches its selected state. The other listens directly and checks the order of the callbacks
 * and the error when the recorder cannot open.
 */
package com.priveno.speech.recognition;

import android.view.View;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {
    private final AppRun run = new AppRun();
    /**
     * Listener callbacks may add to this from another thread while the test polls it with await.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The microphone: a 20 ms frame every 20 ms, steady at 10 % of full scale. */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt returns 0 samples instead of throwing, so the read ends quietly
                    // when the reading thread is stopped.
                    return 0;
                }
                // 3277 is about 10 % of 32767, the 16-bit full scale, and the second test expects
                // it as energy level 10.
                Arrays.fill(buf, offset, offset + size, (short) 3277);
                return size;
            }
        });
    }

    @After
    public void stop() {
        // Initializes first because the button test never calls initializeLibrary itself before
        // getInstance is used here.
        SpeechRecognizer.initializeLibrary(run.app);
        SpeechRecognizer r = SpeechRecognizer.getInstance();
        if (r.isRunning()) r.stopListening();
        r.setListener(null);
        r.setSampleRate(16000);
        ShadowAudioRecord.clearSource();
        run.stop();
    }

    /** Job 29: the microphone button starts recognition (audio reaches the engine), a second tap ends it. */
    @Test
    public void micButtonListensUntilTappedAgain() throws Exception {
        run.start(true);
        View mic = run.mains.findViewById(R.id.mnV22);
        mic.performClick();
        AppRun.await("ready", mic::isSelected);
        SpeechRecognizer r = SpeechRecognizer.getInstance();
        assertTrue(r.isRunning());
        AppRun.await("audio sent", () -> r.getSentDataSizeSession() > 0);
        mic.performClick();
        AppRun.await("inactive", () -> !mic.isSelected());
        assertFalse(r.isRunning());
    }

    /** Levels, then end point before inactive; a microphone that cannot open is error -1. */
    @Test
    public void levelsEndPointInactiveAndOpenError() {
        assertTrue(SpeechRecognizer.initializeLibrary(run.app));
        SpeechRecognizer r = SpeechRecognizer.getInstance();
        r.setListener(new SpeechRecognizer.Listener() {
            public void onInactive() { events.add("inactive"); }
            public void onReady() { events.add("ready"); }
            public void onBeginPointDetect() {}
            public void onEndPointDetect() { events.add("end"); }
            // Each level is recorded only once, so a steady input leaves a single entry however
            // often it is reported.
            public void onEnergyChanged(int level) { if (!events.contains("level " + level)) events.add("level " + level); }
            public void onPartialResult(String partialResult) {}
            public void onFinalResult(String[] texts) {}
            public void onFinalResultConf(String[] texts, int[] confidences) {}
            public void onError(int errCode, String diagnostics) { events.add("error " + errCode + " " + diagnostics); }
        });
        assertTrue(r.startListening());
        AppRun.await("a level", () -> events.contains("level 10"));
        assertTrue(r.stopListening());
        assertFalse(r.isRunning());
        // Stopping gives the end point before inactive, and the level arrives after ready.
        assertEquals(List.of("ready", "level 10", "end", "inactive"), events);

        events.clear();
        // startListening still returns true; the recorder fails afterwards, so the failure arrives
        // through onError as -1 and ready never fires.
        r.setSampleRate(1); // no buffer size for that rate
        assertTrue(r.startListening());
        AppRun.await("error", () -> events.contains("error -1 failed AudioRecorder"));
        assertFalse(events.contains("ready"));
        // cancel still returns true after the open error and ends the session before stop runs.
        assertTrue(r.cancel());
    }
}

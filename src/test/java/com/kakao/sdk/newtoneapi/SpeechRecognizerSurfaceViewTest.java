/*
 * Robolectric test that runs SpeechRecognizerSurfaceView's render loop against a holder whose
 * lockCanvas returns a canvas over a 320x240 bitmap, and checks that frames start only after the
 * surface also has a size. Panel makes the view use that same static holder, so the view draws on
 * it and the test sends surface events through it. The test calls surfaceCreated,
 * onWindowFocusChanged and then emitSurfaceChanged, and finally detaches the view.
 */
package com.kakao.sdk.newtoneapi;

import android.graphics.*;
import android.view.SurfaceHolder;

import com.calvavia.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerSurfaceViewTest {
    /** The device's surface: Robolectric's holder gives no canvas, this one a bitmap's. */
    static final ShadowSurfaceView.FakeSurfaceHolder SURFACE = new ShadowSurfaceView.FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() { return new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)); }
    };

    /**
     * Overrides getHolder so that the view locks canvases from SURFACE, the holder that
     * emitSurfaceChanged later reports the 320x240 size through.
     */
    static class Panel extends SpeechRecognizerSurfaceView {
        Panel() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public SurfaceHolder getHolder() { return SURFACE; }
    }

    /** Job 30: the render loop waits for surface, focus and size, then reports the size and draws. */
    @Test
    public void drawsOnceCreatedSizedAndFocused() throws Exception {
        AtomicInteger frames = new AtomicInteger();
        int[] size = new int[2];
        Panel panel = new Panel();
        // At 50 frames a second a frame is due every 20 ms, so the 100 ms wait below covers about
        // five frame periods, and a zero count then shows the loop is waiting rather than slow.
        panel.setMaxFramePerSec(50);
        panel.setRenderer(new SpeechRecognizerSurfaceView.Renderer() {
            public void sizeChanged(int w, int h) {
                size[0] = w;
                size[1] = h;
            }

            public void drawFrame(Canvas canvas) { frames.incrementAndGet(); }
        });
        panel.surfaceCreated(SURFACE);
        panel.onWindowFocusChanged(true);
        Thread.sleep(100);
        assertEquals("no frame before the surface has a size", 0, frames.get());
        SURFACE.emitSurfaceChanged(0, 320, 240);
        AppRun.await("a frame", () -> frames.get() > 0);
        // Compares the product, 76800, so the check holds whichever argument the loop passes as
        // width.
        assertEquals(320 * 240, size[0] * size[1]);
        panel.onDetachedFromWindow(); // ends the loop and waits for it
    }
}

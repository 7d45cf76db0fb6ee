/*
 * A SurfaceView that runs its own top-priority thread, which asks a Renderer to draw frames onto
 * the view's surface. setRenderer must be called before any surface callback or lifecycle method,
 * because all of them forward to the thread field, which stays null until then. The thread sleeps
 * while paused, unfocused or without a surface. Sizes from surfaceChanged are handed over through
 * a flag under the thread's lock and reach Renderer.sizeChanged before the next frame. Frames are
 * throttled by the interval set in setMaxFramePerSec, and detaching the view stops the thread and
 * waits for it to end.
 */
package com.kakao.sdk.newtoneapi;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This speech recognizer surface view.
 */
public class SpeechRecognizerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The interface Renderer.
     */
    public interface Renderer {
        /**
         * Size changed.
         *
         * @param width  the width
         * @param height the height
         */
        void sizeChanged(int width, int height);

        /**
         * Draw frame.
         *
         * @param canvas the canvas
         */
        void drawFrame(Canvas canvas);
    }

    private SurfaceHolder mHolder;
    private long mFrameInterval;
    /**
     * Set by onWindowResize and read and cleared by the drawing thread, both while holding the
     * thread's lock.
     */
    private boolean mSizeChanged;
    private CanvasThread mCanvasThread;

    /**
     * Gets surface holder.
     *
     * @return the surface holder
     */
    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }

    protected SpeechRecognizerSurfaceView(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Sets renderer.
     *
     * @param renderer the renderer
     */
    void setRenderer(Renderer renderer) {
        mCanvasThread = new CanvasThread(mHolder, renderer);
        mCanvasThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mCanvasThread.onWindowResize(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCanvasThread.surfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * On pause.
     */
    public void onPause() {
        mCanvasThread.onPause();
    }

    /**
     * On resume.
     */
    public void onResume() {
        mCanvasThread.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mCanvasThread.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCanvasThread.requestExitAndWait();
    }

    /**
     * Sets format.
     *
     * @param format the format
     */
    public void setFormat(int format) {
        mHolder.setFormat(format);
    }

    /**
     * Sets max frame per sec.
     *
     * @param maxFPS the max fps
     */
    public void setMaxFramePerSec(int maxFPS) {
        // Integer division in milliseconds: 30 fps gives 33 ms and 60 fps gives 16 ms; any value
        // above 1000 gives 0, and 0 throws ArithmeticException.
        mFrameInterval = 1000 / maxFPS;
    }

    private class CanvasThread extends Thread {
        private boolean mDone = false;
        private boolean mPaused;
        private boolean mHasSurface;
        private boolean mHasFocus;
        private boolean mContextLost;
        private int mWidth = 0;
        private int mHeight = 0;
        private final Renderer mRenderer;
        private final SurfaceHolder mSurfaceHolder;

        /**
         * The thread does not start here; setRenderer starts it right after construction.
         */
        CanvasThread(SurfaceHolder holder, Renderer renderer) {
            mRenderer = renderer;
            mSurfaceHolder = holder;
            setName("CanvasThread");
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void run() {
            long before;
            long now = 0;
            boolean sizeChanged;
            int width;
            int height;
            before = 0;
            while (!mDone) {
                synchronized (this) {
                    // Re-checks the condition after every wake-up or interrupt, so the thread only
                    // moves on once it is resumed, focused and has a surface, or exit was
                    // requested.
                    if (needToWait()) {
                        while (needToWait()) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                continue;
                            }
                        }
                    }

                    // Exit may have been requested while waiting, so the loop must not draw again.
                    if (mDone) {
                        break;
                    }

                    // Values are copied under the lock and the flag is cleared, so each resize
                    // reaches the renderer once and the renderer runs outside the lock.
                    sizeChanged = mSizeChanged;
                    width = mWidth;
                    height = mHeight;
                    mSizeChanged = false;
                }

                if (sizeChanged) {
                    mRenderer.sizeChanged(width, height);
                }
                now = System.currentTimeMillis();
                // A frame is skipped until more than the interval has passed: with 33 ms and
                // before at 1000, now 1020 skips and now 1034 draws and sets before to 1034.
                if (now - before <= mFrameInterval)
                    continue;
                else
                    before = now;

                // No drawing happens until surfaceChanged has delivered a positive size.
                if (width > 0 && height > 0) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // A null canvas skips this frame, and the loop tries again on its next pass.
                    if (null != canvas) {
                        mRenderer.drawFrame(canvas);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        private boolean needToWait() {
            // mDone overrides every other condition, so an exit request never leaves the thread
            // waiting.
            return
                    (mPaused || !mHasFocus || !mHasSurface || mContextLost) && !mDone;
        }

        public void surfaceCreated() {
            synchronized (this) {
                mHasSurface = true;
                mContextLost = false;
                notify();
            }
        }

        /**
         * No notify is needed, because pausing only makes the thread wait on its next pass.
         */
        public void onPause() {
            synchronized (this) {
                mPaused = true;
            }
        }

        public void onResume() {
            synchronized (this) {
                mPaused = false;
                notify();
            }
        }

        public void onWindowFocusChanged(boolean hasFocus) {
            synchronized (this) {
                mHasFocus = hasFocus;
                // Only gaining focus can end a wait, so losing focus does not wake the thread.
                if (mHasFocus) {
                    notify();
                }
            }
        }

        /**
         * No notify here; the new size is picked up on the thread's next pass through the loop.
         */
        public void onWindowResize(int w, int h) {
            synchronized (this) {
                mWidth = w;
                mHeight = h;
                mSizeChanged = true;
            }
        }

        public void requestExitAndWait() {
            synchronized (this) {
                mDone = true;
                notify();
            }
            // Blocks the caller until run returns; on interrupt it stops waiting and restores the
            // interrupt flag.
            try {
                join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

package com.calvavia.util;

/**
 * Receives the result of a background task, on the main thread.
 */
public interface ResultListener {
    void onResult(Object result);
}

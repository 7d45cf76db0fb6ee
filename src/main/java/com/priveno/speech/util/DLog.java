package com.priveno.speech.util;

import android.util.Log;

/**
 * Debug logging for the speech SDK.
 */
public class DLog {
    private DLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

// Stand-in for the Kakao SDK class com.kakao.util.helper.log.Logger (no registry serves that SDK).
package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Writes to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

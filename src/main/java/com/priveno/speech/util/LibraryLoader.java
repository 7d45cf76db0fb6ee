package com.priveno.speech.util;

/**
 * Loads the native speech engine, libspeechengine.
 */
public class LibraryLoader {
    private static final String TAG = "LibraryLoader";

    private LibraryLoader() {
    }

    /**
     * @return false, after logging why, if the library could not be loaded
     */
    public static boolean initializeLibrary() {
        try {
            System.loadLibrary("speechengine");
            return true;
        } catch (UnsatisfiedLinkError e) {
            DLog.d(TAG, "initializeLibrary() - " + e.getMessage());
        } catch (SecurityException e) {
            DLog.d(TAG, "initializeLibrary() - " + e.getMessage());
        }
        return false;
    }
}

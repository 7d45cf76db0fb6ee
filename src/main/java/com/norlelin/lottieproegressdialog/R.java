package com.norlelin.lottieproegressdialog;

/**
 * Resource ids of the loading dialog; each value must match the app's resource table.
 */
public final class R {
    private R() {}

    /**
     * View IDs; each value must match the app's resource table.
     */
    public static final class id {
        public static final int lottieAnimationView=2131296550;
        public static final int lottieContainer=2131296551;
        public static final int titleTextView=2131296868;
    }

    /**
     * Layout ID; the value must match the app's resource table.
     */
    public static final class layout {
        public static final int dialog_lottie_progress=2131492916;
    }
}

package com.norlelin.lottieproegressdialog;

/**
 * Layout ID; the value must match the app's resource table.
 */
public final class R$layout {
	public static final int dialog_lottie_progress=2131492916;
}

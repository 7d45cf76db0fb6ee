package com.norlelin.lottieproegressdialog;

/**
 * View IDs; each value must match the app's resource table.
 */
public final class R$id {
	public static final int lottieAnimationView=2131296550;
	public static final int lottieContainer=2131296551;
	public static final int titleTextView=2131296868;
}

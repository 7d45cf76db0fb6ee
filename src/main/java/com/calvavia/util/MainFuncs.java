package com.calvavia.util;

/**
 * What the main screen offers to the services, treaters and dialogs, which reach it through
 * Vars.mContext. Callers may be on any thread.
 */
public interface MainFuncs {
	void quit();

	void showCardWins(String custID);

	void showWins(byte code);

	void removeItems(byte code);

	void createMarker();

	void TTS(String text);

	void saveCall();

	void openAndroidSet(byte code);
}

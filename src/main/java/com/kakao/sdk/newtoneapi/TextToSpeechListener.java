package com.kakao.sdk.newtoneapi;

/**
 * Receives the end of a TextToSpeechClient.play call: onFinished after the text was spoken, or
 * onError.
 */
public interface TextToSpeechListener {
    /**
     * @param errorCode one of the SDK's known codes, or 99 for any other
     * @param errorMsg  the message that describes the error
     */
    void onError(int errorCode, String errorMsg);

    void onFinished();
}

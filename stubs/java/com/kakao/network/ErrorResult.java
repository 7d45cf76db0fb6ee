// Stand-in for the Kakao SDK class com.kakao.network.ErrorResult (no registry serves that SDK).
package com.kakao.network;

/**
 * Why a request failed.
 */
public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + errorMessage + "'}";
    }
}

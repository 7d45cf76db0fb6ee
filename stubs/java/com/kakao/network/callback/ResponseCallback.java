// Stand-in for the Kakao SDK class com.kakao.network.callback.ResponseCallback (no registry serves that SDK).
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/**
 * Receives exactly one of onFailure or onSuccess per request.
 */
public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}

/*
 * Object for page JavaScript whose setMessage logs the given text and returns a fixed reply; the
 * constructor keeps no context.
 */
package com.obletra.appassist.Util;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class KRWebAppJsInterface {
    public KRWebAppJsInterface(Context context) {
        super();
    }
    @JavascriptInterface
    public String setMessage(String msg) {
        Log.d("KRWebAppJs", "setMessage" + msg);
        return "Android App Message";
    }
}

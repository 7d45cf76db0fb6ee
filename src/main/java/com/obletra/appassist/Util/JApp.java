/*
 * Application subclass that calls Finals.initDomain once per process when the app is created, and
 * holds a static mainActivity slot that JUpdate and KRWebAppClient read.
 */
package com.obletra.appassist.Util;

import android.app.Activity;
import android.app.Application;

import com.calvavia.util.Finals;

public class JApp extends Application {
    public static Activity mainActivity;

    /** The deployment's values, once a process. */
    @Override
    public void onCreate() {
        super.onCreate();
        Finals.initDomain();
    }
}

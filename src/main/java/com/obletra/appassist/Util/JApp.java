package com.obletra.appassist.Util;

import android.app.Activity;
import android.app.Application;

public class JApp extends Application {
    public static Activity mainActivity;
}

package com.dalverix.android.gms.samples.vision.face.mylook;

import android.app.Application;

/**
 * The app's process: sets the server's REST base once, so that every entry point has it (the
 * launcher, a notification, the push receiver, the service).
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginActivity.url = "http://" + getString(R.string.server_host) + ":7777/";
    }
}

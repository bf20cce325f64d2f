// Stand-in for the Facebook SDK's AppEventsLogger (the Facebook analytics service is not rebuilt
// here): each event is written to the device log instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, packageName + ": " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, packageName + ": " + eventName + " " + parameters);
    }
}

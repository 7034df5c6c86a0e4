/*
 * Application class that loads the JniQdBus native library when the class initialises; that
 * library backs the enBody and deBody body transforms used by config requests. It also lazily
 * creates one shared analytics tracker under a lock.
 */
package org.dorrenex.qdbus;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

@SuppressWarnings("unused")
public class QdBusApp extends Application {
    static {
        System.loadLibrary("JniQdBus");
    }

    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    public native static String deBody(String body);
    public native static String enBody(String body);
}

/*
 * Stand-in for the analytics tracker of com.google.android.gms, which can't be had here: it sends
 * nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}

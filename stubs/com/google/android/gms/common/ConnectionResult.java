/*
 * Stand-in for the service status codes of com.google.android.gms, which can't be had here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

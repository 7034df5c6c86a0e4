/*
 * Stand-in for the ad network's banner helper, which can't be had here: it shows no advert and
 * leaves the page as it is.
 */
package org.dorrenex.qdbus.util;

import android.app.Activity;
import android.view.ViewGroup;

public class DroidAdv {

    public static void showAdv(Activity activity, ViewGroup root) {
    }
}

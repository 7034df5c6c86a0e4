/*
 * Runs an action on a view and all of its descendants, used to enable or disable a whole view
 * subtree. It also turns a string into a non-negative id that stays the same from run to run.
 */
package calrotor.droid;

import android.view.View;
import android.view.ViewGroup;

import calrotor.shared.core.functional.Action1;

public final class ViewUtil {
    /**
     * Walks the tree depth first and visits a parent before its children; a null view or null
     * child is skipped.
     */
    public static void iterDescendants(View view, Action1<View> func) {
        if (view != null) {
            func.invoke(view);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)view;
                for (int index = 0, count = viewGroup.getChildCount(); index < count; index++) {
                    iterDescendants(viewGroup.getChildAt(index), func);
                }
            }
        }
    }

    public static void enableAll(View view) {
        iterDescendants(view, new Action1<View>() {
            @Override
            public void invoke(View view) {
                view.setEnabled(true);
            }
        });
    }

    public static void disableAll(View view) {
        iterDescendants(view, new Action1<View>() {
            @Override
            public void invoke(View view) {
                view.setEnabled(false);
            }
        });
    }

    /**
     * String.hashCode is fixed by the Java specification, so the same input always gives the same
     * id. A suffix is appended until the hash is non-negative, so the result is always 0 or more.
     */
    public static int generateStableUniqueId(String startStr) {
        int hashcode = startStr.hashCode();
        // Keep appending a suffix until the hash is non-negative
        while (hashcode < 0) {
            startStr += "lol";
            hashcode = startStr.hashCode();
        }
        return hashcode;
    }
}

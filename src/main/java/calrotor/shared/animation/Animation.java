/*
 * Starts animators and keeps those with a non-blank key in a static map from key to a list of
 * animators. stopAnimation can later stop every animator started under one key in a single call.
 */
package calrotor.shared.animation;

import calrotor.shared.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Animation {
    private static Map<String, List<Animator>> sAnimatorMap = new HashMap<>();

    /**
     * The animator is started even when its key is blank; it is then not added to the map, so
     * stopAnimation cannot reach it.
     */
    public static void runAnimation(Animator animator) {
        animator.start();

        String key = animator.getKey();
        if (!StringUtil.isBlank(key)) {
            if (!sAnimatorMap.containsKey(key)) {
                sAnimatorMap.put(key, new ArrayList<Animator>());
            }

            sAnimatorMap.get(key).add(animator);
        }
    }

    public static void stopAnimation(String key) {
        if (sAnimatorMap.containsKey(key)) {
            // The entry is removed before its animators are stopped, so a second call with the
            // same key does nothing. A key never registered is ignored.
            List<Animator> animators = sAnimatorMap.remove(key);

            for (Animator animator : animators) {
                animator.stop();
            }
        }
    }
}

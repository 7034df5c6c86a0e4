package calrotor.droid.serviceimpl;

import android.animation.AnimatorListenerAdapter;

import calrotor.droid.animation.BaseAnimator;
import calrotor.shared.animation.Animator;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.service.AnimationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs declarative animations.
 */
public class AnimationServiceImpl implements AnimationService {

    // Map used to tag and stop running animations.
    private static Map<String, List<BaseAnimator>> sAnimatorMap = new HashMap<String, List<BaseAnimator>>();

    /**
     * Run the specified animation
     * @param animator The animation to run with animation parameters.
     */
    @Override
    public void runAnimation(Animator animator) {
        final BaseAnimator baseAnimator = (BaseAnimator)animator;
        baseAnimator.start();

        final String key = animator.getKey();
        // Only animations with a non-blank key are recorded, so untagged ones cannot be stopped
        // here. Several animators may share one key.
        if (!StringUtil.isBlank(key)) {
            if (!sAnimatorMap.containsKey(key))
                sAnimatorMap.put(key, new ArrayList<BaseAnimator>());
            sAnimatorMap.get(key).add(baseAnimator);
            // A finished animation leaves the map. A looping one stays until stopAnimation, since
            // the end of its first Android animator only starts the next turn.
            if (!baseAnimator.isLoop()) {
                baseAnimator.getDroidAnimator().addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator droidAnimator) {
                        List<BaseAnimator> animators = sAnimatorMap.get(key);
                        if (animators != null && animators.remove(baseAnimator) && animators.isEmpty())
                            sAnimatorMap.remove(key);
                    }
                });
            }
        }
    }

    /**
     * Stop all animations that are tagged with a specific tag.
     * @param key The tag value of any animations that should be stopped.
     */
    @Override
    public void stopAnimation(String key) {
        if (sAnimatorMap.containsKey(key)) {
            // The list is removed before stopping, so a second stop for the same key does nothing,
            // and all animators under a key stop together.
            List<BaseAnimator> animators = sAnimatorMap.remove(key);
            for (BaseAnimator animator : animators) {
                animator.stop();
            }
        }
    }
}

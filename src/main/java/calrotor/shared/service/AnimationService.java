package calrotor.shared.service;

import calrotor.shared.animation.Animator;

public interface AnimationService {
    /**
     * Run animator instance on top of the rendered view and display the result
     */
    void runAnimation(Animator animator);
    /**
     * Stops the animation with the given id.
     */
    void stopAnimation(String id);
}

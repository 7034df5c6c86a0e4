/*
 * Listener type for AnimatePropertyRequestedEvent that adds nothing to ObjectEventListener.
 */
package calrotor.shared.animation;

import calrotor.shared.core.event.ObjectEventListener;

public interface AnimatePropertyRequestedListener extends ObjectEventListener<AnimatePropertyRequestedEvent> {
}

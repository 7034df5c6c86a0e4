package calrotor.shared.ui.container;

/**
 * Chosen through Container.setContentTransitionMode, which defaults to NONE.
 */
public enum ContentTransitionMode {
	
	/**
	 * No animation when the content is replaced
	 */	
	NONE,
	
	/**
	 * While waiting for old content to fade out, the space will empty.
	 * Then begins fading in the new content.
	 */	
	FADE,
	
	/**
	 * New content fades in overlaying the old.
	 */
	CROSS_FADE
	
}

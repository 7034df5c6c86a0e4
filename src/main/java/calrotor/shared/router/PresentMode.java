/*
 * String constants for present modes, which PresentRequest.Matcher compares by equality.
 */
package calrotor.shared.router;

public final class PresentMode {
    public static final String DEFAULT = "Default";
    public static final String SHARED_ELEMENT = "SharedElement";
    public static final String FADE_IN = "FadeIn";
}

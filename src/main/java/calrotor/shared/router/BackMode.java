/*
 * String constants for back modes, which BackRequest.Matcher compares by equality.
 */
package calrotor.shared.router;

public final class BackMode {
    public static final String DEFAULT = "Default";
    public static final String SHARED_ELEMENT = "SharedElement";
    public static final String FADE_OUT = "FadeOut";
}

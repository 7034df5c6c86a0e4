/*
 * Case transforms that Label text or a TextField placeholder can apply: none, or upper case.
 */
package calrotor.shared.ui.widget;

public enum TextTransform {
    NONE,
    UPPER_CASE
}

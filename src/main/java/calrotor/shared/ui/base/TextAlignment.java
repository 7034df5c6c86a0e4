package calrotor.shared.ui.base;

/**
 * Horizontal text alignment choices: left, centre or right.
 */
public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}

/*
 * Enumerates the kinds of input: text, email, password, phone, number.
 */
package calrotor.shared.ui.widget;

public enum InputMode {
    TEXT,
    EMAIL,
    PASSWORD,
    PHONE,
    NUMBER
}

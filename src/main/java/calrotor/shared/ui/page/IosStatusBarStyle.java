/*
 * Lists the four status bar styles a NavBar can store; DEFAULT is its initial value.
 */
package calrotor.shared.ui.page;

public enum IosStatusBarStyle {
    DEFAULT,
    BLACK,
    WHITE,
    HIDDEN
}

/*
 * A Label subtype that adds nothing, so it has all of Label's properties and disposal behaviour.
 */
package calrotor.shared.ui.widget;

public class TextView extends Label {
}

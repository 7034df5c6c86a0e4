/*
 * Visitor with one callback for each image source type, local or URL.
 */
package calrotor.shared.ui.widget;

public interface ImageSourceVisitor {
    void visit(LocalImageSource source);
    void visit(UrlImageSource source);
}

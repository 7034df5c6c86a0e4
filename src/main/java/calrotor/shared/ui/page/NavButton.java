/*
 * Holds a nav button's title and image as observable strings. Each setter stores the value, then
 * fires TITLE_PROPERTY or IMAGE_PROPERTY. NavBar binds these buttons as sub-elements through its
 * right-hand button list.
 */
package calrotor.shared.ui.page;

import calrotor.shared.ui.RenderElement;

public class NavButton extends RenderElement {

    public static final String TITLE_PROPERTY = "title";
    public static final String IMAGE_PROPERTY = "image";

    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        String oldValue = mTitle;
        this.mTitle = title;
        firePropertyChange(TITLE_PROPERTY, oldValue, title);
    }

    private String mImage;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        String oldValue = mImage;
        this.mImage = image;
        firePropertyChange(IMAGE_PROPERTY, oldValue, image);
    }
}

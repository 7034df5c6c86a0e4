package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.Thickness;

/**
 * A button showing an image. Unlike Button, its padding defaults to ZERO rather than
 * Thickness.DEFAULT.
 */
public class ImageButton extends RenderElement {

    public static final String PADDING_PROPERTY = "padding";
    public static final String SOURCE_PROPERTY = "source";
    public static final String CONTENT_MODE_PROPERTY = "contentMode";

    /**
     * The source starts as null. ImageSource.fromString builds one from text.
     */
    private ImageSource mSource;
    /**
     * Defaults to SCALE_ASPECT_FILL, the same as ImageView.
     */
    private ContentMode mContentMode = ContentMode.SCALE_ASPECT_FILL;
    private Thickness mPadding = Thickness.ZERO;

    public ImageSource getSource() {
        return mSource;
    }

    /**
     * The image to display in the view
     *
     * @param source An image from an absolute URL or a local resource
     */
    public void setSource(ImageSource source) {
        ImageSource oldSource = mSource;
        mSource = source;
        firePropertyChange(SOURCE_PROPERTY, oldSource, source);
    }

    public ContentMode getContentMode() {
        return mContentMode;
    }

    /**
     * The rendering and scaling to apply to the image
     *
     * @param contentMode the rendering mode for the image
     */
    public void setContentMode(ContentMode contentMode) {
        ContentMode oldContentMode = mContentMode;
        mContentMode = contentMode;
        firePropertyChange(CONTENT_MODE_PROPERTY, oldContentMode, contentMode);
    }

    public Thickness getPadding() {
        return mPadding;
    }

    /**
     * The space that will surround the edges of the image. DEFAULT: ZERO
     *
     * @param padding The space in device-independent pixels to surround the image
     */
    public void setPadding(Thickness padding) {
        Thickness oldPadding = mPadding;
        mPadding = padding;
        firePropertyChange(PADDING_PROPERTY, oldPadding, padding);
    }
}

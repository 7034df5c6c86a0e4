package calrotor.shared.ui.widget;

import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.layout.Thickness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows an image, with an optional loading view exposed as its only sub-element.
 */
public class ImageView extends RenderElement {

    public static final String SOURCE_PROPERTY = "source";
    public static final String CONTENT_MODE_PROPERTY = "contentMode";
    public static final String LOADING_VIEW_PROPERTY = "loadingView";
    public static final String LOADING_PROPERTY = "loading";
    public static final String PADDING_PROPERTY = "padding";


    private ImageSource mSource;
    private ContentMode mContentMode = ContentMode.SCALE_ASPECT_FILL;
    private RenderElement mLoadingView;
    /**
     * The loading flag is independent of the loading view, so it may be true with no view set.
     */
    private boolean mLoading = false;
    private Thickness mPadding = Thickness.ZERO;

    @Override
    public List<RenderElement> getSubElements() {
        // Each call builds a new list, so changes made to the list do not reach the view. The
        // single-element list is fixed-size.
        return mLoadingView != null ? Arrays.asList(mLoadingView) : new ArrayList<RenderElement>();
    }

    @Override
    public List<RenderElement> getPassingSubElements() {
        // Passing sub-elements follow the same rule: only the loading view, when one is set.
        return mLoadingView != null ? Arrays.asList(mLoadingView) : new ArrayList<RenderElement>();
    }

    public ImageSource getSource() {
        return mSource;
    }

    /**
     * The image to display in the view.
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
     * The rendering and scaling to apply to the image.
     *
     * @param contentMode the rendering mode for the image.
     */
    public void setContentMode(ContentMode contentMode) {
        ContentMode oldContentMode = mContentMode;
        mContentMode = contentMode;
        firePropertyChange(CONTENT_MODE_PROPERTY, oldContentMode, contentMode);
    }

    public RenderElement getLoadingView() {
        return mLoadingView;
    }

    /**
     * A view to show during loading.
     *
     * @param content the view to show
     */
    public void setLoadingView(RenderElement content) {
        RenderElement oldLoadingView = mLoadingView;
        mLoadingView = content;
        // Replacing the loading view changes what both sub-element lists return from then on.
        firePropertyChange(LOADING_VIEW_PROPERTY, oldLoadingView, content);
    }

    public boolean getLoading() {
        return mLoading;
    }

    /**
     * True to show the loading view; false to show the image. DEFAULT:false
     *
     * @param loading whether the image is loading
     */
    public void setLoading(boolean loading) {
        // Boxed so the event can carry the previous flag as an object.
        Boolean oldLoading = mLoading;
        mLoading = loading;
        firePropertyChange(LOADING_PROPERTY, oldLoading, loading);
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

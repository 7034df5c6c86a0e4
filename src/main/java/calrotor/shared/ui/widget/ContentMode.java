package calrotor.shared.ui.widget;

/**
 * Defines the mode of rendering for an image
 */
public enum ContentMode {

    /**
     * ImageView and ImageButton default to SCALE_ASPECT_FILL, not to this first constant.
     */
    CENTER,

    /**
     * Maintain the aspect ratio and fill out as much space as possible.
     */
    SCALE_ASPECT_FILL,


    /**
     * Scale the content to maintain the aspect ratio and fit within the encompassing bounds. Images will be scaled up or down.
     */
    SCALE_ASPECT_FIT,


    /**
     * Scale the content without maintaining the aspect ratio to fill the bounds of the container.
     */
    SCALE_TO_FILL
}

package calrotor.shared.ui.container;

import calrotor.shared.ui.drawable.Drawable;

/**
 * Applies a mask drawable and an optional blur to its content. Neither is applied by default.
 */
public class Transformer extends Container {
	
	public static final String LAYER_MASK_PROPERTY = "layerMask";
	public static final String BLUR_PROPERTY = "blur";
	
	/**
	 * A drawable used as a mask in the container.  Any transparent pixels will mask the content below so that the background shows through.
	 */	
	private Drawable mLayerMask = null;
	public Drawable getLayerMask() {
		return mLayerMask;
	}
	/**
	 * Null means no mask, which is also the initial state.
	 */
	public void setLayerMask(Drawable layerMask) {
		Drawable oldLayerMask = this.mLayerMask;
		this.mLayerMask = layerMask;
		firePropertyChange(LAYER_MASK_PROPERTY, oldLayerMask, layerMask);
	}
	
	
	private boolean mBlur = false;
	public boolean getBlur() {
		return mBlur;
	}
	public void setBlur(boolean blur) {
		Boolean oldValue = mBlur;
		this.mBlur = blur;
		firePropertyChange(BLUR_PROPERTY, oldValue, blur);
	}
	
	
}

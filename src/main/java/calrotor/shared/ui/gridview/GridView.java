/*
 * Holds the settings a grid collection view exposes: column width and count, spacing between cells
 * on each axis, and vertical and horizontal gravity. Each setter boxes the current value before
 * overwriting it, then calls firePropertyChange with the matching name constant, so listeners get
 * both the previous and the new value. The shown code does no measuring or placing; it only stores
 * these values and reports their changes.
 */
package calrotor.shared.ui.gridview;

import calrotor.shared.ui.collectionview.CollectionView;
import calrotor.shared.ui.layout.HorizontalGravity;
import calrotor.shared.ui.layout.VerticalGravity;

public class GridView extends CollectionView {

	/**
	 * Property names passed to firePropertyChange; listeners tell the settings apart by these
	 * strings.
	 */
	public static final String COLUMN_WIDTH_PROPERTY = "columnWidth";
	public static final String VERTICAL_GRAVITY_PROPERTY = "verticalGravity";
	public static final String HORIZONTAL_GRAVITY_PROPERTY = "horizontalGravity";
	public static final String HORIZONTAL_SPACING_PROPERTY = "horizontalSpacing";
	public static final String NUM_COLUMNS_PROPERTY = "numColumns";
	public static final String VERTICAL_SPACING_PROPERTY = "verticalSpacing";

	public GridView() {
	}

	/**
	 * Column width starts at 0 from the float default, gravity at TOP and LEFT, and both spacings
	 * at 0.
	 */
	private float mColumnWidth;
	private VerticalGravity mVerticalGravity = VerticalGravity.TOP;
	private HorizontalGravity mHorizontalGravity = HorizontalGravity.LEFT;
	private float mHorizontalSpacing = 0f;
	/**
	 * Starts at -1 until setNumColumns is called; none of the setters check the range of their
	 * value.
	 */
	private int mNumColumns = -1;
	private float mVerticalSpacing = 0f;

	public float getColumnWidth() {
		return mColumnWidth;
	}

	public void setColumnWidth(final float value) {
		// Boxed before the assignment so the event carries the previous value, for example 0 as
		// old and 48 as new.
		final Float oldValue = mColumnWidth;
		mColumnWidth = value;
		firePropertyChange(COLUMN_WIDTH_PROPERTY, oldValue, value);
	}

	public VerticalGravity getVerticalGravity() {
		return mVerticalGravity;
	}

	public void setVerticalGravity(final VerticalGravity value) {
		final VerticalGravity oldValue = mVerticalGravity;
		mVerticalGravity = value;
		firePropertyChange(VERTICAL_GRAVITY_PROPERTY, oldValue, value);
	}

	public HorizontalGravity getHorizontalGravity() {
		return mHorizontalGravity;
	}

	public void setHorizontalGravity(final HorizontalGravity value) {
		final HorizontalGravity oldValue = mHorizontalGravity;
		mHorizontalGravity = value;
		firePropertyChange(HORIZONTAL_GRAVITY_PROPERTY, oldValue, value);
	}

	public float getHorizontalSpacing() {
		return mHorizontalSpacing;
	}

	public void setHorizontalSpacing(final float value) {
		final Float oldValue = mHorizontalSpacing;
		mHorizontalSpacing = value;
		firePropertyChange(HORIZONTAL_SPACING_PROPERTY, oldValue, value);
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	public void setNumColumns(final int value) {
		final Integer oldValue = mNumColumns;
		mNumColumns = value;
		firePropertyChange(NUM_COLUMNS_PROPERTY, oldValue, value);
	}

	public float getVerticalSpacing() {
		return mVerticalSpacing;
	}

	public void setVerticalSpacing(final float value) {
		final Float oldValue = mVerticalSpacing;
		mVerticalSpacing = value;
		firePropertyChange(VERTICAL_SPACING_PROPERTY, oldValue, value);
	}
}

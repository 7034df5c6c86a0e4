/*
 * Models a navigation bar as observable properties. These cover the title, an optional custom
 * view, back button settings, iOS title font, color and status bar style, Android override flags,
 * and a list of right-side buttons. Every setter captures the old value, assigns the field and
 * fires a property change under the matching constant. The constructor listens to two properties,
 * the custom view and the button list, and keeps their elements bound as sub-elements: it disposes
 * the outgoing ones and binds the incoming ones. getSubElements and getPassingSubElements report
 * the same elements in the same order, buttons first and then the custom view.
 */
package calrotor.shared.ui.page;

import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.Color;
import calrotor.shared.ui.base.Font;
import calrotor.shared.ui.widget.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class NavBar extends RenderElement {

    public static final String TITLE_PROPERTY = "title";
    public static final String CUSTOM_VIEW_PROPERTY = "customView";
    public static final String SHOW_BACK_BUTTON_PROPERTY = "showBackButton";
    public static final String IOS_TITLE_FONT_PROPERTY = "iosTitleFont";
    public static final String IOS_BACK_BUTTON_TITLE_PROPERTY = "iosBackButtonTitle";
    public static final String IOS_BACK_BUTTON_IMAGE_PROPERTY = "iosBackButtonImage";
    public static final String DROID_BACK_BUTTON_IMAGE_PROPERTY = "droidBackButtonImage";
    public static final String RIGHT_NAV_BUTTONS_PROPERTY = "rightNavButtons";
    public static final String DROID_OVERRIDE_PARENT_VIEW_PROPERTY = "droidOverrideParentView";
    public static final String DROID_OVERRIDE_PARENT_OPTIONS_PROPERTY = "droidOverrideParentOptions";
    public static final String IOS_TITLE_COLOR_PROPERTY = "iosTitleColor";
    public static final String IOS_STATUS_BAR_STYLE_PROPERTY = "iosStatusBarStyle";

    private String mTitle;
    private RenderElement mCustomView;
    private boolean mShowBackButton;
    /**
     * The iOS title font and color start at their library defaults instead of null.
     */
    private Font mIosTitleFont = Font.DEFAULT;
    private Color mIosTitleColor = Color.DEFAULT;
    /**
     * This default back title is used until setIosBackButtonTitle replaces it.
     */
    private String mIosBackButtonTitle = "Back";
    private ImageSource mIosBackButtonImage;
    private ImageSource mDroidBackButtonImage;
    /**
     * Starts empty, so a fresh bar reports no buttons without special handling. A list set later
     * may be null, and the readers below check for that.
     */
    private List<NavButton> mRightNavButtons = new ArrayList<>();
    /**
     * The two Android flags start differently: the parent view is not overridden by default, but
     * the parent options are.
     */
    private boolean mDroidOverrideParentView = false;
    private boolean mDroidOverrideParentOptions = true;
    private IosStatusBarStyle mIosStatusBarStyle = IosStatusBarStyle.DEFAULT;

    public NavBar() {
        // Replacing the custom view disposes the old element and binds the new one, so only the
        // current view stays attached.
        addPropertyChangeListener(CUSTOM_VIEW_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });
        // Each button in the outgoing list is disposed, and then each button in the current list
        // is bound. A null list on either side is skipped. The new list is read through the getter
        // rather than from newValue. This works because the setter assigns the field before
        // firing.
        addPropertyChangeListener(RIGHT_NAV_BUTTONS_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                // The event carries the old value as an Object, so the raw List is cast back per
                // element to NavButton.
                List oldList = (List) oldValue;
                if (oldList != null) {
                    for (Object oldButton : oldList) {
                        disposeOldSubElement((NavButton) oldButton);
                    }
                }
                if (getRightNavButtons() != null) {
                    for (NavButton button : getRightNavButtons()) {
                        bindNewSubElement(button, true);
                    }
                }
            }
        });
    }

    /**
     * Buttons come first, then the custom view. A null button list adds no buttons.
     */
    public List<RenderElement> getSubElements() {
        List<RenderElement> ret = new ArrayList<>();
        if (getRightNavButtons() != null)
            ret.addAll(getRightNavButtons());
        if (getCustomView() != null)
            ret.add(getCustomView());
        return ret;
    }

    /**
     * Builds a fresh list on each call, in the same order as getSubElements: buttons first, then
     * the custom view.
     */
    public List<RenderElement> getPassingSubElements() {
        List<RenderElement> ret = new ArrayList<>();
        if (getRightNavButtons() != null)
            ret.addAll(getRightNavButtons());
        if (getCustomView() != null)
            ret.add(getCustomView());
        return ret;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Fires TITLE_PROPERTY with both old and new title after the field is updated.
     */
    public void setTitle(String title) {
        String oldValue = mTitle;
        this.mTitle = title;
        firePropertyChange(TITLE_PROPERTY, oldValue, title);
    }

    public RenderElement getCustomView() {
        return mCustomView;
    }

    /**
     * Firing here drives the custom view listener in the constructor, which handles the disposal
     * and binding.
     */
    public void setCustomView(RenderElement customView) {
        RenderElement oldValue = mCustomView;
        this.mCustomView = customView;
        firePropertyChange(CUSTOM_VIEW_PROPERTY, oldValue, customView);
    }

    public boolean getShowBackButton() {
        return mShowBackButton;
    }

    /**
     * The old primitive is boxed to Boolean so it can be passed as the event's Object old value.
     */
    public void setShowBackButton(boolean showBackButton) {
        Boolean oldValue = mShowBackButton;
        this.mShowBackButton = showBackButton;
        firePropertyChange(SHOW_BACK_BUTTON_PROPERTY, oldValue, showBackButton);
    }

    public Font getIosTitleFont() {
        return mIosTitleFont;
    }

    /**
     * A null font is stored as given. The default applies only until the first set.
     */
    public void setIosTitleFont(Font iosTitleFont) {
        Font oldValue = mIosTitleFont;
        mIosTitleFont = iosTitleFont;
        firePropertyChange(IOS_TITLE_FONT_PROPERTY, oldValue, iosTitleFont);
    }

    public String getIosBackButtonTitle() {
        return mIosBackButtonTitle;
    }

    /**
     * Passing null here replaces the default title instead of restoring it.
     */
    public void setIosBackButtonTitle(String iosBackButtonTitle) {
        String oldValue = mIosBackButtonTitle;
        this.mIosBackButtonTitle = iosBackButtonTitle;
        firePropertyChange(IOS_BACK_BUTTON_TITLE_PROPERTY, oldValue, iosBackButtonTitle);
    }

    public ImageSource getIosBackButtonImage() {
        return mIosBackButtonImage;
    }

    /**
     * The iOS and Android back images are separate properties, so each platform's image changes on
     * its own.
     */
    public void setIosBackButtonImage(ImageSource iosBackButtonImage) {
        ImageSource oldValue = mIosBackButtonImage;
        this.mIosBackButtonImage = iosBackButtonImage;
        firePropertyChange(IOS_BACK_BUTTON_IMAGE_PROPERTY, oldValue, iosBackButtonImage);
    }

    public ImageSource getDroidBackButtonImage() {
        return mDroidBackButtonImage;
    }

    public void setDroidBackButtonImage(ImageSource droidBackButtonImage) {
        ImageSource oldValue = mDroidBackButtonImage;
        this.mDroidBackButtonImage = droidBackButtonImage;
        firePropertyChange(DROID_BACK_BUTTON_IMAGE_PROPERTY, oldValue, droidBackButtonImage);
    }

    public List<NavButton> getRightNavButtons() {
        return mRightNavButtons;
    }

    /**
     * Firing here drives the button listener in the constructor. All old buttons are disposed
     * before the new ones are bound.
     */
    public void setRightNavButtons(List<NavButton> rightNavButtons) {
        List<NavButton> oldValue = mRightNavButtons;
        this.mRightNavButtons = rightNavButtons;
        firePropertyChange(RIGHT_NAV_BUTTONS_PROPERTY, oldValue, rightNavButtons);
    }

    public boolean getDroidOverrideParentView() {
        return mDroidOverrideParentView;
    }

    /**
     * Fires DROID_OVERRIDE_PARENT_VIEW_PROPERTY with boxed old and new values.
     */
    public void setDroidOverrideParentView(boolean droidOverrideParentView) {
        Boolean oldValue = mDroidOverrideParentView;
        this.mDroidOverrideParentView = droidOverrideParentView;
        firePropertyChange(DROID_OVERRIDE_PARENT_VIEW_PROPERTY, oldValue, droidOverrideParentView);
    }

    public boolean getDroidOverrideParentOptions() {
        return mDroidOverrideParentOptions;
    }

    /**
     * Fires DROID_OVERRIDE_PARENT_OPTIONS_PROPERTY. The field starts at true, unlike the parent
     * view flag.
     */
    public void setDroidOverrideParentOptions(boolean droidOverrideParentOptions) {
        Boolean oldValue = mDroidOverrideParentOptions;
        this.mDroidOverrideParentOptions = droidOverrideParentOptions;
        firePropertyChange(DROID_OVERRIDE_PARENT_OPTIONS_PROPERTY, oldValue, droidOverrideParentOptions);
    }

    public Color getIosTitleColor() {
        return mIosTitleColor;
    }

    /**
     * Fires IOS_TITLE_COLOR_PROPERTY after storing the new color.
     */
    public void setIosTitleColor(Color iosTitleColor) {
        Color oldValue = mIosTitleColor;
        this.mIosTitleColor = iosTitleColor;
        firePropertyChange(IOS_TITLE_COLOR_PROPERTY, oldValue, iosTitleColor);
    }

    public IosStatusBarStyle getIosStatusBarStyle() {
        return mIosStatusBarStyle;
    }

    /**
     * Fires IOS_STATUS_BAR_STYLE_PROPERTY. The field starts at DEFAULT.
     */
    public void setIosStatusBarStyle(IosStatusBarStyle iosStatusBarStyle) {
        IosStatusBarStyle oldValue = mIosStatusBarStyle;
        this.mIosStatusBarStyle = iosStatusBarStyle;
        firePropertyChange(IOS_STATUS_BAR_STYLE_PROPERTY, oldValue, iosStatusBarStyle);
    }
}

/*
 * Resolves platform and screen-size conditional wrappers in a template tree. Every element is
 * rebuilt recursively; an Ios, Droid or ScreenFilter child whose condition holds is replaced in
 * place by its own filtered children, and one whose condition fails is dropped with everything
 * inside it. The root itself is never tested, so a wrapper at the root is kept as an ordinary
 * element.
 */
package calrotor.shared.xml.transformer;

import calrotor.shared.CalroTor;
import calrotor.shared.ui.base.OS;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlTransformer;

import java.util.List;

/**
 * CalroTor Platform Attributes Transformer
 */
public class PlatformAttributesTransformer implements XmlTransformer {
    public static final String IOS_TAG = "Ios";
    public static final String DROID_TAG = "Droid";
    public static final String SCREEN_FILTER_TAG = "ScreenFilter";
    public static final String MIN_WIDTH_TAG = "minWidth";
    public static final String MAX_WIDTH_TAG = "maxWidth";
    public static final String MIN_HEIGHT_TAG = "minHeight";
    public static final String MAX_HEIGHT_TAG = "maxHeight";

    @Override
    public XmlElement runTransformer(XmlElement element, TemplateProvider provider) throws XmlException {
        return filterPlatformAttributes(element);
    }

    /**
     * Matched on local name only, so the wrappers are recognised whatever their namespace.
     */
    private static boolean isFilterTag(XmlElement element) {
        String tagName = element.getLocalName();
        return IOS_TAG.equals(tagName) || DROID_TAG.equals(tagName) || SCREEN_FILTER_TAG.equals(tagName);
    }

    /**
     * ScreenFilter bounds are inclusive and any subset of the four may be given; with none it
     * always passes. Example: minWidth="320" maxWidth="768" passes for a width of 320 or 768 and
     * fails for 800. Bound values are parsed as floats on each test.
     */
    private static boolean isSatisfied(XmlElement element) {
        boolean satisfied = true;

        switch (element.getLocalName()) {
            case IOS_TAG:
                if (CalroTor.getPlatformType() != OS.IOS) {
                    satisfied = false;
                }
                break;

            case DROID_TAG:
                if (CalroTor.getPlatformType() != OS.DROID) {
                    satisfied = false;
                }
                break;

            case SCREEN_FILTER_TAG:
                if (element.hasAttribute(MIN_WIDTH_TAG) && CalroTor.getScreenWidth() < Float.parseFloat(element.getAttribute(MIN_WIDTH_TAG).getValue())) {
                    satisfied = false;
                } else if (element.hasAttribute(MAX_WIDTH_TAG) && CalroTor.getScreenWidth() > Float.parseFloat(element.getAttribute(MAX_WIDTH_TAG).getValue())) {
                    satisfied = false;
                } else if (element.hasAttribute(MIN_HEIGHT_TAG) && CalroTor.getScreenHeight() < Float.parseFloat(element.getAttribute(MIN_HEIGHT_TAG).getValue())) {
                    satisfied = false;
                } else if (element.hasAttribute(MAX_HEIGHT_TAG) && CalroTor.getScreenHeight() > Float.parseFloat(element.getAttribute(MAX_HEIGHT_TAG).getValue())) {
                    satisfied = false;
                }

                break;
        }

        return satisfied;
    }

    private static XmlElement filterPlatformAttributes(XmlElement element) {
        XmlElement filtered = new XmlElement(element.getNamespace(), element.getLocalName());
        filtered.getIgnoredAttributes().addAll(element.getIgnoredAttributes());
        // The attribute objects are carried over as they are, not copied.
        filtered.getAttributes().addAll(element.getAttributes());

        List<XmlElement> children = element.getChildren();
        for (XmlElement child : children) {
            if (isFilterTag(child)) {
                if (isSatisfied(child)) {
                    // The wrapper's children are filtered as children of the wrapper, so a filter
                    // among them is tested too; filters can nest.
                    List<XmlElement> subChildren = filterPlatformAttributes(child).getChildren();
                    for (XmlElement subChild : subChildren) {
                        filtered.getChildren().add(subChild);
                    }
                }
            } else {
                // Ordinary children are rebuilt rather than reused, even when they hold no
                // wrappers.
                filtered.getChildren().add(filterPlatformAttributes(child));
            }
        }

        return filtered;
    }
}

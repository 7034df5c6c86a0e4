package calrotor.shared.ui.container;

import calrotor.shared.TemplateManager;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;

/**
 * Frame that can dynamically load template content
 */
public class DynamicFrame extends Frame {

    public static final String CONTENT_XML_PROPERTY = "contentXml";

    private String mContentXml;

    /**
     * Xml string to parse and set as the content
     *
     * @return the xml text
     */
    public String getContentXml() {
        return mContentXml;
    }

    /**
     * Sets the content from an xml string
     *
     * @param contentXml the xml text to parse and set for the content
     */
    public void setContentXml(String contentXml) {
        String oldContentXml = this.mContentXml;
        this.mContentXml = contentXml;
        firePropertyChange(CONTENT_XML_PROPERTY, oldContentXml, contentXml);

        // Null or blank text clears the content instead of being parsed.
        if (StringUtil.isBlank(contentXml)) {
            setContent(null);
        } else {
            try {
                TemplateProvider provider = TemplateManager.getInstance().getLocalTemplateProvider();
                // Filters from the local template provider run on the parsed tree before it
                // becomes a render element.
                XmlElement doc = XmlParser.runFilters(XmlParser.parse(contentXml), provider);
                RenderElement newContent = XmlParser.loadRenderElement(doc);
                setContent(newContent);
            } catch (XmlException e) {
                Logger.logException(e);
            }
        }
    }
}

/*
 * Compiles a component template into a reusable form and supplies the static helpers the
 * transformer uses to expand references to it. The constructor strips the top-level Parameter and
 * BlockParameter declarations out of the root into two maps. It then walks the remaining tree and
 * rejects any Yield or #{...} attribute reference that names nothing declared. At expansion time
 * the caller clones the component and lets inheritAttributes push the reference's extra attributes
 * onto one child. It builds parameter and block maps from the reference with prepareParameters and
 * prepareBlocks and validates them with the two check methods; substituteParameters and
 * substituteBlocks then fill placeholders and Yield elements while the body is walked.
 */
package calrotor.shared.xml.transformer;

import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.xml.XmlAttribute;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CalroTor Component
 */

public class Component implements Cloneable {
    public static final String COMPONENTS_TAG = "Components";
    public static final String YIELD_TAG = "Yield";
    public static final String NAMESPACE_BLOCK_TAG = "block";
    public static final String NAMESPACE_COMPONENT = "component";
    public static final String NAMESPACE_COMPONENT_INLINE = "component.inline";
    public static final String ATTR_BLOCK_TAG = "block";
    public static final String ATTR_NAMESPACE = "namespace";
    public static final String INHERITOR_INDEX_TAG = "inheritorIndex";
    /**
     * Matches #{key} where key is one or more dot-separated runs of letters, digits and
     * underscores, such as #{size} or #{theme.color}. Group 1 is the whole dotted key, looked up
     * as a single map key rather than as a path.
     */
    public static final Pattern SUB_REGEX = Pattern.compile("#\\{([0-9a-zA-Z_]+(\\.[0-9a-zA-Z_]+)*)\\}");

    private String mName;
    private XmlElement mElement;
    /**
     * Declared Parameter entries keyed by their name attribute; filled only by init and read by
     * the checks and by inheritAttributes.
     */
    private Map<String, Parameter> mParameters = new HashMap<String, Parameter>();
    /**
     * Declared BlockParameter entries; the default, unnamed block is keyed by "".
     */
    private Map<String, Parameter> mBlocks = new HashMap<String, Parameter>();

    public Component(String name, XmlElement element) throws XmlException {
        this.mName = name;
        // init must run first, since the check consults the maps it fills and walks the element
        // with the declarations already removed.
        this.mElement = init(element);
        checkDeclaredParameters(this.mElement);
    }

    public XmlElement getElement() {
        return this.mElement;
    }

    public String getName() {
        return this.mName;
    }

    public Map<String, Parameter> getParameters() {
        return this.mParameters;
    }

    public Map<String, Parameter> getBlocks() {
        return this.mBlocks;
    }

    /**
     * Only the root and its attributes are new objects; body children are the same XmlElement
     * instances as in the source. A repeated declaration name keeps the last one. A Parameter
     * without a name attribute is stored under a null key, and a BlockParameter without one under
     * "", the default block's name.
     */
    private XmlElement init(XmlElement element) {
        XmlElement newElement = new XmlElement(element.getNamespace(), element.getLocalName());
        newElement.getIgnoredAttributes().addAll(element.getIgnoredAttributes());

        for (XmlAttribute attr : element.getAttributes()) {
            newElement.getAttributes().add(new XmlAttribute(attr.getNamespace(), attr.getLocalName(), attr.getValue()));
        }

        for (XmlElement child : element.getChildren()) {
            if (isParameter(child)) {
                Parameter parameter = new Parameter(child);
                if (Parameter.PARAMETER_TAG.equals(child.getQName())) {
                    this.getParameters().put(parameter.getParameterName(), parameter);
                } else if (Parameter.BLOCK_PARAMETER_TAG.equals(child.getQName())) {
                    this.getBlocks().put(parameter.getParameterName() == null ? "" : parameter.getParameterName(), parameter);
                }
            } else {
                newElement.getChildren().add(child);
            }
        }

        return newElement;
    }

    /**
     * Recursive over the whole body, so a Yield or placeholder at any depth must match a
     * declaration made among the root's direct children. Only attribute values are scanned, not
     * text content. The first undeclared name ends the walk with an XmlException naming this
     * component.
     */
    private void checkDeclaredParameters(XmlElement element) throws XmlException {
        if (Component.isBlockReference(element)) {
            String blockName = "";
            if (element.hasAttribute(ATTR_BLOCK_TAG)) {
                blockName = element.getAttribute(ATTR_BLOCK_TAG).getValue();
            }
            if (!this.getBlocks().containsKey(blockName)) {
                throw new XmlException(this.getName() + ": The block parameter \"" + blockName + "\" must be declared.");
            }
        }

        for (XmlAttribute attr : element.getAttributes()) {
            Matcher matcher = SUB_REGEX.matcher(attr.getValue());
            while (matcher.find()) {
                String key = matcher.group(1);
                if (!this.getParameters().containsKey(key)) {
                    throw new XmlException(this.getName() + ": The parameter \"#{" + key + "}\" must be declared.");
                }
            }
        }

        for (XmlElement child : element.getChildren()) {
            checkDeclaredParameters(child);
        }
    }

    /**
     * inheritorIndex on the root is a 1-based position among the root's children after
     * declarations were removed. Each reference attribute whose qualified name is not a declared
     * parameter is copied onto that child, replacing a same-named attribute with a logged warning.
     * Example: inheritorIndex="2" and a reference with style="big" label="Go", where only label is
     * declared, sets style="big" on the second child. A missing attribute, zero, a negative value
     * or an index past the last child changes nothing. Both callers in the transformer apply this
     * to a clone.
     */
    public void inheritAttributes(XmlElement reference) {
        if (mElement.hasAttribute(INHERITOR_INDEX_TAG)) {
            Integer inheritorIndex = Integer.valueOf(mElement.getAttribute(INHERITOR_INDEX_TAG).getValue());
            if (inheritorIndex > 0 && inheritorIndex <= mElement.getChildren().size()) {
                XmlElement child = mElement.getChildren().get(inheritorIndex - 1);
                for (XmlAttribute attr : reference.getAttributes()) {
                    String attrName = attr.getQName();
                    if (!this.getParameters().containsKey(attrName)) {
                        if (child.hasAttribute(attrName)) {
                            XmlAttribute oldAttr = child.getAttribute(attrName);
                            Logger.logWarning("CalroTor", this.getName() + ": XmlAttribute " + attrName + "=\"" + oldAttr.getValue() + "\" is overridden by the reference to \"" + attr.getValue() + "\".");
                            // Removing first leaves one attribute of that name; the one added is a
                            // new object, so the reference's attribute list is not shared.
                            child.getAttributes().remove(oldAttr);
                        }
                        child.getAttributes().add(new XmlAttribute(attr.getNamespace(), attr.getLocalName(), attr.getValue()));
                    }
                }
            }
        }
    }

    private static boolean isParameter(XmlElement element) {
        return Parameter.PARAMETER_TAG.equals(element.getQName()) || Parameter.BLOCK_PARAMETER_TAG.equals(element.getQName());
    }

    public static boolean isBlockReference(XmlElement element) {
        return YIELD_TAG.equals(element.getQName());
    }

    /**
     * The namespace tested here is an ordinary attribute named namespace, not the element's own
     * namespace, unlike the two reference tests below.
     */
    public static boolean isInlineComponents(XmlElement element) {
        return COMPONENTS_TAG.equals(element.getLocalName()) && element.hasAttribute(ATTR_NAMESPACE) && element.getAttribute(ATTR_NAMESPACE).getValue().equals(NAMESPACE_COMPONENT_INLINE);
    }

    public static boolean isComponentReference(XmlElement element) {
        return NAMESPACE_COMPONENT.equals(element.getNamespace());
    }

    public static boolean isInlineComponentReference(XmlElement element) {
        return NAMESPACE_COMPONENT_INLINE.equals(element.getNamespace());
    }

    /**
     * Keys are local names, so a prefix is dropped and a later attribute with the same local name
     * overwrites an earlier one.
     */
    public static Map<String, String> prepareParameters(XmlElement element) {
        Map<String, String> map = new HashMap<String, String>();

        for (XmlAttribute attr : element.getAttributes()) {
            map.put(attr.getLocalName(), attr.getValue());
        }

        return map;
    }

    /**
     * Placeholders absent from the map are written back unchanged so an outer scope can fill them
     * on a later pass. quoteReplacement keeps any $ or \ in a value literal. Example: "#{w}x#{h}"
     * with {w=10} gives "10x#{h}".
     */
    public static String substituteParameters(String value, Map<String, String> parameters) {
        Matcher matcher = SUB_REGEX.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            String sub;
            if (parameters.containsKey(key)) {
                sub = parameters.get(key);
            } else {
                sub = "#{" + key + "}";
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(sub));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Children in the block namespace, such as block:footer, give their own children to the block
     * named by their local name, and repeats of a name are concatenated in order. Every other
     * child goes whole to the default block "". Example: Text, block:footer holding A, Image,
     * block:footer holding B yields ""=[Text, Image] and footer=[A, B].
     */
    public static Map<String, ArrayList<XmlElement>> prepareBlocks(XmlElement element) {
        Map<String, ArrayList<XmlElement>> blocks = new HashMap<String, ArrayList<XmlElement>>(element.getChildren().size());

        for (XmlElement yieldElement : element.getChildren()) {
            if (NAMESPACE_BLOCK_TAG.equals(yieldElement.getNamespace())) {
                String blockName = yieldElement.getLocalName();
                if (blocks.containsKey(blockName)) {
                    ArrayList<XmlElement> block = blocks.get(blockName);
                    block.addAll(yieldElement.getChildren());
                    blocks.put(blockName, block);
                } else {
                    ArrayList<XmlElement> block = new ArrayList<XmlElement>();
                    block.addAll(yieldElement.getChildren());
                    blocks.put(blockName, block);
                }
            } else {
                String blockName = "";
                if (blocks.containsKey(blockName)) {
                    ArrayList<XmlElement> block = blocks.get(blockName);
                    block.add(yieldElement);
                    blocks.put(blockName, block);
                } else {
                    ArrayList<XmlElement> block = new ArrayList<XmlElement>();
                    block.add(yieldElement);
                    blocks.put(blockName, block);
                }
            }
        }

        return blocks;
    }

    /**
     * The block attribute picks the block, defaulting to "". The map's own list is returned, so
     * the output holds the very elements the reference supplied. An unknown block or a null map
     * gives an empty list, and the Yield simply disappears.
     */
    public static List<XmlElement> substituteBlocks(XmlElement element, Map<String, ArrayList<XmlElement>> blocks) {
        String blockName = "";
        if (element.hasAttribute(ATTR_BLOCK_TAG)) {
            blockName = element.getAttribute(ATTR_BLOCK_TAG).getValue();
        }

        return (blocks != null && blocks.containsKey(blockName)) ? blocks.get(blockName) : new ArrayList<XmlElement>(0);
    }

    /**
     * Optional only when the optional attribute is exactly "true"; any other value, or none, makes
     * it required. Presence of the key suffices, even with an empty value. Map iteration order
     * decides which missing name is reported.
     */
    public void checkProvidedParameters(Map<String, String> providedParameters) throws XmlException {
        for (Map.Entry<String, Parameter> entry : this.getParameters().entrySet()) {
            Parameter parameter = entry.getValue();
            if (!"true".equals(parameter.getParameterOptional()) && !providedParameters.containsKey(entry.getKey())) {
                throw new XmlException(this.getName() + ": Parameter " + parameter.getParameterName() + " must be provided");
            }
        }
    }

    /**
     * Same rule for blocks against prepareBlocks output; a required default block is reported as
     * "(Empty)" since its name is blank.
     */
    public void checkProvidedBlocks(Map<String, ArrayList<XmlElement>> providedBlocks) throws XmlException {
        for (Map.Entry<String, Parameter> entry : this.getBlocks().entrySet()) {
            Parameter block = entry.getValue();
            if (!"true".equals(block.getParameterOptional()) && !providedBlocks.containsKey(entry.getKey())) {
                String blockName;
                if (StringUtil.isBlank(block.getParameterName())) {
                    blockName = "(Empty)";
                } else {
                    blockName = block.getParameterName();
                }
                throw new XmlException(this.getName() + ": Block " + blockName + " must be provided");
            }
        }
    }

    /**
     * super.clone copies field references, so the clone shares the parameter and block maps with
     * the original and takes its element from selfCopy, which is what inheritAttributes later
     * modifies.
     */
    @Override
    public Component clone() throws CloneNotSupportedException {
        Component component = (Component) super.clone();
        component.mElement = this.getElement().selfCopy();
        return component;
    }

    /**
     * Holds one declaration: the qualified tag name plus the name, optional and description
     * attribute values, each null when absent. The optional value stays raw text, interpreted only
     * by the checks in Component.
     */
    public static final class Parameter {
        public static final String PARAMETER_TAG = "Parameter";
        public static final String BLOCK_PARAMETER_TAG = "BlockParameter";
        public static final String ATTR_NAME_TAG = "name";
        public static final String ATTR_OPTIONAL_TAG = "optional";
        public static final String ATTR_DESCRIPTION_TAG = "description";

        private String mParameterType;
        private String mParameterName;
        private String mParameterOptional;
        private String mParameterDescription;

        public Parameter(XmlElement element) {
            this.mParameterType = element.getQName();
            if (element.hasAttribute(ATTR_NAME_TAG)) {
                this.mParameterName = element.getAttribute(ATTR_NAME_TAG).getValue();
            }
            if (element.hasAttribute(ATTR_OPTIONAL_TAG)) {
                this.mParameterOptional = element.getAttribute(ATTR_OPTIONAL_TAG).getValue();
            }
            if (element.hasAttribute(ATTR_DESCRIPTION_TAG)) {
                this.mParameterDescription = element.getAttribute(ATTR_DESCRIPTION_TAG).getValue();
            }
        }

        public String getParameterType() {
            return this.mParameterType;
        }

        public String getParameterName() {
            return this.mParameterName;
        }

        public String getParameterOptional() {
            return this.mParameterOptional;
        }

        public String getParameterDescription() {
            return this.mParameterDescription;
        }
    }
}

/*
 * Expands component references in a template tree into plain elements. runTransformer copies the
 * root and hands its children to a ComponentFilterRunner, which walks them recursively with a
 * stack of parameter scopes and a stack of inline-component maps, each pushed and popped once per
 * transformChildren call. Constant elements add to the current scope, a Components container
 * registers inline components, component and component.inline references become the expanded
 * component body, and Yield elements become the blocks the enclosing reference supplied. File
 * components are parsed once per path into a static cache shared by every transformer, and each
 * use works on a clone.
 */
package calrotor.shared.xml.transformer;

import calrotor.shared.CalroTor;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlAttribute;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;
import calrotor.shared.xml.XmlTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CalroTor Component transformer runner
 */

public class ComponentTransformer implements XmlTransformer {
    public static final String CONSTANT_TAG = "Constant";
    public static final String ATTR_NAME_TAG = "name";
    public static final String ATTR_VALUE_TAG = "value";

    /**
     * Joined with the reference's local name plus ".xml" to find a file component; entries cached
     * under an earlier directory stay cached but are no longer looked up.
     */
    private static String sComponentsPath = "Components";
    private static final ConcurrentHashMap<String, Component> sCachedComponents = new ConcurrentHashMap<String, Component>();

    public static void configureComponentsPath(String filePath) {
        sComponentsPath = filePath;
    }

    public static void resetCachedComponents() {
        sCachedComponents.clear();
    }

    @Override
    public XmlElement runTransformer(XmlElement element, TemplateProvider provider) throws XmlException {
        // Emptying the cache on every debug run makes edits to component files take effect on the
        // next transform.
        if (CalroTor.isDebug()) {
            resetCachedComponents();
        }
        return new ComponentFilterRunner(provider).transform(element);
    }

    private static boolean isConstant(XmlElement element) {
        return CONSTANT_TAG.equals(element.getLocalName());
    }

    /**
     * resolveComponent starts a fresh runner per file component, so its body sees only the
     * reference's attributes, never the Constants or inline components of the template using it.
     */
    private static final class ComponentFilterRunner {
        private Stack<Map<String, String>> mParametersStack = new Stack<Map<String, String>>();
        private Stack<Map<String, Component>> mInlineComponentsStack = new Stack<Map<String, Component>>();
        private TemplateProvider mProvider;
        public static final int FIRST_LEVEL = 1;

        public ComponentFilterRunner(TemplateProvider provider) {
            this.mProvider = provider;
        }

        private XmlElement transform(XmlElement element) throws XmlException {
            XmlElement newElement = new XmlElement(element.getNamespace(), element.getLocalName());
            newElement.getIgnoredAttributes().addAll(element.getIgnoredAttributes());
            // The root's attribute objects are reused as they are and never substituted;
            // substitution starts with the children.
            newElement.getAttributes().addAll(element.getAttributes());

            newElement.getChildren().addAll(transformChildren(element, null, null));

            return newElement;
        }

        /**
         * Children are handled in document order and the result is a flattened list. Attribute
         * values are substituted before each child is classified, so a Constant's value or a
         * reference's argument may use names from outer scopes or from earlier sibling Constants.
         * A Constant affects only siblings after it.
         */
        private List<XmlElement> transformChildren(XmlElement element, Map<String, String> parametersMap, Map<String, ArrayList<XmlElement>> blocksMap) throws XmlException {
            pushParameters(parametersMap);
            pushInlineComponents();

            ArrayList<XmlElement> newElementList = new ArrayList<XmlElement>(element.getChildren().size());
            for (XmlElement child : element.getChildren()) {
                XmlElement newChild = new XmlElement(child.getNamespace(), child.getLocalName());
                newChild.getIgnoredAttributes().addAll(child.getIgnoredAttributes());

                for (XmlAttribute attr : child.getAttributes()) {
                    newChild.getAttributes().add(new XmlAttribute(attr.getNamespace(), attr.getLocalName(), substituteParameters(attr.getValue())));
                }

                if (ComponentTransformer.isConstant(newChild)) {
                    addParameter(newChild);
                } else if (Component.isInlineComponents(newChild)) {
                    // Inline definitions are stored untransformed and are transformed only when
                    // referenced, with that reference's parameters.
                    newChild.getChildren().addAll(child.getChildren());
                    addInlineComponents(newChild, element.getLocalName());
                } else if (Component.isInlineComponentReference(newChild)) {
                    // Children are transformed first in a new empty scope but with the enclosing
                    // blocksMap, so a Yield inside content passed to a component is filled from
                    // the outer blocks before prepareBlocks reads it.
                    newChild.getChildren().addAll(transformChildren(child, null, blocksMap));
                    newElementList.addAll(resolveInlineComponent(newChild));
                } else if (Component.isComponentReference(newChild)) {
                    newChild.getChildren().addAll(transformChildren(child, null, blocksMap));
                    newElementList.addAll(resolveComponent(newChild));
                } else if (Component.isBlockReference(newChild)) {
                    newElementList.addAll(Component.substituteBlocks(newChild, blocksMap));
                } else {
                    newChild.getChildren().addAll(transformChildren(child, null, blocksMap));
                    newElementList.add(newChild);
                }
            }

            popParameters();
            popInlineComponents();

            return newElementList;
        }

        /**
         * A non-null map is pushed itself, not a copy, so Constants at the top of a component body
         * are added into the map built from the reference.
         */
        private void pushParameters(Map<String, String> newParametersMap) {
            Map map = (newParametersMap == null) ? new HashMap<String, String>() : newParametersMap;
            mParametersStack.push(map);
        }

        private void addParameter(XmlElement element) {
            Map<String, String> parametersMap = mParametersStack.peek();
            parametersMap.put(element.getAttribute(ATTR_NAME_TAG).getValue(), element.getAttribute(ATTR_VALUE_TAG).getValue());
        }

        private void popParameters() {
            if (!mParametersStack.isEmpty()) {
                mParametersStack.pop();
            }
        }

        private void pushInlineComponents() {
            Map<String, Component> componentsMap = new HashMap<String, Component>();
            mInlineComponentsStack.push(componentsMap);
        }

        private void addInlineComponents(XmlElement element, String localName) throws XmlException {
            // Only a runner's outermost call has stack size 1, so containers are accepted only
            // among direct children of the template root or a file component's root.
            if (mInlineComponentsStack.size() != FIRST_LEVEL) {
                throw new XmlException("Inline component is only allowed at first level of each XML file");
            }

            Map<String, Component> componentsMap = mInlineComponentsStack.peek();
            for (XmlElement child : element.getChildren()) {
                String componentName = child.getAttribute(ATTR_NAME_TAG).getValue();
                Component component = new Component(componentName, child);

                componentsMap.put(componentName, component);
            }
        }

        private void popInlineComponents() {
            if (!mInlineComponentsStack.isEmpty()) {
                mInlineComponentsStack.pop();
            }
        }

        private List<XmlElement> resolveInlineComponent(XmlElement element) throws XmlException {
            // Iteration runs bottom scope first; only the first level can hold definitions, and a
            // definition must precede its use among the siblings.
            for (Map<String, Component> componentsMap : mInlineComponentsStack) {
                String key = element.getLocalName();
                if (componentsMap.containsKey(key)) {
                    Component component;
                    try {
                        component = componentsMap.get(key).clone();
                    } catch (CloneNotSupportedException e) {
                        throw new XmlException("Error while cloning inline component:" + e.getMessage(), e.getCause());
                    }

                    component.inheritAttributes(element);
                    Map<String, String> parametersMap = Component.prepareParameters(element);
                    // The check also counts names from every enclosing scope, the reference's own
                    // attributes winning, because the inline body runs on this runner and outer
                    // scopes can still fill its placeholders. Only the reference's attributes
                    // become the new scope.
                    Map<String, String> parametersForCheck = new HashMap<String, String>();
                    parametersForCheck.putAll(parametersMap);
                    for (Map<String, String> stackParametersMap : mParametersStack) {
                        for (Map.Entry<String, String> stackParameter : stackParametersMap.entrySet()) {
                            if (!parametersForCheck.containsKey(stackParameter.getKey())) {
                                parametersForCheck.put(stackParameter.getKey(), stackParameter.getValue());
                            }
                        }
                    }
                    component.checkProvidedParameters(parametersForCheck);

                    Map<String, ArrayList<XmlElement>> blocksMap = Component.prepareBlocks(element);
                    component.checkProvidedBlocks(blocksMap);

                    return this.transformChildren(component.getElement(), parametersMap, blocksMap);
                }
            }

            throw new XmlException("Expected inline component " + element.getLocalName() + ", but not found");
        }

        private List<XmlElement> resolveComponent(XmlElement element) throws XmlException {
            String filePath = StringUtil.joinDir(sComponentsPath, element.getLocalName() + ".xml");
            Component component = sCachedComponents.get(filePath);

            Component newComponent;
            try {
                // Threads missing the cache together may each parse; putIfAbsent stores the first,
                // and each continues with the instance it built.
                if (component == null) {
                    String componentStr = this.mProvider.getTemplateAsString(filePath);
                    component = new Component(filePath, XmlParser.parse(componentStr));
                    sCachedComponents.putIfAbsent(filePath, component);
                }

                newComponent = component.clone();
            } catch (IOException | CloneNotSupportedException | XmlException e) {
                Logger.logException(e);
                // Load, parse, declaration and clone failures are logged and rethrown as one
                // XmlException naming the path.
                throw new XmlException("Error while fetching asset " + filePath + ": " + e, e);
            }

            newComponent.inheritAttributes(element);
            Map<String, String> parametersMap = Component.prepareParameters(element);
            newComponent.checkProvidedParameters(parametersMap);

            Map<String, ArrayList<XmlElement>> blocksMap = Component.prepareBlocks(element);
            newComponent.checkProvidedBlocks(blocksMap);

            ComponentFilterRunner runner = new ComponentFilterRunner(this.mProvider);
            return runner.transformChildren(newComponent.getElement(), parametersMap, blocksMap);
        }

        /**
         * Each scope, innermost first, is applied to the previous result, so an inner value hides
         * an outer one of the same name. "#{a}#{b}" with outer {a=1} and inner {b=2} gives "12".
         */
        private String substituteParameters(String value) {
            String newValue = value;
            for (int i = mParametersStack.size() - 1; i >= 0; i--) {
                newValue = Component.substituteParameters(newValue, mParametersStack.get(i));
            }

            return newValue;
        }
    }
}

/*
 * Turns XML text into an XmlElement tree, and that tree into live objects. parse runs a SAX
 * handler that builds the tree, and runFilters passes the tree through each registered
 * XmlTransformer in turn. loadTemplateXml caches the filtered result per file path. loadObject
 * maps an element's namespace and local name to a class through XmlTypeResolver, creates it with
 * its no-argument constructor, and has the XmlLoader resolved for that object fill it in. The two
 * loadDynamicListener overloads build proxy listeners that either call a named method on the page
 * or binding context, or run commands loaded from child elements.
 */
package calrotor.shared.xml;

import calrotor.shared.TemplateManager;
import calrotor.shared.command.Command;
import calrotor.shared.core.reactive.reactiveobject.EventProxyObject;
import calrotor.shared.core.util.EventInfo;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.Reflector;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.RenderElementProvider;
import calrotor.shared.ui.page.Page;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlParser {

    /**
     * Transformers run in the order they were added; the list is shared by all callers and never
     * cleared.
     */
    public static void registerTransformer(XmlTransformer filter) {
        sFilters.add(filter);
    }

    private static final List<XmlTransformer> sFilters = new ArrayList<XmlTransformer>();

    /**
     * Each transformer receives the previous one's output, so a transformer can return a different
     * element that replaces the tree from then on.
     */
    public static XmlElement runFilters(XmlElement element, TemplateProvider provider) throws XmlException {
        for (XmlTransformer filter : sFilters) {
            element = filter.runTransformer(element, provider);
        }

        return element;
    }

    private static Map<String, XmlElement> sLocalTemplateCache = new ConcurrentHashMap<>(20);
    /**
     * On a cache miss, the file is read through the local TemplateProvider, then parsed and
     * filtered, and the result is stored. Later calls return the same XmlElement instance until
     * clearLocalTemplateCache is called.
     */
    public static XmlElement loadTemplateXml(String filePath) throws IOException, XmlException {
        XmlElement doc;
        if (sLocalTemplateCache.containsKey(filePath)) {
            doc = sLocalTemplateCache.get(filePath);
        } else {
            TemplateProvider templateProvider = TemplateManager.getInstance().getLocalTemplateProvider();
            String assetContent = templateProvider.getTemplateAsString(filePath);

            doc = runFilters(XmlParser.parse(assetContent), templateProvider);

            sLocalTemplateCache.put(filePath, doc);
        }

        return doc;
    }

    public static void clearLocalTemplateCache() {
        sLocalTemplateCache.clear();
    }

    public static XmlElement parse(String content) throws XmlException {
        // A new handler is made for each call, because XmlElementParser keeps per-parse state in
        // its element list.
        XmlElementParser handler = new XmlElementParser();
        return handler.parseString(content);
    }

    public static RenderElement loadRenderElement(XmlElement xmlElement) throws XmlException {
        // The cast throws ClassCastException when the element resolves to a class that is not a
        // RenderElement.
        return (RenderElement)loadObject(xmlElement);
    }

    public static void loadObject(Object obj, XmlElement xmlElement) throws XmlException {
        // The loader is chosen by the object's runtime class and the element's namespace prefix,
        // so one class can have different loaders in different namespaces.
        XmlLoader loader = XmlLoaderResolver.resolve(obj, xmlElement.getNamespace());
        loader.loadObject(obj, xmlElement);
    }

    private static final Map<Class<?>, Constructor<?>> sConstructorMap = new ConcurrentHashMap<>();
    /**
     * Caches each class's declared no-argument constructor after the first lookup; throws
     * NoSuchMethodException when the class has none.
     */
    private static Constructor<?> getConstructor(Class<?> cls) throws NoSuchMethodException {
        Constructor<?> constructor;
        if (sConstructorMap.containsKey(cls)) {
            constructor = sConstructorMap.get(cls);
        }
        else {
            constructor = cls.getDeclaredConstructor();
            sConstructorMap.put(cls, constructor);
        }

        return constructor;
    }

    public static Object loadObject(XmlElement xmlElement) throws XmlException {
        // Throws XmlException before any reflection when the prefix and name pair is not
        // registered.
        Class<?> type = XmlTypeResolver.resolve(xmlElement.getNamespace(), xmlElement.getLocalName());

        try {
            // Needs a declared no-argument constructor that is accessible from here; otherwise the
            // reflection error is reported as an XmlException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            Object obj = constructor.newInstance();
            // The object is created first and filled second, so the loader always receives a fresh
            // instance.
            loadObject(obj, xmlElement);
            return obj;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new XmlException("Error while loading object from node " + xmlElement.getLocalName() + ": " + e.toString(), e);
        }
    }

    /**
     * Returns a proxy implementing the event's listener interface. Every call on it is routed to
     * methodName, except the Object methods equals, hashCode and toString.
     */
    public static Object loadDynamicListener(EventInfo event, final String methodName, final RenderElementProvider provider) throws XmlException {
        Class<?> listenerType = event.getListenerType();
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Checked before any lookup of methodName, so no page or view-model code runs for
                // these calls.
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }
                try {
                    Class<?>[] argTypes;
                    // Argument classes drive the method match. A null argument leaves its slot
                    // null in argTypes, and a call with no arguments matches against an empty
                    // array.
                    if (args != null) {
                        argTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++)
                            if (args[i] != null)
                                argTypes[i] = args[i].getClass();
                    } else
                        argTypes = new Class[]{};

                    Method candidateMethod;

                    try {
                        // Check to see if there is a function in the page
                        Page page = provider.getRenderElement().getPage();
                        // The page is searched first, so a compatible page method wins even when
                        // the binding context also has one.
                        candidateMethod = Reflector.getCompatibleMethod(page.getClass(), methodName, Modifier.PUBLIC, Modifier.STATIC, argTypes);
                        candidateMethod.invoke(page, args);
                    } catch (NoSuchMethodException e) {
                        // Check to see if there is a function in the view model
                        Object ctx = provider.getRenderElement().getBindingContext();
                        // With no compatible page method and no binding context, the call does
                        // nothing and still returns the default value.
                        if (ctx != null) {
                            Class<?> type = ctx.getClass();
                            candidateMethod = Reflector.getCompatibleMethod(type, methodName, Modifier.PUBLIC, Modifier.STATIC, argTypes);
                            candidateMethod.invoke(ctx, args);
                        }
                    }

                    // Every proxied method returns null, or zero or false for a primitive return type.
                    return defaultReturn(method);
                } catch (Throwable e) {
                    Logger.logException(e);
                    // Exceptions are logged and then rethrown to the event source, a handler's own
                    // exception unwrapped from its InvocationTargetException.
                    throw e instanceof InvocationTargetException ? e.getCause() : e;
                }
            }
        };
        // The proxy implements only the event's listener interface and is defined in that
        // interface's class loader.
        return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[]{listenerType}, handler);
    }

    public static Object loadDynamicListener(EventInfo event, XmlElement xmlElement, final RenderElementProvider provider) throws XmlException {
        Class<?> listenerType = event.getListenerType();
        final List<Command> commands = new ArrayList<>();

        // Commands are loaded once, when the listener is built, one per child element in order; a
        // child that fails to load makes this method throw, and no proxy is made.
        for (XmlElement child : xmlElement.getChildren()) {
            commands.add(loadCommand(child));
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }
                try {
                    Object eventArg = null;
                    // Only the second listener argument is passed on as the event value; calls
                    // with fewer than two arguments give the commands null.
                    if (args != null && args.length > 1) {
                        eventArg = args[1];
                    }

                    RenderElement element = provider.getRenderElement();
                    Object existing = element.getBindingContext();

                    EventProxyObject proxyObject;
                    // An existing EventProxyObject is unwrapped through getInner, so nested events
                    // wrap the underlying context once instead of stacking proxies.
                    if (existing instanceof EventProxyObject) {
                        proxyObject = new EventProxyObject(((EventProxyObject)existing).getInner(), eventArg);
                    }
                    else {
                        proxyObject = new EventProxyObject(existing, eventArg);
                    }

                    for (Command command : commands) {
                        // Commands run in child order and share one proxyObject; the render
                        // element is fetched from the provider again for each command.
                        command.invoke(provider.getRenderElement(), proxyObject);
                    }
                    return defaultReturn(method);
                } catch (Throwable e) {
                    Logger.logException(e);
                    // Unlike the named-method overload, the exception is rethrown as it is,
                    // without unwrapping.
                    throw e;
                }
            }
        };

        return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[]{listenerType}, handler);
    }

    /**
     * Answers equals, hashCode and toString for a listener proxy by its identity, so that adding,
     * removing or printing a listener never runs its handler.
     */
    private static Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                // Identity comparison: two proxies are equal only when they are the same object,
                // even if they were built from the same event and method.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // Only toString reaches this branch, because a proxy routes just equals, hashCode
                // and toString from Object to its handler.
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    /**
     * The value a listener proxy returns: zero or false for a primitive return type, else null.
     */
    private static Object defaultReturn(Method method) {
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    public static Command loadCommand(XmlElement xmlElement) throws XmlException {
        // Like loadRenderElement, a ClassCastException is thrown when the element's class is not a
        // Command.
        return (Command)loadObject(xmlElement);
    }

    /**
     * SAX handler that builds the tree as a stack. startElement pushes a new element and
     * endElement pops it into its parent. The root is never popped, so it remains as the single
     * entry.
     */
    private static class XmlElementParser extends DefaultHandler {
        private ArrayList<XmlElement> mElementList;

        public XmlElementParser() {
            reset();
        }

        private void reset() {
            mElementList = new ArrayList<XmlElement>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            String namespace;
            String elementName;
            // Prefix and name come from the qualified name, not the namespace URI, so an element's
            // namespace is its prefix text. For example, "ui:Button" gives namespace "ui" and name
            // "Button", while an unprefixed name gets "".
            if (qName.contains(":")) {
                String[] qNameSplit = qName.split(":");
                namespace = qNameSplit[0];
                elementName = qNameSplit[1];
            } else {
                namespace = "";
                elementName = qName;
            }

            XmlElement xmlElement = new XmlElement(namespace, elementName);

            for (int i = 0; i < attributes.getLength(); i++) {
                String attrQName = attributes.getQName(i);
                String attrNamespace;
                String attrLocalName;
                if (attrQName.contains(":")) {
                    String[] qNameSplit = attrQName.split(":");
                    attrNamespace = qNameSplit[0];
                    attrLocalName = qNameSplit[1];
                } else {
                    attrNamespace = "";
                    attrLocalName = attrQName;
                }
                XmlAttribute attr = new XmlAttribute(attrNamespace, attrLocalName, attributes.getValue(i));
                // Prefixed namespace declarations and xsi attributes are kept apart from the
                // ordinary attributes; a bare xmlns attribute has an empty prefix and stays with
                // the ordinary ones.
                if ("xmlns".equals(attrNamespace) || "xsi".equals(attrNamespace))
                    xmlElement.getIgnoredAttributes().add(attr);
                else
                    xmlElement.getAttributes().add(attr);
            }

            // Each element is pushed before its children arrive, so endElement can attach every
            // child to the element just below it.
            mElementList.add(xmlElement);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Keeps the last remaining entry, the root, so the finished tree survives the end of
            // parsing.
            if (mElementList.size() > 1) {
                XmlElement child = mElementList.remove(mElementList.size() - 1);
                XmlElement parent = mElementList.get(mElementList.size() - 1);
                parent.getChildren().add(child);
            }
        }

        private XmlElement parseString(String content) throws XmlException {
            try {
                // Clears any elements left over from an earlier parse on this handler.
                reset();

                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Do not resolve external entities
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException | ParserConfigurationException ignored) {
                    // The parser does not support these features
                }
                SAXParser parser = factory.newSAXParser();
                // The text is encoded as UTF-8 bytes before the parser reads it.
                InputStream stream = new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8")));
                parser.parse(stream, this);
                if (mElementList.size() != 1) {
                    throw new XmlException("Illegal Xml document: start tags and end tags do not match");
                }
                return mElementList.get(0);
            } catch (SAXException | ParserConfigurationException | IOException e) {
                // SAX, parser configuration and I/O failures all reach the caller as XmlException,
                // with the original exception as its cause.
                throw new XmlException(e.getMessage(), e);
            }
        }
    }
}

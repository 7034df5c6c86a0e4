/*
 * Sets up the framework at start-up and holds process-wide settings in static fields. init runs
 * preInit once; preInit registers stub services with DI, maps XML element names to classes per
 * namespace in XmlTypeResolver, attaches XML loaders per namespace, adds layout size constants for
 * numeric types, registers attribute converters and installs two parser transformers, while
 * postInit does nothing. The property accessors only read or write a static field. The config
 * section parses an XML file from TemplateManager's local template provider into sConfig and reads
 * keys from it through DynamicUtil; TemplateManager calls reloadConfig when the template version
 * changes.
 */
package calrotor.shared;

import calrotor.shared.command.AnimatePropertyCommand;
import calrotor.shared.command.AppendToListCommand;
import calrotor.shared.command.CaseCommand;
import calrotor.shared.command.DefaultCommand;
import calrotor.shared.command.DisplayDialogCommand;
import calrotor.shared.command.EnableReentryCommand;
import calrotor.shared.command.HideCustomDialogCommand;
import calrotor.shared.command.HideKeyboardCommand;
import calrotor.shared.command.HideLoadingDialogCommand;
import calrotor.shared.command.KVStoreGetCommand;
import calrotor.shared.command.KVStoreSetCommand;
import calrotor.shared.command.OnFailureCommand;
import calrotor.shared.command.OnFinishedCommand;
import calrotor.shared.command.OnSuccessCommand;
import calrotor.shared.command.OpenBrowserCommand;
import calrotor.shared.command.PreventReentryCommand;
import calrotor.shared.command.RemoveFromListCommand;
import calrotor.shared.command.RequestBackCommand;
import calrotor.shared.command.RequestRouteCommand;
import calrotor.shared.command.SendChannelMessageCommand;
import calrotor.shared.command.SetBindingContextPropertyCommand;
import calrotor.shared.command.SetElementPropertyCommand;
import calrotor.shared.command.SetTimeoutCommand;
import calrotor.shared.command.ShowCustomDialogCommand;
import calrotor.shared.command.ShowLoadingDialogCommand;
import calrotor.shared.command.StartHttpRequestCommand;
import calrotor.shared.command.StopAnimationCommand;
import calrotor.shared.command.SwitchCommand;
import calrotor.shared.command.TransformCommand;
import calrotor.shared.core.dynamic.DynamicItem;
import calrotor.shared.core.dynamic.DynamicList;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.dynamic.DynamicProperty;
import calrotor.shared.core.reactive.reactiveobject.DynamicUtil;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.LoggerService;
import calrotor.shared.service.NetworkService;
import calrotor.shared.service.ViewIdGeneratorService;
import calrotor.shared.servicestubimpl.LoggerServiceStubImpl;
import calrotor.shared.servicestubimpl.NetworkServiceStubImpl;
import calrotor.shared.servicestubimpl.ViewIdGeneratorServiceStubImpl;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.OS;
import calrotor.shared.ui.base.Span;
import calrotor.shared.ui.collectionview.EagerListView;
import calrotor.shared.ui.collectionview.ListView;
import calrotor.shared.ui.container.Container;
import calrotor.shared.ui.container.DynamicFrame;
import calrotor.shared.ui.container.Frame;
import calrotor.shared.ui.container.PullToRefreshView;
import calrotor.shared.ui.container.RemoteFrame;
import calrotor.shared.ui.container.ScrollView;
import calrotor.shared.ui.container.Transformer;
import calrotor.shared.ui.drawable.LinearGradient;
import calrotor.shared.ui.gridview.GridView;
import calrotor.shared.ui.layout.AbsoluteLayout;
import calrotor.shared.ui.layout.LayoutSize;
import calrotor.shared.ui.layout.LinearLayout;
import calrotor.shared.ui.layout.RelativeLayout;
import calrotor.shared.ui.page.ContentTab;
import calrotor.shared.ui.page.DrawerPage;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.NavButton;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.page.PageHolder;
import calrotor.shared.ui.page.TabBarPage;
import calrotor.shared.ui.switchview.CaseView;
import calrotor.shared.ui.switchview.DefaultView;
import calrotor.shared.ui.switchview.SwitchView;
import calrotor.shared.ui.widget.Box;
import calrotor.shared.ui.widget.Button;
import calrotor.shared.ui.widget.ImageButton;
import calrotor.shared.ui.widget.ImageView;
import calrotor.shared.ui.widget.Label;
import calrotor.shared.ui.widget.RightTriangle;
import calrotor.shared.ui.widget.Slider;
import calrotor.shared.ui.widget.TextArea;
import calrotor.shared.ui.widget.TextField;
import calrotor.shared.ui.widget.TextView;
import calrotor.shared.ui.widget.WebView;
import calrotor.shared.xml.TemplateProvider;
import calrotor.shared.xml.XmlConstantResolver;
import calrotor.shared.xml.XmlConverter;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlLoaderResolver;
import calrotor.shared.xml.XmlParser;
import calrotor.shared.xml.XmlTypeResolver;
import calrotor.shared.xml.converter.BindConverter;
import calrotor.shared.xml.converter.CalcConverter;
import calrotor.shared.xml.converter.ConfigConverter;
import calrotor.shared.xml.converter.InterpolateConverter;
import calrotor.shared.xml.converter.LinkConverter;
import calrotor.shared.xml.converter.MultiConverter;
import calrotor.shared.xml.converter.NullConverter;
import calrotor.shared.xml.converter.SwitchConverter;
import calrotor.shared.xml.transformer.ComponentTransformer;
import calrotor.shared.xml.transformer.PlatformAttributesTransformer;
import calrotor.shared.xml.xmlloader.CollectionLayoutXmlLoader;
import calrotor.shared.xml.xmlloader.ContainerLayoutXmlLoader;
import calrotor.shared.xml.xmlloader.ObjectXmlLoader;
import calrotor.shared.xml.xmlloader.RenderElementXmlLoader;
import calrotor.shared.xml.xmlloader.SwitchViewXmlLoader;

import java.io.IOException;

import retrofit.RestAdapter;

/**
 * Every member is static, and the private constructor throws, so no instance can be made.
 */
public final class CalroTor {

    /*
    The CalroTor class is where the framework configures itself at start-up.
     */

    public static final String LOG_TAG = "CalroTor";

    // sDebug: Debug mode is off by default; it is turned on via configureDebug.
    private static boolean sDebug = false;
    /**
     * Screen height and width stay 0 until setScreenHeight and setScreenWidth are called; nothing
     * in this class computes them.
     */
    private static float sScreenHeight;
    private static float sScreenWidth;
    /**
     * Null until setPlatformType is called; TemplateManager.checkVersion calls toString on it, so
     * it has to be set before a version check.
     */
    private static OS sPlatformType;
    /**
     * Null until setRestAdapter is called; getRestAdapter returns whatever was stored last.
     */
    private static RestAdapter sRestAdapter;
    /**
     * This class only stores and returns this object and never reads its contents.
     */
    private static Object sGlobalBindingObject;
    private static String sGcmSenderId;
    private static String sAppVersion;
    /**
     * Starts at 1 rather than 0 like the other numeric fields, so getDensity returns 1 until
     * setDensity is called.
     */
    private static float sDensity = 1;
    private static String sRemotePushEndpoint;
    private static String sLiveReloadHost;
    /**
     * The object produced by XmlParser.loadObject; it is null until setConfigFromXml first
     * succeeds, and each config getter reads from it.
     */
    private static Object sConfig;
    /**
     * Holds the last path passed to setConfigFromXml so reloadConfig can read the same file again.
     */
    private static String sConfigPath;
    /**
     * Checked and set by init so that the registration in preInit runs at most once through init.
     */
    private static boolean sInitialized = false;

    /*
    registerRenderElementLoaders is specific to a namespace.
     */
    public static void registerRenderElementLoaders(String namespace) {
        // By default objects and RenderElements use the generic loaders
        XmlLoaderResolver.register(Object.class, new ObjectXmlLoader(), namespace);
        // Each registration is keyed by namespace, so this method installs the same loader set
        // into whatever namespace it is given; preInit calls it only with the empty default
        // namespace.
        XmlLoaderResolver.register(RenderElement.class, new RenderElementXmlLoader(), namespace);

        // Layouts, containers and switch views load their children with their own loaders
        XmlLoaderResolver.register(LinearLayout.class,
                new CollectionLayoutXmlLoader<>(LinearLayout.LayoutParams.class),
                namespace);
        // Each collection layout gets its own CollectionLayoutXmlLoader instance, built with that
        // layout's own LayoutParams class, so the three layouts share neither a loader nor a
        // parameter class.
        XmlLoaderResolver.register(RelativeLayout.class,
                new CollectionLayoutXmlLoader<>(RelativeLayout.LayoutParams.class),
                namespace);
        XmlLoaderResolver.register(AbsoluteLayout.class,
                new CollectionLayoutXmlLoader<>(AbsoluteLayout.LayoutParams.class),
                namespace);
        // Container gets a loader built without a parameter class, unlike the three layouts above.
        XmlLoaderResolver.register(Container.class,
                new ContainerLayoutXmlLoader(),
                namespace);
        // see SwitchViewXmlLoader for logic
        XmlLoaderResolver.register(SwitchView.class, new SwitchViewXmlLoader(), namespace);
    }

    /*
    Configuration that loads before XML is parsed / templates are resolved.
     */
    public static void preInit() {
        // Register service stubs. Platform-specific code can register its own implementations.
        DI.register(ViewIdGeneratorService.class, ViewIdGeneratorServiceStubImpl.class);
        // DI.register replaces any earlier mapping for the interface and drops its cached
        // instance, so these stubs overwrite implementations registered before preInit; a platform
        // implementation takes effect only if it is registered after preInit or init has run.
        DI.register(NetworkService.class, NetworkServiceStubImpl.class);
        DI.register(LoggerService.class, LoggerServiceStubImpl.class);

        // #2  Register Xml elements & attributes (i.e. Nodes)

        // Root elements
        Class<?>[] rootTypes = new Class[]{
                RemoteFrame.class,
                DynamicFrame.class,
                Frame.class,
                Page.class,

                Transformer.class,
                ScrollView.class,
                PullToRefreshView.class,
                LinearLayout.class,
                RelativeLayout.class,
                AbsoluteLayout.class,

                Box.class,
                Button.class,
                Label.class,
                TextView.class,
                TextField.class,
                TextArea.class,
                WebView.class,
                ImageView.class,
                RightTriangle.class,
                ImageButton.class,
                Slider.class,

                // Collection view
                ListView.class,

                // Grid view
                GridView.class,

                // 'eager' collection view
                EagerListView.class,

                // Switch view
                SwitchView.class,
                CaseView.class,
                DefaultView.class,

                // NavBar
                NavBar.class,
                NavButton.class,
                Span.class,

                // Tab
                ContentTab.class,

                // Drawer Page
                DrawerPage.class,

                // Page Holder
                PageHolder.class,

                // Tab Bar
                TabBarPage.class,

                // drawable
                LinearGradient.class
        };

        // Command elements
        Class<?>[] commandTypes = new Class[]{
                SetElementPropertyCommand.class,
                SetBindingContextPropertyCommand.class,
                AppendToListCommand.class,
                RemoveFromListCommand.class,
                OnFinishedCommand.class,
                SetTimeoutCommand.class,
                PreventReentryCommand.class,
                EnableReentryCommand.class,
                RequestRouteCommand.class,
                RequestBackCommand.class,
                OnSuccessCommand.class,
                OnFailureCommand.class,
                DisplayDialogCommand.class,
                ShowLoadingDialogCommand.class,
                HideLoadingDialogCommand.class,
                OpenBrowserCommand.class,
                ShowCustomDialogCommand.class,
                HideCustomDialogCommand.class,
                HideKeyboardCommand.class,
                KVStoreGetCommand.class,
                KVStoreSetCommand.class,
                SwitchCommand.class,
                CaseCommand.class,
                DefaultCommand.class,
                SendChannelMessageCommand.class,
                AnimatePropertyCommand.class,
                TransformCommand.class,
                StopAnimationCommand.class,
                StartHttpRequestCommand.class,
        };

        // #1  The behavior of the Type resolver differs depending upon namespace

        // Register Root elements under the default (empty) namespace.
        for (Class<?> type : rootTypes) {
            // The element name is the class's simple name in the empty namespace, so
            // LinearLayout.class is found as LinearLayout and Page.class as Page.
            XmlTypeResolver.register("", type.getSimpleName(), type);
        }

        // Register Command elements to be looked up from the 'command' namespace;
        // the "Command" suffix is dropped from the registered name.
        for (Class<?> type : commandTypes) {
            // The regex Command$ strips only a trailing suffix: SetElementPropertyCommand is
            // registered as SetElementProperty and CaseCommand as Case, while a name without that
            // suffix would be kept unchanged.
            XmlTypeResolver.register("command", type.getSimpleName().replaceFirst("Command$", ""), type);
        }

        // Register data elements under the 'data' namespace.
        XmlTypeResolver.register("data", "Object", DynamicObject.class);
        // Data element names do not follow the class names: Object, Property, Item and List map to
        // DynamicObject, DynamicProperty, DynamicItem and DynamicList.
        XmlTypeResolver.register("data", "Property", DynamicProperty.class);
        XmlTypeResolver.register("data", "Item", DynamicItem.class);
        XmlTypeResolver.register("data", "List", DynamicList.class);

        // #2  The behavior of the Loader resolver differs depending upon namespace

        // Register element loaders so that render elements (and attributes/constraints) load from xml
        registerRenderElementLoaders("");
        // Load drawables
        XmlLoaderResolver.register(Object.class, new ObjectXmlLoader(), "drawable");
        // Load commands
        XmlLoaderResolver.register(Object.class, new ObjectXmlLoader(), "command");
        // Load "dynamic" data
        XmlLoaderResolver.register(Object.class, new ObjectXmlLoader(), "data");

        // #3  registration of special symbols (-2 = wrap content, -1 = match parent)
        Class<?>[] numericTypes = {int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class};
        // Primitive and boxed forms are listed separately because int.class and Integer.class are
        // distinct keys, so an attribute of any of these eight types can accept the three names.
        for (Class<?> type : numericTypes) {
            XmlConstantResolver.register(type, "WrapContent", LayoutSize.WRAP_CONTENT);
            XmlConstantResolver.register(type, "MatchParent", LayoutSize.MATCH_PARENT);
            XmlConstantResolver.register(type, "Auto", LayoutSize.AUTO);
        }

        // register converters and convert setters
        XmlConverter.registerConverter("Null", new NullConverter());
        // Calc and Config are registered both as converters and as convert setters, each time with
        // a new instance; Null is only a converter, while Bind, Link, Interpolate, Switch and
        // Multi are only convert setters.
        XmlConverter.registerConverter("Calc", new CalcConverter());
        XmlConverter.registerConverter("Config", new ConfigConverter());

        XmlConverter.registerConvertSetter("Calc", new CalcConverter());
        XmlConverter.registerConvertSetter("Bind", new BindConverter());
        XmlConverter.registerConvertSetter("Link", new LinkConverter());
        XmlConverter.registerConvertSetter("Interpolate", new InterpolateConverter());
        XmlConverter.registerConvertSetter("Switch", new SwitchConverter());
        XmlConverter.registerConvertSetter("Config", new ConfigConverter());
        XmlConverter.registerConvertSetter("Multi", new MultiConverter());

        // The transformers are registered so that the ComponentTransformer comes before the
        // PlatformAttributesTransformer.  The former processes <component> tags.
        XmlParser.registerTransformer(new ComponentTransformer());

        // The PlatformAttributesTransformer handles platform-specific attributes on xml elements.
        XmlParser.registerTransformer(new PlatformAttributesTransformer());
    }

    /**
     * A second call does nothing. Calling preInit directly skips this guard and repeats every
     * registration, which also puts the DI stubs back in place.
     */
    public static void init() {
        // Behave like singleton so that multiple inits don't clash.
        if (!sInitialized) {
            // The flag is set before preInit runs, so if preInit throws, later calls to init will
            // not retry it.
            sInitialized = true;
            preInit();
            postInit();
        }
    }

    /**
     * Runs right after preInit inside init and has an empty body.
     */
    public static void postInit() {

    }

    //***** Start: Util *****//

    private CalroTor() {
        // Throws even when the constructor is invoked through reflection.
        throw new IllegalStateException("Should not happen");
    }
    //***** End: Util *****//

    //***** Start: Properties *****//

    public static boolean isDebug() {
        return sDebug;
    }

    public static void configureDebug(boolean debug) {
        // Only the flag is stored; nothing in this class reacts when it changes, and readers pick
        // it up through isDebug.
        sDebug = debug;
    }

    public static String getLiveReloadHost() {
        // Null until configureLiveReloadHost is called.
        return sLiveReloadHost;
    }

    public static void configureLiveReloadHost(String liveReloadHost) {
        sLiveReloadHost = liveReloadHost;
    }

    public static float getScreenHeight() {
        return sScreenHeight;
    }

    // do not call unless you really know what you are doing
    public static void setScreenHeight(float screenHeight) {
        sScreenHeight = screenHeight;
    }

    public static float getScreenWidth() {
        return sScreenWidth;
    }

    // do not call unless you really know what you're doing
    public static void setScreenWidth(float screenWidth) {
        sScreenWidth = screenWidth;
    }

    public static float getDensity() {
        return sDensity;
    }

    // do not call unless you really know what you're doing
    public static void setDensity(float density) {
        sDensity = density;
    }

    public static OS getPlatformType() {
        return sPlatformType;
    }

    // do not call unless you really know what you're doing
    public static void setPlatformType(OS platformType) {
        sPlatformType = platformType;
    }

    public static RestAdapter getRestAdapter() {
        return sRestAdapter;
    }

    public static void setRestAdapter(RestAdapter restAdapter) {
        sRestAdapter = restAdapter;
    }

    public static Object getGlobalBindingObject() {
        return sGlobalBindingObject;
    }

    public static void setGlobalBindingObject(Object globalBindingObject) {
        sGlobalBindingObject = globalBindingObject;
    }

    public static String getRemotePushEndpoint() {
        return sRemotePushEndpoint;
    }

    public static void setRemotePushEndpoint(String remotePushEndpoint) {
        sRemotePushEndpoint = remotePushEndpoint;
    }

    public static String getGcmSenderId() {
        return sGcmSenderId;
    }

    public static void setGcmSenderId(String gcmSenderId) {
        sGcmSenderId = gcmSenderId;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }
    //***** End: Properties *****//

    //***** Start: Environment Variables *****//

    public static Object getConfig() {
        // Returns null until setConfigFromXml has succeeded.
        return sConfig;
    }

    public static void reloadConfig() {
        // Does nothing until a config path has been set; TemplateManager.setCurrentTemplateVersion
        // calls this, so a new template version re-reads the config through the provider for that
        // version.
        if (sConfigPath != null) {
            setConfigFromXml(sConfigPath);
        }
    }

    public static void setConfigFromXml(String configPath) {
        try {

            // The path is stored before loading, so even if this load fails, a later reloadConfig
            // tries the same path again.
            sConfigPath = configPath;
            TemplateManager tm = TemplateManager.getInstance();
            // The provider depends on the stored template version: asset templates when no version
            // is stored, otherwise a FileTemplateProvider over the downloaded folder for that
            // version.
            TemplateProvider p = tm.getLocalTemplateProvider();
            String configStr = p.getTemplateAsString(configPath);
            XmlElement doc = XmlParser.parse(configStr);
            // Filters run with the same provider that supplied the file, and the filtered tree is
            // then turned into the config object.
            doc = XmlParser.runFilters(doc, p);
            // sConfig is assigned last, so a failure in any earlier step leaves the previous
            // config in place.
            sConfig = XmlParser.loadObject(doc);
        } catch (IOException | XmlException e) {
            // Both checked exceptions are logged and rethrown unchecked, so callers such as
            // reloadConfig and TemplateManager.setCurrentTemplateVersion receive a
            // RuntimeException.
            Logger.logException(e);
            throw new RuntimeException(e);
        }

    }

    public static String getStringConfig(String key) {
        // The value is cast to String: a null value returns null, and any other type throws
        // ClassCastException.
        return (String)DynamicUtil.getProperty(sConfig, key);
    }
    public static int getIntConfig(String key) {
        // Casting Object to int unboxes an Integer, so a null value throws NullPointerException
        // and another numeric type such as Long throws ClassCastException.
        return (int)DynamicUtil.getProperty(sConfig, key);
    }
    public static boolean getBooleanConfig(String key) {
        // Unboxes a Boolean the same way getIntConfig unboxes an Integer, with the same exceptions
        // for null or another type.
        return (boolean)DynamicUtil.getProperty(sConfig, key);
    }
    public static Object getConfig(String key) {
        // Returns the raw value without a cast, for callers that need some other type.
        return DynamicUtil.getProperty(sConfig, key);
    }

}

/*
 * Sets up the Android side of the shared UI framework once per process. init runs CalroTor.init
 * first and then preInit. preInit points the HTTP and Retrofit layers at Android, loads drawable
 * ids through ResourceManager, and pushes screen metrics, platform type and app version into
 * CalroTor. It also fills the renderer, binder, service and routing registries. The application
 * context, resource class and scaled density live in static fields read through the getters, and
 * getHostActivity resolves the Activity behind a page's host.
 */
package calrotor.droid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import calrotor.droid.binder.ButtonBinder;
import calrotor.droid.binder.ButtonBinderImpl;
import calrotor.droid.binder.ContainerBinder;
import calrotor.droid.binder.ContainerBinderImpl;
import calrotor.droid.binder.EditTextBinder;
import calrotor.droid.binder.EditTextBinderImpl;
import calrotor.droid.binder.LabelBinder;
import calrotor.droid.binder.LabelBinderImpl;
import calrotor.droid.binder.LayoutBinder;
import calrotor.droid.binder.LayoutBinderImpl;
import calrotor.droid.binder.NavBarBinder;
import calrotor.droid.binder.NavBarBinderImpl;
import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.binder.RenderElementBinderImpl;
import calrotor.droid.http.DroidHttpClientFactory;
import calrotor.droid.renderer.collectionview.GridViewRenderer;
import calrotor.droid.renderer.collectionview.ListViewRenderer;
import calrotor.droid.renderer.container.FrameRenderer;
import calrotor.droid.renderer.container.PullToRefreshViewRenderer;
import calrotor.droid.renderer.container.ScrollViewRenderer;
import calrotor.droid.renderer.container.SwitchViewRenderer;
import calrotor.droid.renderer.container.TransformerRenderer;
import calrotor.droid.renderer.layout.AbsoluteLayoutRenderer;
import calrotor.droid.renderer.layout.LinearLayoutRenderer;
import calrotor.droid.renderer.layout.RelativeLayoutRenderer;
import calrotor.droid.renderer.page.DrawerPageRenderer;
import calrotor.droid.renderer.page.PageHolderRenderer;
import calrotor.droid.renderer.page.PageRenderer;
import calrotor.droid.renderer.widget.BoxRenderer;
import calrotor.droid.renderer.widget.ButtonRenderer;
import calrotor.droid.renderer.widget.ImageButtonRenderer;
import calrotor.droid.renderer.widget.ImageViewRenderer;
import calrotor.droid.renderer.widget.LabelRenderer;
import calrotor.droid.renderer.widget.RightTriangleRenderer;
import calrotor.droid.renderer.widget.SliderRenderer;
import calrotor.droid.renderer.widget.TextAreaRenderer;
import calrotor.droid.renderer.widget.TextFieldRenderer;
import calrotor.droid.renderer.widget.WebViewRenderer;
import calrotor.droid.resolver.BinderResolver;
import calrotor.droid.resolver.RendererResolver;
import calrotor.droid.router.DefaultRouteHandler;
import calrotor.droid.serviceimpl.AlertServiceImpl;
import calrotor.droid.serviceimpl.AnimationServiceImpl;
import calrotor.droid.serviceimpl.AssetServiceImpl;
import calrotor.droid.serviceimpl.CustomDialogServiceImpl;
import calrotor.droid.serviceimpl.DebugServiceImpl;
import calrotor.droid.serviceimpl.DeviceServiceImpl;
import calrotor.droid.serviceimpl.FileServiceImpl;
import calrotor.droid.serviceimpl.GzipServiceImpl;
import calrotor.droid.serviceimpl.KeyValueStorageServiceImpl;
import calrotor.droid.serviceimpl.LoadingDialogServiceImpl;
import calrotor.droid.serviceimpl.LoggerServiceImpl;
import calrotor.droid.serviceimpl.NativeBrowserServiceImpl;
import calrotor.droid.serviceimpl.PageHostServiceImpl;
import calrotor.droid.serviceimpl.ThreadServiceImpl;
import calrotor.droid.serviceimpl.ViewIdGeneratorServiceImpl;
import calrotor.shared.CalroTor;
import calrotor.shared.DI;
import calrotor.shared.JsonxConverter;
import calrotor.shared.router.RouteHandler;
import calrotor.shared.router.Router;
import calrotor.shared.service.AlertService;
import calrotor.shared.service.AnimationService;
import calrotor.shared.service.AssetService;
import calrotor.shared.service.CustomDialogService;
import calrotor.shared.service.DebugService;
import calrotor.shared.service.DeviceService;
import calrotor.shared.service.FileService;
import calrotor.shared.service.GzipService;
import calrotor.shared.service.KeyValueStorageService;
import calrotor.shared.service.LoadingDialogService;
import calrotor.shared.service.LoggerService;
import calrotor.shared.service.NativeBrowserService;
import calrotor.shared.service.PageHostService;
import calrotor.shared.service.ThreadService;
import calrotor.shared.service.ViewIdGeneratorService;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.base.OS;
import calrotor.shared.ui.collectionview.ListView;
import calrotor.shared.ui.container.Container;
import calrotor.shared.ui.container.Frame;
import calrotor.shared.ui.container.PullToRefreshView;
import calrotor.shared.ui.container.ScrollView;
import calrotor.shared.ui.container.Transformer;
import calrotor.shared.ui.gridview.GridView;
import calrotor.shared.ui.layout.AbsoluteLayout;
import calrotor.shared.ui.layout.Layout;
import calrotor.shared.ui.layout.LinearLayout;
import calrotor.shared.ui.layout.RelativeLayout;
import calrotor.shared.ui.page.DrawerPage;
import calrotor.shared.ui.page.NavBar;
import calrotor.shared.ui.page.Page;
import calrotor.shared.ui.page.PageHolder;
import calrotor.shared.ui.page.PageHost;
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
import calrotor.shared.ui.widget.WebView;

import java.util.concurrent.Executor;

import retrofit.Platform;
import retrofit.converter.Converter;
import retrofit.sharehttp.ShareHttpClient;

public final class AvantDroid {
    public final static String PAGE_ID_KEY = "_pageId";

//Static properties

    private static Context sContext;

    /**
     * The generated resource class handed to init; ResourceManager looks up its nested drawable
     * class from it.
     */
    private static Class sResoureCls;

    /**
     * Android's scaled density, which is the display density multiplied by the user's font scale;
     * it stays 0 until preInit has run.
     */
    private static float sScaledDensity;

    /**
     * Guards init so the whole setup runs at most once per process.
     */
    private static boolean sInitialized = false;

    //Static methods and properties

    public static Context getContext() {
        // Null until init has run; after that it is the application context, not the one the
        // caller passed.
        return sContext;
    }

    public static float getScaledDensity() {
        return sScaledDensity;
    }

    /**
     * init calls this after CalroTor.init, so every registration below comes after whatever that
     * call sets up.
     */
    public static void preInit(Context context, Class resourceCls) {
        // The application context is kept so that this static field does not hold on to whichever
        // Activity called init.
        sContext = context.getApplicationContext();
        sResoureCls = resourceCls;

        // Supplies the Android-specific HTTP client factory used by the shared HTTP layer.
        ShareHttpClient.setFactory(new DroidHttpClientFactory());
        // Overrides Retrofit's platform defaults: JSON conversion through JsonxConverter, and
        // callbacks delivered back on the UI thread.
        Platform.setPlatform(new Platform() {
            @Override public Converter defaultConverter() {
                return new JsonxConverter();
            }

            @Override public Executor defaultCallbackExecutor() {
                return new Executor() {
                    // The Handler is bound to the main looper, so every Runnable passed to execute
                    // runs on the UI thread. Each call to defaultCallbackExecutor builds a new
                    // Executor and Handler.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable r) {
                        handler.post(r);
                    }
                };
            }
        });

        // Runs before any renderer is registered; it throws if the resource class has no nested
        // drawable class, which makes init fail at this point.
        ResourceManager.init(sContext, sResoureCls);

        sScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        CalroTor.setDensity(density);
        // Height and width are stored in density-independent units, for example 1920 pixels at
        // density 3.0 gives 640.
        CalroTor.setScreenHeight(context.getResources().getDisplayMetrics().heightPixels / density);
        CalroTor.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels / density);
        CalroTor.setPlatformType(OS.DROID);
        try {
            // Looks up this app's own package with no extra flags, only to read versionName.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            CalroTor.setAppVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, so this checked exception is rethrown
            // unchecked instead of being passed to callers.
            throw new RuntimeException(e);
        }

        // Each shared UI element class is mapped to the factory that builds its Android renderer.
        RendererResolver.register(Box.class, new BoxRenderer.Factory());
        RendererResolver.register(Label.class, new LabelRenderer.Factory());
        RendererResolver.register(Button.class, new ButtonRenderer.Factory());
        RendererResolver.register(Slider.class, new SliderRenderer.Factory());
        RendererResolver.register(TextField.class, new TextFieldRenderer.Factory());
        RendererResolver.register(TextArea.class, new TextAreaRenderer.Factory());
        RendererResolver.register(WebView.class, new WebViewRenderer.Factory());
        RendererResolver.register(ImageView.class, new ImageViewRenderer.Factory());
        RendererResolver.register(RightTriangle.class, new RightTriangleRenderer.Factory());
        RendererResolver.register(ImageButton.class, new ImageButtonRenderer.Factory());
        RendererResolver.register(LinearLayout.class, new LinearLayoutRenderer.Factory());
        RendererResolver.register(RelativeLayout.class, new RelativeLayoutRenderer.Factory());
        RendererResolver.register(AbsoluteLayout.class, new AbsoluteLayoutRenderer.Factory());
        RendererResolver.register(Frame.class, new FrameRenderer.Factory());
        RendererResolver.register(Transformer.class, new TransformerRenderer.Factory());
        RendererResolver.register(ScrollView.class, new ScrollViewRenderer.Factory());
        RendererResolver.register(PullToRefreshView.class, new PullToRefreshViewRenderer.Factory());
        RendererResolver.register(SwitchView.class, new SwitchViewRenderer.Factory());
        RendererResolver.register(ListView.class, new ListViewRenderer.Factory());
        RendererResolver.register(GridView.class, new GridViewRenderer.Factory());
        RendererResolver.register(DrawerPage.class, new DrawerPageRenderer.Factory());
        RendererResolver.register(Page.class, new PageRenderer.Factory());
        RendererResolver.register(PageHolder.class, new PageHolderRenderer.Factory());

        // Each entry maps an element class to a binder interface and the implementation class for
        // that interface; TextField, for example, is bound through the EditText binder.
        BinderResolver.register(RenderElement.class, RenderElementBinder.class, RenderElementBinderImpl.class);
        BinderResolver.register(Layout.class, LayoutBinder.class, LayoutBinderImpl.class);
        BinderResolver.register(Button.class, ButtonBinder.class, ButtonBinderImpl.class);
        BinderResolver.register(Label.class, LabelBinder.class, LabelBinderImpl.class);
        BinderResolver.register(TextField.class, EditTextBinder.class, EditTextBinderImpl.class);
        BinderResolver.register(NavBar.class, NavBarBinder.class, NavBarBinderImpl.class);
        BinderResolver.register(Container.class, ContainerBinder.class, ContainerBinderImpl.class);

        // Each shared service interface is mapped to its Android implementation class, which DI
        // resolves later.
        DI.register(ViewIdGeneratorService.class, ViewIdGeneratorServiceImpl.class);
        DI.register(ThreadService.class, ThreadServiceImpl.class);
        DI.register(AssetService.class, AssetServiceImpl.class);
        DI.register(AnimationService.class, AnimationServiceImpl.class);
        DI.register(PageHostService.class, PageHostServiceImpl.class);
        DI.register(LoggerService.class, LoggerServiceImpl.class);
        DI.register(DeviceService.class, DeviceServiceImpl.class);
        DI.register(AlertService.class, AlertServiceImpl.class);
        DI.register(KeyValueStorageService.class, KeyValueStorageServiceImpl.class);
        DI.register(DebugService.class, DebugServiceImpl.class);
        DI.register(LoadingDialogService.class, LoadingDialogServiceImpl.class);
        DI.register(NativeBrowserService.class, NativeBrowserServiceImpl.class);
        DI.register(GzipService.class, GzipServiceImpl.class);
        DI.register(FileService.class, FileServiceImpl.class);
        DI.register(CustomDialogService.class, CustomDialogServiceImpl.class);

        // The default handler is installed first so that the next line can hand that same instance
        // to the Router.
        RouteHandler.setDefaultRouteHandler(new DefaultRouteHandler());
        Router.setHandler(RouteHandler.getDefaultRouteHandler());
    }

    public static void postInit(Context context, Class resourceCls) {
    }

    public static void init(Context context, Class resourceCls) {
        if (!sInitialized) {
            // The flag is set before any setup work, so a repeated or re-entrant call returns at
            // once, and so does every later call if the setup throws part way through.
            sInitialized = true;

            CalroTor.init();

            preInit(context, resourceCls);

            postInit(context, resourceCls);
        }
    }

    /**
     * Throws even when the constructor is reached through reflection, so the class is only ever
     * used through its static members.
     */
    private AvantDroid() {
        throw new IllegalStateException("Should not happen");
    }

    /**
     * Resolves the Activity for a page by checking the page's host in order: the host itself as an
     * Activity, then a framework Fragment, then a support-library Fragment. Any other host,
     * including null, raises IllegalArgumentException. A Fragment that is not attached can return
     * a null Activity.
     */
    public static Activity getHostActivity(Page page) {
        Activity result;
        PageHost pageHost = page.getPageHost();
        if (pageHost instanceof Activity) {
            result = (Activity)pageHost;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && pageHost instanceof android.app.Fragment) {
            result = ((android.app.Fragment)pageHost).getActivity();
        }
        else if (pageHost instanceof android.support.v4.app.Fragment) {
            result = ((android.support.v4.app.Fragment)pageHost).getActivity();
        }
        else {
            throw new IllegalArgumentException("Unrecognized page host: " + pageHost);
        }
        return result;
    }
}

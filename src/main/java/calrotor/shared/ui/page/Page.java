/*
 * Provides the base for routable screens. A page registers itself in a static id map on
 * construction, subscribes to every channel, and relays each channel message to its own listeners.
 * Its route, back mode and raw route feed present and back requests, which are handed to the
 * Router's handler. The binding context is rewrapped with the current route whenever either one
 * changes. A view model can request navigation through events, which setViewModel forwards to
 * requestRoute and requestBack. dispose undoes the registration, subscription and links that
 * construction and setup created.
 */
package calrotor.shared.ui.page;

import calrotor.shared.CalroTor;
import calrotor.shared.Channel;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.event.ObjectEventListener;
import calrotor.shared.core.event.ObjectEventSupport;
import calrotor.shared.core.functional.Action;
import calrotor.shared.core.functional.Action2;
import calrotor.shared.core.functional.Immu;
import calrotor.shared.core.reactive.reactiveobject.BindableObjectLike;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.core.reactive.reactiveobject.RouteProxyObject;
import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.Logger;
import calrotor.shared.router.BackMode;
import calrotor.shared.router.BackRequest;
import calrotor.shared.router.PresentMode;
import calrotor.shared.router.PresentRequest;
import calrotor.shared.router.Route;
import calrotor.shared.router.Router;
import calrotor.shared.ui.PageInstantiator;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.container.Container;
import calrotor.shared.viewmodel.PageViewModel;
import calrotor.shared.viewmodel.RequestBackEvent;
import calrotor.shared.viewmodel.RequestRouteEvent;
import calrotor.shared.xml.XmlElement;
import calrotor.shared.xml.XmlException;
import calrotor.shared.xml.XmlParser;
import calrotor.shared.xml.XmlReloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen object that can be navigated by the Router.
 */
public class Page extends Container {

    /**
     * Pairs a channel name with its payload. The page creates one for every channel delivery and
     * passes it to its message listeners.
     */
    public static class ChannelMessage {
        private final String mChannelName;
        private final Object mData;

        public ChannelMessage(String channelName, Object data) {
            mChannelName = channelName;
            mData = data;
        }

        public String getChannelName() {
            return mChannelName;
        }

        public Object getData() {
            return mData;
        }
    }

    /**
     * Maps page ids to live pages. The constructor adds each page and dispose removes it, so an
     * entry lasts until the page is disposed.
     */
    private static Map<Integer, Page> sPageMap = new HashMap<>();
    /**
     * Returns null for an unknown id instead of throwing.
     */
    public static Page get(int id) {
        return sPageMap.containsKey(id) ? sPageMap.get(id) : null;
    }

    public static final String NAV_BAR_PROPERTY = "navBar";
    public static final String PARENT_PAGE_PROPERTY = "parentPage";
    private String mRawRoute;
    private Route mRoute;
    private String mBackMode = BackMode.DEFAULT;
    private Page mParentPage;
    private PageHost mPageHost;
    private NavBar mNavBar;
    private ObjectEventSupport<ChannelMessage> mMessageReceivedEventSupport = new ObjectEventSupport<>(this);

    /**
     * The page registers itself under getId() before anything else can look it up. The channel
     * action is assigned before subscribeAll so that dispose can later unsubscribe the same
     * instance.
     */
    public Page() {
        setPage(this);
        sPageMap.put(getId(), this);

        addPropertyChangeListener(NAV_BAR_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                disposeOldSubElement((RenderElement) oldValue);
                bindNewSubElement((RenderElement) newValue, true);
            }
        });

        mChannelAction = new Action2<String, Object>() {
            @Override
            public void invoke(String channelName, Object data) {
                mMessageReceivedEventSupport.fireEvent(new ChannelMessage(channelName, data));
            }
        };
        Channel.subscribeAll(mChannelAction);
    }

    /**
     * The base page has nothing to resolve, so it reports success at once. A null callback is
     * ignored.
     */
    public void onRouteResolved(Callback<Void> callback) {
        if (callback != null) callback.success(null);
    }

    public Route getRoute() {
        return mRoute;
    }

    /**
     * No change event fires here. Instead the binding context's inner object is rewrapped with the
     * new route.
     */
    public void setRoute(Route route) {
        mRoute = route;

        updateBindingContextWithRoute();
    }

    /**
     * Decides the binding context first. If this page has none, it takes the new one. If both are
     * DynamicObject, the new one is merged with the existing one. In any other case the current
     * context is kept. The content and nav bar are then always taken from the reloaded page.
     */
    public void updateFromReloadedPage(Page newPage) {
        Object newCtx = newPage.getBindingContext();
        Object curCtx = getBindingContext();

        if (curCtx == null) {
            setBindingContext(newCtx);
        } else if (newCtx != null && newCtx instanceof DynamicObject && curCtx instanceof DynamicObject) {
            DynamicObject typedCurCtx = (DynamicObject)curCtx;
            DynamicObject typedNewCtx = (DynamicObject)newCtx;
            setBindingContext(typedNewCtx.mergeWithExisting(typedCurCtx));
        }

        setContent(newPage.getContent());
        setNavBar(newPage.getNavBar());
    }

    public String getRawRoute() {
        return mRawRoute;
    }

    public void setRawRoute(String rawRoute) {
        mRawRoute = rawRoute;
    }

    public PageHost getPageHost() {
        return mPageHost;
    }

    public void setPageHost(PageHost pageHost) {
        mPageHost = pageHost;
    }

    public String getBackMode() { return mBackMode; }
    public void setBackMode(String backMode) {
        mBackMode = backMode;
    }
    
    /**
     * Setting the context also applies the route wrapper. The two listeners forward the view
     * model's navigation requests to this page. They are removed through a dispose action, so they
     * live exactly as long as the page.
     */
    public void setViewModel(final PageViewModel viewModel) {
        setBindingContext(viewModel);

        final ObjectEventListener<RequestRouteEvent> requestRouteListener = new ObjectEventListener<RequestRouteEvent>() {
            @Override
            public void handleEvent(Object sender, RequestRouteEvent event) {
                requestRoute(event.getToRoute(), event.getRouteMode(), event.getPresentMode(), event.getBackMode(), event.getCallback());
            }
        };

        final ObjectEventListener<RequestBackEvent> requestBackListener = new ObjectEventListener<RequestBackEvent>() {
            @Override
            public void handleEvent(Object sender, RequestBackEvent event) {
                // A back event without a back mode falls back to the page's own back mode.
                if (event.getBackMode() == null) {
                    requestBack(event.getCallback());
                }
                else {
                    requestBack(event.getBackMode(), event.getCallback());
                }
            }
        };

        viewModel.addRequestRouteListener(requestRouteListener);
        viewModel.addRequestBackListener(requestBackListener);

        registerDisposeAction(new Action() {
            @Override
            public void invoke() {
                viewModel.removeRequestRouteListener(requestRouteListener);
                viewModel.removeRequestBackListener(requestBackListener);
            }
        });
    }

    /**
     * The nav bar is appended after the container's sub-elements, and only when it is set.
     */
    public List<RenderElement> getSubElements() {
        if (getNavBar() != null) {
            return Immu.add(super.getSubElements(), getNavBar());
        } else {
            return super.getSubElements();
        }
    }

    public List<RenderElement> getPassingSubElements() {
        if (getNavBar() != null) {
            return Immu.add(super.getPassingSubElements(), getNavBar());
        } else {
            return super.getPassingSubElements();
        }
    }

    /**
     * Parses the XML and loads its contents into this page. A parse or load XmlException is logged
     * and rethrown as an unchecked RuntimeException.
     */
    public void loadPageFromString(String xmlString) {
        try {
            XmlElement doc = XmlParser.parse(xmlString);
            XmlParser.loadObject(this, doc);
        } catch (XmlException e) {
            Logger.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Debug builds also start a live reload of the asset from the configured host. The reloader is
     * stopped when the page is disposed.
     */
    public static Page fromAsset(final String filePath) {
        final Page page = PageInstantiator.instantiate(filePath);
        if (CalroTor.isDebug()) {
            String host = CalroTor.getLiveReloadHost();
            final XmlReloader reloader = new XmlReloader(host);
            reloader.startLiveReload(page, filePath, null);

            page.registerDisposeAction(new Action() {
                @Override
                public void invoke() {
                    reloader.stopLiveReload();
                }
            });
        }
        return page;
    }

    /**
     * Each overload fills one default and delegates. Missing values become a null callback,
     * PresentMode.DEFAULT and the page's back mode, in that order.
     */
    public void requestRoute(String toRoute, String routeMode) {
        requestRoute(toRoute, routeMode, null);
    }

    public void requestRoute(String toRoute, String routeMode, Callback<Void> callback) {
        requestRoute(toRoute, routeMode, PresentMode.DEFAULT, callback);
    }

    public void requestRoute(String toRoute, String routeMode, String presentMode, Callback<Void> callback) {
        requestRoute(toRoute, routeMode, presentMode, getBackMode(), callback);
    }

    public void requestRoute(String toRoute, String routeMode, String presentMode, String backMode, Callback<Void> callback) {
        // This page and its raw route identify the source of the present request.
        Router.getHandler().handleRoute(new PresentRequest(this, getRawRoute(), toRoute, routeMode, presentMode, backMode), callback);
    }

    public NavBar getNavBar() {
        return mNavBar;
    }

    public void setNavBar(NavBar navBar) {
        NavBar oldValue = mNavBar;
        mNavBar = navBar;
        firePropertyChange(NAV_BAR_PROPERTY, oldValue, navBar);
    }

    /**
     * A PageViewModel context gets the first chance to handle back. Otherwise the page requests
     * back with its own back mode.
     */
    public void handleBack(Callback<Void> callback) {
        if (getBindingContext() instanceof PageViewModel) {
            ((PageViewModel)getBindingContext()).handleBack(callback);
        }
        else {
            requestBack(callback);
        }
    }

    public void requestBack() {
        requestBack(null);
    }

    public void requestBack(Callback<Void> callback) {
        requestBack(getBackMode(), callback);
    }

    /**
     * Every back overload ends here, building a BackRequest from this page and its raw route.
     */
    public void requestBack(String backMode, Callback<Void> callback) {
        Router.getHandler().handleBack(new BackRequest(this, getRawRoute(), backMode), callback);
    }

    /**
     * Runs the container's disposal first, then clears the host and parent links; clearing the
     * parent fires a change. Finally it drops the page from the id map and stops channel delivery.
     */
    public void dispose() {
        super.dispose();
        setPageHost(null);
        setParentPage(null);
        sPageMap.remove(getId());

        Channel.unsubscribeAll(mChannelAction);
    }

    public Page getParentPage() {
        return mParentPage;
    }

    public void setParentPage(Page parentPage) {
        Page oldValue = mParentPage;
        this.mParentPage = parentPage;
        firePropertyChange(PARENT_PAGE_PROPERTY, oldValue, parentPage);
    }

    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);

        updateBindingContextWithRoute();
    }

    /**
     * Only BindableObjectLike contexts are changed: their own inner context is replaced by a
     * RouteProxyObject carrying the route. If the inner context is already a proxy, its wrapped
     * object is reused so proxies never nest. For example, inner X with setRoute(r1) gives
     * Proxy(X, r1); a later setRoute(r2) gives Proxy(X, r2), not Proxy(Proxy(X, r1), r2).
     */
    private void updateBindingContextWithRoute() {
        Route route = getRoute();
        Object bindingContext = getBindingContext();

        if (bindingContext instanceof BindableObjectLike) {
            Object existing = ((BindableObjectLike)bindingContext).getBindingContext();
            RouteProxyObject proxyObject;

            if (existing instanceof RouteProxyObject) {
                proxyObject = new RouteProxyObject(((RouteProxyObject)existing).getInner(), route);
            }
            else {
                proxyObject = new RouteProxyObject(existing, route);
            }

            ((BindableObjectLike)bindingContext).setBindingContext(proxyObject);
        }
    }

    public void addMessageReceivedListener(ObjectEventListener<ChannelMessage> listener) {
        mMessageReceivedEventSupport.addEventListener(listener);
    }

    public void removeMessageReceivedListener(ObjectEventListener<ChannelMessage> listener) {
        mMessageReceivedEventSupport.removeEventListener(listener);
    }

    /**
     * Kept as a field so that dispose unsubscribes the exact instance that was subscribed.
     */
    private Action2<String, Object> mChannelAction;
}

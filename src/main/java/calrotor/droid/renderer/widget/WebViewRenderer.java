/*
 * Shows a WebView element in an Android WebView with JavaScript turned on. Links the user clicks
 * load inside the same view. After the render binder is bound, RendererUtil wires updateUrl to the
 * element's url property, so the view loads each new non-null URL. The native view and binder are
 * protected so subclasses can reach them.
 */
package calrotor.droid.renderer.widget;

import android.content.Context;
import android.webkit.WebViewClient;

import calrotor.droid.binder.RenderElementBinder;
import calrotor.droid.renderer.ElementRenderer;
import calrotor.droid.renderer.ElementRendererFactory;
import calrotor.droid.resolver.BinderResolver;
import calrotor.shared.ui.ElementObserver;
import calrotor.shared.ui.RendererUtil;
import calrotor.shared.ui.widget.WebView;

/**
 * Renders a {@link WebView} element using a {@link android.webkit.WebView}.
 * 
 */
public class WebViewRenderer implements ElementRenderer<WebView, android.webkit.WebView> {
    private WebView mElement;
    protected android.webkit.WebView mRenderedView;
    protected RenderElementBinder mRenderElementBinder;

    public WebViewRenderer(WebView element, Context context) {
        mElement = element;
        mRenderedView = new android.webkit.WebView(context);
        // Returning true after loading the URL itself keeps the navigation inside this view rather
        // than leaving it to the system.
        mRenderedView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // mRenderedView is the same WebView this client is attached to, so this matches
                // loading into the view parameter.
                mRenderedView.loadUrl(url);
                return true;
            }
        });
        // Applies to every page this view loads, including pages reached through clicked links.
        mRenderedView.getSettings().setJavaScriptEnabled(true);

        mRenderElementBinder = BinderResolver.resolve(getElement(), RenderElementBinder.class);
        mRenderElementBinder.bind(getElement(), getNativeView());

        // Runs the url observer now and on every later change of the url.
        RendererUtil.bindAndUpdate(this, getElement());
    }

    @ElementObserver("url")
    protected void updateUrl() {
        // A null url is skipped, so the view keeps whatever it last showed; the first load happens
        // only once a URL is set.
        if (mElement.getUrl() != null)
            mRenderedView.loadUrl(mElement.getUrl());
    }

    @Override
    public WebView getElement() {
        return mElement;
    }

    @Override
    public android.webkit.WebView getNativeView() {
        return mRenderedView;
    }

    public static final class Factory extends ElementRendererFactory<WebView> {

        @Override
        public WebViewRenderer newRenderer(WebView element, Context context) {
            return new WebViewRenderer(element, context);
        }
    }
}

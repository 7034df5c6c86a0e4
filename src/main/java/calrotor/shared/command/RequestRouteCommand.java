/*
 * Asks the render element's page to navigate to a route, with route, present and back modes
 * defaulting to Modal, Default and Default. When params are set, each of their members is added as
 * a query parameter after those already in the route. The outcome runs the OnSuccessCommand or
 * OnFailureCommand children.
 */
package calrotor.shared.command;

import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.util.Callback;
import calrotor.shared.core.util.Pair;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.jsonx.objectmapper.ObjectMapper;
import com.eclipsesource.json.JsonObject;
import calrotor.shared.ui.page.Page;

import java.util.List;

public class RequestRouteCommand extends CallbackCommand {
    private DynamicObject mParams;
    private String mRoute;
    private String mRouteMode = "Modal";
    private String mPresentMode = "Default";
    private String mBackMode = "Default";

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public String getRouteMode() {
        return mRouteMode;
    }

    public void setRouteMode(String routeMode) {
        mRouteMode = routeMode;
    }

    public String getPresentMode() {
        return mPresentMode;
    }

    public void setPresentMode(String presentMode) {
        mPresentMode = presentMode;
    }

    public String getBackMode() {
        return mBackMode;
    }

    public void setBackMode(String backMode) {
        mBackMode = backMode;
    }

    public DynamicObject getParams() {
        return mParams;
    }

    public void setParams(DynamicObject params) {
        mParams = params;
    }

    /**
     * The binding context is passed on to the params, so their values resolve against the same
     * context that invoke sets here.
     */
    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);

        if (getParams() != null) {
            getParams().setBindingContext(bindingContext);
        }
    }

    @Override
    protected void invokeInternal() throws Exception {
        Page page = getRenderElement().getPage();

        if (page == null) {
            throw new RuntimeException("Cannot get page from the element to request route from");
        }

        String route = getRoute();

        if (getParams() != null) {
            // The route's existing query parameters are parsed first, so they are kept when the
            // query string is rebuilt.
            List<Pair<String, String>> params = StringUtil.parseQueryParams(route);

            JsonObject json = getParams().toJson(new ObjectMapper()).asObject();
            for(JsonObject.Member member : json) {
                // Each member is read with asString, so every params member must serialize to a
                // JSON string.
                params.add(new Pair<>(member.getName(), member.getValue().asString()));
            }

            // Everything from the first question mark on is replaced by the rebuilt query. For
            // example, list?page=2 with a params member sort=name becomes list? followed by page=2
            // and then sort=name, as encoded by toQueryString.
            route = route.split("\\?")[0] + "?" + StringUtil.toQueryString(params);
        }

        page.requestRoute(route, getRouteMode(), getPresentMode(), getBackMode(), new Callback<Void>() {
            @Override
            public void success(Void result) {
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    // Exceptions from the children are rethrown unchecked, without logging, since
                    // success and failure declare no checked exceptions.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void failure(Exception error) {
                try {
                    onFailure(error);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}

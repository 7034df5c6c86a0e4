/*
 * Sends an HTTP request described by bindable settings and reports the result through the success
 * and failure callbacks inherited from CallbackCommand. Binding context set on the command is
 * pushed into the query, header and body objects. At invoke they are turned into JSON: the query
 * parameters are appended to the URL, headers are added one by one and the body is converted with
 * a shared JsonxConverter. The request runs asynchronously on a new ShareHttpClient; the response
 * body is parsed as JSON off the UI thread, and the command's callback is posted to the UI thread
 * through ThreadService.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.JsonxConverter;
import calrotor.shared.core.dynamic.DynamicObject;
import calrotor.shared.core.dynamic.DynamicValue;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.jsonx.objectmapper.ObjectMapper;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import calrotor.shared.service.ThreadService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.sharehttp.Request;
import retrofit.sharehttp.RequestBody;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseCallback;
import retrofit.sharehttp.ShareHttpClient;

public class StartHttpRequestCommand extends CallbackCommand
{
    /**
     * One converter, shared by all instances, turns the body object into a RequestBody.
     */
    private static JsonxConverter sConverter = new JsonxConverter();

    /** Method for the request */
    private String mMethod;
    /** The base URL to make request to */
    private String mUrl;
    private String mMediaType;
    /** A map of name/values to append to the URL */
    private DynamicObject mQueryParams;
    /** A map of headers to send with the request */
    private DynamicObject mHeaders;

    /** Represents the body to send a request */
    private DynamicObject mBody;

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setQueryParams(DynamicObject queryparams) {
        mQueryParams = queryparams;
    }

    public DynamicObject getQueryParams() {
        return mQueryParams;
    }

    public void setHeaders(DynamicObject headers) {
        mHeaders = headers;
    }

    public DynamicObject getHeaders() {
        return mHeaders;
    }

    public void setBody(DynamicObject body) {
        mBody = body;
    }

    public DynamicObject getBody() {
        return mBody;
    }

    /**
     * Forwarding the context lets bound values inside the three objects resolve before
     * invokeInternal reads them as JSON. Objects assigned after this call do not receive the
     * context, because the setters do not forward it.
     */
    @Override
    public void setBindingContext(Object bindingContext) {
        super.setBindingContext(bindingContext);
        if (getQueryParams() != null) {
            getQueryParams().setBindingContext(bindingContext);
        }
        if (getHeaders() != null) {
            getHeaders().setBindingContext(bindingContext);
        }
        if (getBody() != null) {
            getBody().setBindingContext(bindingContext);
        }
    }

    protected void invokeInternal() throws Exception {
        String url = getUrl();

        ObjectMapper mapper = new ObjectMapper();

        //query params
        DynamicObject queryParams = getQueryParams();
        // Parameters are only appended when a URL is set. Each value is read with asString, so it
        // must be a JSON string; a number such as 5 makes asString throw.
        if (queryParams != null && url != null) {
            JsonObject jsonQueryParams = queryParams.toJson(mapper).asObject();

            Map<String, String> mapQueryParams = new HashMap<>(jsonQueryParams.size());
            for (JsonObject.Member member : jsonQueryParams) {
                mapQueryParams.put(member.getName(), member.getValue().asString());
            }

            url = url + "?" + StringUtil.toQueryString(mapQueryParams);
        }

        //method
        String method = getMethod().toUpperCase();
        // The switch only validates: the six listed verbs pass through unchanged, and any other,
        // such as "OPTIONS", throws before any request is built.
        switch (method) {
            case "GET":
                break;
            case "POST":
                break;
            case "PUT":
                break;
            case "HEAD":
                break;
            case "DELETE":
                break;
            case "PATCH":
                break;

            default:
                throw new Exception("StartHttpRequestCommand method : " + method + " is not expect");
        }

        //body
        RequestBody requestBody = null;
        DynamicObject body = getBody();
        if (body != null) {
            requestBody = sConverter.toBody(body, DynamicObject.class);
        }

        //headers
        Request.Builder builder = new Request.Builder();

        DynamicObject headers = getHeaders();
        if (headers != null) {
            JsonObject jsonHeaders = headers.toJson(mapper).asObject();

            // As with query parameters, every header value must be a JSON string; builder.header
            // is called once per member.
            for (JsonObject.Member member : jsonHeaders) {
                builder.header(member.getName(), member.getValue().asString());
            }
        }

        Request request = builder.url(url)
                .method(method, requestBody)
                .build();

        // A new client is created on every invocation.
        ShareHttpClient client = ShareHttpClient.newInstance();

        // executeAsync returns at once, so invokeInternal finishes before any response arrives.
        // The outcome reaches the command only through the callback built below.
        client.executeAsync(request, prepareCallback());
    }

    /**
     * Builds the callback that bridges the client's threads to the UI thread. Both of its paths
     * end with the command's onSuccess or onFailure running on the UI thread, wrapped so that an
     * exception there is only logged.
     */
    private ResponseCallback prepareCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // The body is parsed as JSON whatever the status code. If reading or parsing
                    // fails, the error is logged and onFailure runs with null.
                    String jsonString = response.body().string();
                    JsonValue jsonValue = JsonValue.readFrom(jsonString);
                    // Parsing happens on the callback thread; only the callback is moved to the UI
                    // thread, with the parsed value as its argument: onSuccess for a 2xx status,
                    // onFailure for any other.
                    final Object bindingContext = DynamicValue.fromJson(jsonValue);
                    // For example, 204 counts as success, while 304 and 404 count as failure; the
                    // parsed body is passed in every case.
                    final boolean successful = response.code() >= 200 && response.code() < 300;

                    ThreadService threadService = DI.get(ThreadService.class);
                    threadService.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (successful) {
                                    StartHttpRequestCommand.this.onSuccess(bindingContext);
                                } else {
                                    StartHttpRequestCommand.this.onFailure(bindingContext);
                                }
                            }
                            catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    Logger.logException(e);
                    // This calls the callback's own onFailure below, not the command's. A read or
                    // parse error therefore still reaches the command's onFailure(null) on the UI
                    // thread.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure carries no body, so the command's onFailure receives null
                // and the IOException itself is not passed on.
                ThreadService threadService = DI.get(ThreadService.class);
                threadService.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StartHttpRequestCommand.this.onFailure(null);
                        }
                        catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
            }
        };
    }
}

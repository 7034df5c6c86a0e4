// Stand-in for retrofit.sharehttp.Response of the private HTTP fork the code was written against
// (no registry serves it): an HTTP answer; callers read its status code and body.
package retrofit.sharehttp;

public final class Response {

    private final Request mRequest;
    private final Protocol mProtocol;
    private final int mCode;
    private final String mMessage;
    private final Headers mHeaders;
    private final ResponseBody mBody;
    private final Response mNetworkResponse;
    private final Response mCacheResponse;
    private final Response mPriorResponse;

    private Response(Builder builder) {
        mRequest = builder.mRequest;
        mProtocol = builder.mProtocol;
        mCode = builder.mCode;
        mMessage = builder.mMessage;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mNetworkResponse = builder.mNetworkResponse;
        mCacheResponse = builder.mCacheResponse;
        mPriorResponse = builder.mPriorResponse;
    }

    public int code() {
        return mCode;
    }

    public ResponseBody body() {
        return mBody;
    }

    public static class Builder {
        private Request mRequest;
        private Protocol mProtocol;
        private int mCode = -1;
        private String mMessage;
        private Headers mHeaders;
        private ResponseBody mBody;
        private Response mNetworkResponse;
        private Response mCacheResponse;
        private Response mPriorResponse;

        public Builder request(Request request) {
            mRequest = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            mProtocol = protocol;
            return this;
        }

        public Builder code(int code) {
            mCode = code;
            return this;
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }

        public Builder headers(Headers headers) {
            mHeaders = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            mBody = body;
            return this;
        }

        public Builder networkResponse(Response networkResponse) {
            mNetworkResponse = networkResponse;
            return this;
        }

        public Builder cacheResponse(Response cacheResponse) {
            mCacheResponse = cacheResponse;
            return this;
        }

        public Builder priorResponse(Response priorResponse) {
            mPriorResponse = priorResponse;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}

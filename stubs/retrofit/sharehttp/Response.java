// Stand-in for retrofit.sharehttp.Response of the private HTTP fork the code was written against
// (no registry serves it): an HTTP answer; callers read its status code and body.
package retrofit.sharehttp;

public final class Response {

    private final int mCode;
    private final ResponseBody mBody;

    private Response(Builder builder) {
        mCode = builder.mCode;
        mBody = builder.mBody;
    }

    public int code() {
        return mCode;
    }

    public ResponseBody body() {
        return mBody;
    }

    /**
     * Nothing reads a response's request, protocol, message, headers or nested responses back, so
     * only the code and body are kept.
     */
    public static class Builder {
        private int mCode = -1;
        private ResponseBody mBody;

        public Builder request(Request request) {
            return this;
        }

        public Builder protocol(Protocol protocol) {
            return this;
        }

        public Builder code(int code) {
            mCode = code;
            return this;
        }

        public Builder message(String message) {
            return this;
        }

        public Builder headers(Headers headers) {
            return this;
        }

        public Builder body(ResponseBody body) {
            mBody = body;
            return this;
        }

        public Builder networkResponse(Response networkResponse) {
            return this;
        }

        public Builder cacheResponse(Response cacheResponse) {
            return this;
        }

        public Builder priorResponse(Response priorResponse) {
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}

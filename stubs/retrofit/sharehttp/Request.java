// Stand-in for retrofit.sharehttp.Request of the private HTTP fork the code was written against (no
// registry serves it): URL, method (GET unless set), headers (never null), optional body and tag.
package retrofit.sharehttp;

public final class Request {

    private final String mUrl;
    private final String mMethod;
    private final Headers mHeaders;
    private final RequestBody mBody;
    private final Object mTag;

    private Request(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders = builder.mHeaders.build();
        mBody = builder.mBody;
        mTag = builder.mTag;
    }

    public String urlString() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public Headers headers() {
        return mHeaders;
    }

    public RequestBody body() {
        return mBody;
    }

    public Object tag() {
        return mTag;
    }

    public static class Builder {
        private String mUrl;
        private String mMethod = "GET";
        private Headers.Builder mHeaders = new Headers.Builder();
        private RequestBody mBody;
        private Object mTag;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            mMethod = method;
            mBody = body;
            return this;
        }

        /**
         * Sets the header, replacing any value it had.
         */
        public Builder header(String name, String value) {
            mHeaders.set(name, value);
            return this;
        }

        /**
         * Replaces all headers.
         */
        public Builder headers(Headers headers) {
            mHeaders = new Headers.Builder();
            for (String name : headers.names()) {
                mHeaders.add(name, headers.get(name));
            }
            return this;
        }

        public Builder tag(Object tag) {
            mTag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

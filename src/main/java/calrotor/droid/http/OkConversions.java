/*
 * Translates HTTP values in both directions between the shared retrofit.sharehttp types and
 * OkHttp's types. Outgoing requests go through toOkRequest, which builds headers, method, body,
 * tag and URL from the to* helpers. Incoming responses go through fromOkResponse, which rebuilds
 * request, protocol, headers and body and recurses into the network, cache and prior responses.
 * Every converter maps null to null. Media types and protocols cross over by their text form, and
 * bodies are wrapped rather than copied.
 */
package calrotor.droid.http;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;

import retrofit.sharehttp.Protocol;
import retrofit.sharehttp.Response;
import retrofit.sharehttp.ResponseBody;

public class OkConversions {

    public static MediaType toOkMediaType(retrofit.sharehttp.MediaType mediaType ) {

        if (mediaType == null) {
            return null;
        } else {
            // Bridges the two media types only through the text form, so both sides must accept
            // the same syntax.
            return MediaType.parse(mediaType.toString());
        }
    }

    public static RequestBody toOkRequestBody(final retrofit.sharehttp.RequestBody body) {

        if (body == null) {
            return null;
        } else {

            // The wrapper delegates at call time, so the shared body's bytes are written into
            // OkHttp's sink only when OkHttp sends the request.
            return new RequestBody() {

                @Override
                public MediaType contentType() {
                    // A body with no content type gives OkHttp a null type, so no content type is
                    // sent from the body.
                    return body.contentType() == null ? null : toOkMediaType(body.contentType());
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // The sink passes straight through, which works because both body types write
                    // to an okio BufferedSink.
                    body.writeTo(sink);
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }
            };
        }
    }

    /**
     * The names are iterated once each, and every value of a name that occurs several times is
     * kept.
     */
    public static Headers toOkHeaders(retrofit.sharehttp.Headers headers ) {

        if (headers == null) {
            return null;
        } else {
            Headers.Builder builder = new Headers.Builder();
            for (String name : headers.names()) {
                for (String value : headers.values(name)) {
                    builder.add(name, value);
                }
            }
            return builder.build();
        }
    }

    public static Request toOkRequest(retrofit.sharehttp.Request request) {

        if (request == null) {
            return null;
        } else {
            // Headers and body go through the helpers above, while tag and URL are copied as they
            // are. A request without a body passes a null body to method.
            return new  Request.Builder()
            .headers(toOkHeaders(request.headers()))
            .method(request.method(), toOkRequestBody(request.body()))
                    .tag(request.tag())
                    .url(request.urlString())
                    .build();
        }
    }

    public static retrofit.sharehttp.MediaType fromOkMediaType(MediaType mediaType) {

        if (mediaType == null) {
            return null;
        } else {
            // Mirrors toOkMediaType, reparsing OkHttp's text form into the shared type.
            return retrofit.sharehttp.MediaType.parse(mediaType.toString());
        }
    }

    public static retrofit.sharehttp.Headers fromOkHeaders(Headers headers ) {

        if (headers == null) {
            return null;
        } else {
            retrofit.sharehttp.Headers.Builder builder = new retrofit.sharehttp.Headers.Builder();
            for (String name : headers.names()) {
                // Every value of a repeated name is kept, e.g. each Set-Cookie line.
                for (String value : headers.values(name)) {
                    builder.add(name, value);
                }
            }
            return builder.build();
        }
    }

    public static retrofit.sharehttp.RequestBody fromOkRequestBody(final RequestBody body) {

        if (body == null) {
            return null;
        } else {

            // Mirrors toOkRequestBody in the other direction, so converting one body both ways
            // yields a wrapper inside a wrapper, each delegating to the next.
            return new retrofit.sharehttp.RequestBody() {
                @Override
                public retrofit.sharehttp.MediaType contentType() {
                    return fromOkMediaType(body.contentType());
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink);
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }
            };
        }
    }

    public static retrofit.sharehttp.Request fromOkRequest(Request request) {

        if (request == null) {
            return null;
        } else {
            // Used for the request in failure callbacks and for the request attached to each
            // converted response.
            return new retrofit.sharehttp.Request.Builder()
            .headers(fromOkHeaders(request.headers()))
            .method(request.method(), fromOkRequestBody(request.body()))
                    .tag(request.tag())
                    .url(request.urlString())
                    .build();
        }
    }


    public static Protocol fromOkProtocol(com.squareup.okhttp.Protocol protocol) {
        try {
            if (protocol == null) {
                return null;
            } else {
                // Matches on OkHttp's protocol name, e.g. http/1.1. The shared lookup declares
                // IOException for names it does not know, and that exception is rethrown unchecked
                // so the converters need no throws clause.
                return Protocol.get(protocol.toString());
            }
        } catch (IOException e) {
            // Only the exception's text is carried into the message; the original exception is not
            // attached as the cause.
            throw new RuntimeException("Unexpected protocol: " + e.toString());
        }
    }

    public  static ResponseBody fromOkResponseBody(final com.squareup.okhttp.ResponseBody body) {

        if (body == null) {
            return null;
        } else {
            // The OkHttp source is handed out directly, so reading or closing it reads or closes
            // the underlying OkHttp body.
            return new ResponseBody() {

                @Override
                public retrofit.sharehttp.MediaType contentType() {
                    return fromOkMediaType(body.contentType());
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public BufferedSource source() throws IOException {
                    return body.source();
                }
            };
        }
    }

    public static Response fromOkResponse(com.squareup.okhttp.Response response) {

        if (response == null) {
            return null;
        } else {

            // Each nested response is converted in full by the same method. Recursion stops at the
            // first null link in each of the network, cache and prior chains.
            return new Response.Builder()
                    .request(fromOkRequest(response.request()))
                    .protocol(fromOkProtocol(response.protocol()))
                    .code(response.code())
                    .message(response.message())
                    .headers(fromOkHeaders(response.headers()))
                    .body(fromOkResponseBody(response.body()))
                    .networkResponse(fromOkResponse(response.networkResponse()))
                    .cacheResponse(fromOkResponse(response.cacheResponse()))
                    .priorResponse(fromOkResponse(response.priorResponse()))
                    .build();
        }
    }

}

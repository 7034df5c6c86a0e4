// Stand-in for retrofit.sharehttp.Protocol of the private HTTP fork the code was written against
// (no registry serves it): the HTTP protocol of a response, by its wire name.
package retrofit.sharehttp;

import java.io.IOException;

public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2");

    private final String mName;

    Protocol(String name) {
        mName = name;
    }

    /**
     * The protocol with this wire name; an unknown name throws IOException.
     */
    public static Protocol get(String name) throws IOException {
        for (Protocol protocol : values()) {
            if (protocol.mName.equals(name)) {
                return protocol;
            }
        }
        throw new IOException("Unexpected protocol: " + name);
    }
}

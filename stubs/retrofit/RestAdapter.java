// Stand-in for retrofit.RestAdapter of the private HTTP fork the code was written against (no
// registry serves it): only held as a type by CalroTor; no member is used.
package retrofit;

public class RestAdapter {
}

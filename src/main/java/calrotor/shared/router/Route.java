/*
 * A route as its raw string plus a mutable parameter map that is returned directly to callers.
 * Equality, hashing and toString use only the raw string, so two routes that differ only in their
 * params are equal.
 */
package calrotor.shared.router;

import calrotor.shared.core.util.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

public class Route {
    private String mRawRoute;
    private final Map<String, String> mParams = new HashMap<>();

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getRawRoute() {
        return mRawRoute;
    }

    public void setRawRoute(String rawRoute) {
        mRawRoute = rawRoute;
    }

    @Override
    public int hashCode() {
        return ObjectUtil.hashCode(mRawRoute);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Route && ObjectUtil.equal(this.mRawRoute, ((Route) o).mRawRoute);
    }

    @Override
    public String toString() {
        return mRawRoute;
    }
}

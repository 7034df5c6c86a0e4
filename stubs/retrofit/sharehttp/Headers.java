// Stand-in for retrofit.sharehttp.Headers of the private HTTP fork the code was written against (no
// registry serves it): HTTP header lines in order; names compare without case.
package retrofit.sharehttp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Headers {

    // name, value, name, value, ...
    private final List<String> mNamesAndValues;

    private Headers(List<String> namesAndValues) {
        mNamesAndValues = namesAndValues;
    }

    /**
     * The distinct names, in order of first appearance.
     */
    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < mNamesAndValues.size(); i += 2) {
            names.add(mNamesAndValues.get(i));
        }
        return names;
    }

    /**
     * The last value of the name, or null.
     */
    public String get(String name) {
        for (int i = mNamesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(mNamesAndValues.get(i))) {
                return mNamesAndValues.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Every value of the name, in order.
     */
    public List<String> values(String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < mNamesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(mNamesAndValues.get(i))) {
                values.add(mNamesAndValues.get(i + 1));
            }
        }
        return values;
    }

    public static class Builder {
        private final List<String> mNamesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            mNamesAndValues.add(name);
            mNamesAndValues.add(value);
            return this;
        }

        /**
         * Replaces every value of the name.
         */
        Builder set(String name, String value) {
            for (int i = mNamesAndValues.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(mNamesAndValues.get(i))) {
                    mNamesAndValues.subList(i, i + 2).clear();
                }
            }
            return add(name, value);
        }

        public Headers build() {
            return new Headers(new ArrayList<>(mNamesAndValues));
        }
    }
}

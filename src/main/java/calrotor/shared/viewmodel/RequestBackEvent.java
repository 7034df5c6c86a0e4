/*
 * Immutable carrier for a back request: an optional back mode and completion callback, either of
 * which PageViewModel may pass as null.
 */
package calrotor.shared.viewmodel;

import calrotor.shared.core.util.Callback;

public class RequestBackEvent {
    private final String mBackMode;
    private final Callback<Void> mCallback;

    public RequestBackEvent(final String backMode, final Callback<Void> callback) {
        mBackMode = backMode;
        mCallback = callback;
    }

    public String getBackMode() {
        return mBackMode;
    }

    public Callback<Void> getCallback() {
        return mCallback;
    }
}

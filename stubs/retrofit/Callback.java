// Stand-in for retrofit.Callback of the private HTTP fork the code was written against (no registry
// serves it): the outcome of an asynchronous call that yields a T.
package retrofit;

import retrofit.sharehttp.Response;

public interface Callback<T> {
    void success(T t, Response response);

    void failure(RetrofitError error);
}

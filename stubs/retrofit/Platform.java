// Stand-in for retrofit.Platform of the private HTTP fork the code was written against (no registry
// serves it): the converter and callback executor a platform provides.
package retrofit;

import java.util.concurrent.Executor;

import retrofit.converter.Converter;

public abstract class Platform {

    private static volatile Platform sPlatform;

    public static void setPlatform(Platform platform) {
        sPlatform = platform;
    }

    public abstract Converter defaultConverter();

    public abstract Executor defaultCallbackExecutor();
}

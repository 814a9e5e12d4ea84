/*
 * Rewrites a request that carries a cache URL override into the request used for cache lookups.
 */
package app.net.cache;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class RequestUtils {

    public static final Request normalizeRequest(Request chain) {
        Request resolveCacheUrl = resolveCacheUrl(chain);
        return resolveCacheUrl;
    }

    public static final Request resolveCacheUrl(Request chain) {
        Request request;
        HttpUrl httpUrl = chain.cacheUrlOverride();
        // A null override, or any method other than GET and POST, returns the same request object
        // unchanged.
        if (httpUrl == null || (!Intrinsics.areEqual(chain.method(), "GET") && !Intrinsics.areEqual(chain.method(), "POST"))) {
            request = chain;
        } else {
            // A POST becomes a GET on the override URL, and the override is cleared so the result
            // is not rewritten again.
            request = chain.newBuilder().get().url(httpUrl).cacheUrlOverride(null).build();
        }
        return request;
    }
}

package app.net.cache;

import okio.Sink;

/**
 * Pairs a Sink returned by body with an abort method.
 */
public interface StreamingCall {
    void abort();

    Sink body();
}

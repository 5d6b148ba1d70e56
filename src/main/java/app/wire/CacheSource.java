package app.wire;

/** Where the cache store takes its cache from. */
public final class CacheSource {
}

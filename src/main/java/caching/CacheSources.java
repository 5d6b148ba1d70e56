package caching;

import app.wire.CacheSource;

/** The default cache source. */
public final class CacheSources {
   public static final CacheSource DEFAULT = new CacheSource();
}

/*
 * Holds a cache source, a context value factory and a kind number, with no behavior.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Caches a request's data. */
@AllArgsConstructor
public final class CacheStore {
   public final CacheSource cacheSource;
   public final ContextValueFactory contextValue;
   public final int kind;
}

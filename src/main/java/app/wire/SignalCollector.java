/*
 * Holds a collector source, a task runner, a context value factory, a background source and a
 * kind, with no behavior.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Collects a request's signals. */
@AllArgsConstructor
public final class SignalCollector {
   public final CollectorSource collectorSource;
   public final TaskRunner taskRunner;
   public final ContextValueFactory contextValue;
   public final BackgroundSource backgroundSource;
   public final int kind;
}

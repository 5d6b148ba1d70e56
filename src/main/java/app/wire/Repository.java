/*
 * Holds dispatcher and background sources, request and context value factories, a task runner,
 * clock and context providers, and a kind number.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Stores a request's data. */
@AllArgsConstructor
public final class Repository {
   public final DispatcherSource dispatcherSource;
   public final RequestValueFactory requestValue;
   public final TaskRunner taskRunner;
   public final Provider clockProvider;
   public final Provider contextProvider;
   public final BackgroundSource backgroundSource;
   public final ContextValueFactory contextValue;
   public final int kind;
}

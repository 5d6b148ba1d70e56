/*
 * Holds the sources, runner, providers and request-derived value factories it is built with, plus
 * a kind number; nothing here reads them.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Dispatches a request's output. */
@AllArgsConstructor
public final class OutputDispatcher {
   public final DispatcherSource dispatcherSource;
   public final TaskRunner taskRunner;
   public final Provider contextProvider;
   public final BackgroundSource backgroundSource;
   public final RequestValueFactory requestValue;
   public final OptionsValueFactory optionsValue;
   public final FlagsValueFactory flagsValue;
   public final int kind;
}

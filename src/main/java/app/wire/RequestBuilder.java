/*
 * Holds a context value factory and the clock and context providers, with no behavior.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Builds the outgoing request. */
@AllArgsConstructor
public final class RequestBuilder {
   public final ContextValueFactory contextValue;
   public final Provider clockProvider;
   public final Provider contextProvider;
}

/*
 * Holds a clock provider, three value factories over the request context and a context provider,
 * with no behavior.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Listens to a request. */
@AllArgsConstructor
public final class RequestListener {
   public final Provider clockProvider;
   public final StateValueFactory stateValue;
   public final FlagsValueFactory flagsValue;
   public final ContextValueFactory contextValue;
   public final Provider contextProvider;
}

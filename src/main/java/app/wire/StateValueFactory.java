package app.wire;

import lombok.AllArgsConstructor;

/** Values taken from the request context. */
@AllArgsConstructor
public final class StateValueFactory {
   public final RequestContext context;
}

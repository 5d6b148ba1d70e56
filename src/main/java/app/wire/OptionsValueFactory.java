package app.wire;

import lombok.AllArgsConstructor;

/** Values taken from the request context. */
@AllArgsConstructor
public final class OptionsValueFactory {
   public final RequestContext context;
}

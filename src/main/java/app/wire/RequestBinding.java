package app.wire;

import lombok.AllArgsConstructor;

/** Binds the signal pipeline to the request. */
@AllArgsConstructor
public final class RequestBinding {
   public final int kind;
   public final RequestContext context;
}

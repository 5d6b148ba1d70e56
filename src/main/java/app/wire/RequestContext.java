package app.wire;

import lombok.AllArgsConstructor;

/** The request the services are built for, a RequestParams. */
@AllArgsConstructor
public final class RequestContext {
   public final Object request;
}

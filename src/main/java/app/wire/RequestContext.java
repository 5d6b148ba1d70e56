package app.wire;

import lombok.AllArgsConstructor;

/** The request the services are built for. */
@AllArgsConstructor
public final class RequestContext {
   public final RequestParams request;
}

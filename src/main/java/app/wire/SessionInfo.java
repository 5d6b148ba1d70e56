package app.wire;

import lombok.AllArgsConstructor;

/** A session: its clock and the request's normalized "ms" extra. */
@AllArgsConstructor
public final class SessionInfo {
   public final TimeSource timeSource;
   public final String ms;
}

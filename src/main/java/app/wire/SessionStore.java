/*
 * Holds a background source, a context provider, a task runner and a kind number, with no
 * behavior.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Keeps the sessions. */
@AllArgsConstructor
public final class SessionStore {
   public final BackgroundSource sessionSource;
   public final Provider contextProvider;
   public final TaskRunner taskRunner;
   public final int kind;
}

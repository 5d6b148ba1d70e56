/*
 * Holds a scheduler source, a background source, a task runner and a kind number, with no methods.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Schedules a request's work. */
@AllArgsConstructor
public final class Scheduler {
   public final SchedulerSource schedulerSource;
   public final BackgroundSource backgroundSource;
   public final TaskRunner taskRunner;
   public final int kind;
}

package scheduling;

import app.wire.SchedulerSource;

/** The default scheduler source. */
public final class SchedulerSources {
   public static final SchedulerSource DEFAULT = new SchedulerSource();
}

package app.wire;

/** Where the scheduler takes its scheduling from. */
public final class SchedulerSource {
}

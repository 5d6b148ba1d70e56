package app.wire;

/** The clock a session is timed by. */
public final class TimeSource {
}

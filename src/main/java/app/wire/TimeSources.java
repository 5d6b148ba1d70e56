package app.wire;

/** The default clock. */
public final class TimeSources {
   public static final TimeSource DEFAULT = new TimeSource();
}

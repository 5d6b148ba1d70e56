package app.wire;

/** Where the signal collector takes its collector from. */
public final class CollectorSource {
}

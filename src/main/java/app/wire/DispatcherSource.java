package app.wire;

/** Where the output dispatcher takes its dispatcher from. */
public final class DispatcherSource {
}

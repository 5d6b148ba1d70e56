package app.wire;

/** Normalizes the collected signals. */
public final class SignalNormalizer {
}

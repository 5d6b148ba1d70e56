package app.wire;

/** Where services take their background executor from. */
public final class BackgroundSource {
}

package app.wire;

/** The default dispatcher source. */
public final class DispatcherSources {
   public static final DispatcherSource DEFAULT = new DispatcherSource();
}

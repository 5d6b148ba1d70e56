package app.wire;

/** The default collector source. */
public final class CollectorSources {
   public static final CollectorSource DEFAULT = new CollectorSource();
}

package app.wire;

/** The background source of the session store. */
public final class SessionBackgroundSources {
   public static final BackgroundSource DEFAULT = new BackgroundSource();
}

package background;

import app.wire.BackgroundSource;

/** The default background source. */
public final class BackgroundSources {
   public static final BackgroundSource DEFAULT = new BackgroundSource();
}

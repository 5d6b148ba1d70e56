package androidx.lifecycle;

import app.wire.DispatcherSource;

/** The default dispatcher source. */
public final class n0_2 {
   public static final DispatcherSource q = new DispatcherSource();
}

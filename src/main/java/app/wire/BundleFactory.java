/*
 * Each get hands back whatever the signal set source gives; the other fields are only held, not
 * read here.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Gives the bundle's set of signals. */
@AllArgsConstructor
public final class BundleFactory implements Provider {
   public final BackgroundSource backgroundSource;
   public final Provider contextProvider;
   public final SignalSetSource signalSet;
   public final int kind;

   @Override
   public final Object get() {
      return this.signalSet.get();
   }
}

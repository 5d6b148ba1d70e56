/*
 * Each get passes straight through to the set factory, so every call gives a new set.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** Gives the set of signals. */
@AllArgsConstructor
public final class SignalSetSource implements Provider {
   public final SetFactory setFactory;

   @Override
   public final Object get() {
      return this.setFactory.get();
   }
}

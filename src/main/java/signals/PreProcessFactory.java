/*
 * A stateless provider whose get always returns SignalStage.PRE_PROCESS; callers can share the
 * single INSTANCE.
 */
package signals;

import app.wire.Provider;
import app.wire.SignalStage;

/** Gives the pre-process stage's signal. */
public final class PreProcessFactory implements Provider {
   public static final PreProcessFactory INSTANCE = new PreProcessFactory();

   @Override
   public final Object get() {
      return SignalStage.PRE_PROCESS;
   }
}

/*
 * A stateless provider whose get always returns SignalStage.GMS_SIGNALS; INSTANCE is its shared
 * object.
 */
package signals;

import app.wire.Provider;
import app.wire.SignalStage;

/** Gives the GMS stage's signal. */
public final class GmsSignalsFactory implements Provider {
   /**
    * One shared object is enough, since get reads no state.
    */
   public static final GmsSignalsFactory INSTANCE = new GmsSignalsFactory();

   @Override
   public final Object get() {
      return SignalStage.GMS_SIGNALS;
   }
}

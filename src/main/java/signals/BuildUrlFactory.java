/*
 * A stateless provider whose get always returns SignalStage.BUILD_URL; INSTANCE is its shared
 * object.
 */
package signals;

import app.wire.Provider;
import app.wire.SignalStage;

/** Gives the build-URL stage's signal. */
public final class BuildUrlFactory implements Provider {
   public static final BuildUrlFactory INSTANCE = new BuildUrlFactory();

   @Override
   public final Object get() {
      return SignalStage.BUILD_URL;
   }
}

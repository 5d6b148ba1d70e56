package app.wire;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the stage providers of a MapFactory, in the order they are put. */
public final class MapFactoryBuilder {
   private final Map<SignalStage, Provider> providers;

   public MapFactoryBuilder(int capacity) {
      this.providers = new LinkedHashMap<>(capacity);
   }

   public final MapFactoryBuilder put(SignalStage stage, Provider provider) {
      this.providers.put(stage, provider);
      return this;
   }

   public final MapFactory build() {
      return new MapFactory(Collections.unmodifiableMap(this.providers));
   }
}

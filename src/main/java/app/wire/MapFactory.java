/*
 * On every get, calls each stage's provider and returns a fresh LinkedHashMap of stage to value,
 * in the iteration order of the providers map.
 */
package app.wire;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

/** Gives a map of each stage to its provider's value. */
@AllArgsConstructor
public final class MapFactory implements Provider {
   public final Map<SignalStage, Provider> providers;

   @Override
   public final Object get() {
      Map<SignalStage, Object> values = new LinkedHashMap<>();
      for (Map.Entry<SignalStage, Provider> entry : this.providers.entrySet()) {
         values.put(entry.getKey(), entry.getValue().get());
      }
      return values;
   }
}

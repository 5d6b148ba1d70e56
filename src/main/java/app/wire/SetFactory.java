/*
 * On each get, calls every individual provider and then every provider of the second list,
 * gathering the values into a new LinkedHashSet in that order; an equal value is kept once, at its
 * first position.
 */
package app.wire;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;

/** Gives the set of the values of both lists' providers. */
@AllArgsConstructor
public final class SetFactory implements Provider {
   public final List<Provider> individualProviders;
   public final List<Provider> providers;

   @Override
   public final Object get() {
      Set<Object> values = new LinkedHashSet<>();
      for (Provider provider : this.individualProviders) {
         values.add(provider.get());
      }
      for (Provider provider : this.providers) {
         values.add(provider.get());
      }
      return values;
   }
}

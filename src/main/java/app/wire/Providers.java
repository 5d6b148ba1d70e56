package app.wire;

public final class Providers {

   /** A provider that asks the given one once, on the first get, and keeps its answer. */
   public static Provider singleton(final Provider provider) {
      return new Provider() {
         private Object value;
         private boolean known;

         @Override
         public synchronized Object get() {
            if (!this.known) {
               this.value = provider.get();
               this.known = true;
            }
            return this.value;
         }
      };
   }
}

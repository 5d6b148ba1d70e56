/*
 * Wraps a boolean fixed at construction and writes it into an Android Bundle under the key
 * "is_gbid"; writeTo casts its argument, so a non-Bundle throws ClassCastException.
 */
package app.wire;

import android.os.Bundle;

public final class GbidBundleWriter implements BundleWriter {
   public final boolean gbid;

   public GbidBundleWriter(boolean gbid) {
      this.gbid = gbid;
   }

   @Override
   public final void writeTo(Object bundle) {
      ((Bundle)bundle).putBoolean("is_gbid", this.gbid);
   }
}

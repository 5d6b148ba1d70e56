/*
 * Wraps the Android Bundle of extras that a request carries.
 */
package app.wire;

import android.os.Bundle;
import lombok.AllArgsConstructor;

/** A request's extras. */
@AllArgsConstructor
public final class RequestParams {
   public final Bundle extras;
}

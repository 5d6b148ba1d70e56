/*
 * Shares one immutable, empty set of Object entries.
 */
package app.wire;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class EmptyEntrySet {
   public static final Set<Map.Entry<Object, Object>> INSTANCE = Collections.emptySet();
}

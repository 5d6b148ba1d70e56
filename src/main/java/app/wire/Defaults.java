/*
 * Holds one shared integer constant, set to zero.
 */
package app.wire;

public final class Defaults {
   public static final int DEFAULT_VALUE = 0;
}

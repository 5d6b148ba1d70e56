package app.wire;

public final class Defaults {
   public static final int DEFAULT_VALUE = 0;

   static {
      // This value is read when Defaults is initialized and then discarded.
      int sharedValue = SharedDefaults.VALUE;
   }
}

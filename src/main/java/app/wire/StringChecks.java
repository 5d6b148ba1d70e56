package app.wire;

public final class StringChecks {

   /** The string, or "" for null. */
   public static String normalize(String value) {
      return value == null ? "" : value;
   }
}

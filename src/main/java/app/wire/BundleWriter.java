package app.wire;

/** Writes its values into a Bundle, given as an Object. */
public interface BundleWriter {
   void writeTo(Object bundle);
}

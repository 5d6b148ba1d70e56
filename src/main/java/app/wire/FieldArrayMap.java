package app.wire;

/** The fields of a message, keyed by FieldDescriptor and sorted by field number. */
public final class FieldArrayMap extends ArraySortedMap {

   public FieldArrayMap(int capacity) {
      super(capacity);
   }
}

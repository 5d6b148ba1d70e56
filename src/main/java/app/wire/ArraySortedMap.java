/*
 * Keeps pairs in ascending key order: the smallest keys, up to capacity of them, sit in the
 * entries list, and every larger key sits in the overflow tree. put binary-searches the list and
 * then takes one of three paths. It replaces the value in place, spills the pair into the tree, or
 * inserts into the list after pushing the list's last pair into the tree. Every tree key therefore
 * stays above every list key, so entrySet can walk the list and then the tree and still be in
 * order.
 */
package app.wire;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * A map sorted by its Comparable keys. The first `capacity` entries sit in the `entries` list, the
 * rest in the `overflow` map. After makeImmutable a put throws UnsupportedOperationException.
 */
public class ArraySortedMap extends AbstractMap<Object, Object> {
   public final int capacity;
   public final List<Map.Entry<Object, Object>> entries = new ArrayList<>();
   public final Map<Object, Object> overflow = new TreeMap<>();
   public boolean immutable;

   public ArraySortedMap(int capacity) {
      this.capacity = capacity;
   }

   public final int arrayEntryCount() {
      return this.entries.size();
   }

   public final void makeImmutable() {
      this.immutable = true;
   }

   /** Replaces the value of an equal key, else inserts in key order. */
   @Override
   @SuppressWarnings("unchecked")
   public final Object put(Object key, Object value) {
      if (this.immutable) {
         throw new UnsupportedOperationException();
      }
      int low = 0;
      int high = this.entries.size() - 1;
      while (low <= high) {
         int middle = (low + high) >>> 1;
         // Keys must be mutually Comparable; otherwise the cast or compareTo throws
         // ClassCastException.
         int order = ((Comparable<Object>) key).compareTo(this.entries.get(middle).getKey());
         if (order == 0) {
            // The old value comes back from setValue, as Map.put returns it.
            return this.entries.get(middle).setValue(value);
         } else if (order < 0) {
            high = middle - 1;
         } else {
            low = middle + 1;
         }
      }
      // low is the insertion point, and at or past capacity the key sorts after a full list, so it
      // goes to the tree, where an equal key is replaced; with capacity 0 every key lands here.
      if (low >= this.capacity) {
         return this.overflow.put(key, value);
      }
      // A full list first evicts its largest pair into the tree; for example, with capacity 16
      // holding keys 5..20, putting 4 moves 20 to the tree and puts 4 at index 0.
      if (this.entries.size() == this.capacity) {
         Map.Entry<Object, Object> last = this.entries.remove(this.capacity - 1);
         this.overflow.put(last.getKey(), last.getValue());
      }
      this.entries.add(low, new SimpleEntry<>(key, value));
      return null;
   }

   @Override
   public final Set<Map.Entry<Object, Object>> entrySet() {
      return new AbstractSet<Map.Entry<Object, Object>>() {
         @Override
         public Iterator<Map.Entry<Object, Object>> iterator() {
            return Stream.concat(entries.stream(), overflow.entrySet().stream()).iterator();
         }

         @Override
         public int size() {
            return entries.size() + overflow.size();
         }
      };
   }
}

package app.wire;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/** A message field: its number, type and whether it is repeated; ordered by number. */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
public final class FieldDescriptor implements Comparable<FieldDescriptor> {
   private final int number;
   private final FieldType fieldType;
   private final boolean repeated;

   @Override
   public final int compareTo(FieldDescriptor other) {
      return Integer.compare(this.number, other.number);
   }
}

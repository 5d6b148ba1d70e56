/*
 * Checks MessageFields and RangeValidator. The tests cover type checks in setField, with the field
 * number in the error, and a repeated field's list copy. They also cover freezing of the map and
 * nested messages, the 16-slot list with its overflow, clones, and the 0..4 range. Each test
 * builds descriptors through the field helper and reads the stored map directly from
 * fields.fields.
 */
package app.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MessageFieldsTest {

   /**
    * Descriptors built here compare equal when number, type and repeated flag all match, so a
    * fresh one can look up an earlier entry; ordering uses only the number.
    */
   static FieldDescriptor field(int number, FieldType.JavaType type, boolean repeated) {
      return new FieldDescriptor(number, new FieldType(type), repeated);
   }

   @Test
   public void aValueOfTheWrongTypeIsRefusedNamingTheField() {
      MessageFields fields = new MessageFields();
      IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> fields.setField(field(7, FieldType.JavaType.INT, false), "seven"));
      assertTrue(e.getMessage(), e.getMessage().contains("Field number: 7, field java type: INT, value type: java.lang.String"));
      assertTrue(fields.fields.isEmpty());
   }

   @Test
   public void eachJavaTypeTakesItsOwnValues() {
      MessageFields fields = new MessageFields();
      // Each row holds a type, an accepted value and a rejected one: ints are not widened to long,
      // and float and double are not interchanged. BYTE_STRING takes a byte array or a ByteString,
      // and ENUM takes an int or an EnumValue.
      Object[][] cases = {
            {FieldType.JavaType.LONG, 1L, 1},
            {FieldType.JavaType.FLOAT, 1f, 1d},
            {FieldType.JavaType.DOUBLE, 1d, 1f},
            {FieldType.JavaType.BOOLEAN, true, "true"},
            {FieldType.JavaType.STRING, "s", 's'},
            {FieldType.JavaType.BYTE_STRING, new byte[] {1}, "bytes"},
            {FieldType.JavaType.BYTE_STRING, new ByteString(new byte[] {1}), 1},
            {FieldType.JavaType.ENUM, 3, 3L},
            {FieldType.JavaType.ENUM, new EnumValue(3), "3"},
            {FieldType.JavaType.MESSAGE, new GeneratedMessage(), new Object()},
      };
      for (int i = 0; i < cases.length; i++) {
         FieldDescriptor descriptor = field(i + 1, (FieldType.JavaType) cases[i][0], false);
         fields.setField(descriptor, cases[i][1]);
         // For the byte array, assertEquals compares by identity, so the very array passed in is
         // expected to be stored.
         assertEquals(cases[i][1], fields.fields.get(descriptor));
         Object wrong = cases[i][2];
         assertThrows(descriptor.getFieldType().javaType + " took " + wrong, IllegalArgumentException.class,
               () -> fields.setField(descriptor, wrong));
      }
   }

   @Test
   public void aRepeatedFieldTakesAListAndKeepsItsOwnCopy() {
      MessageFields fields = new MessageFields();
      FieldDescriptor repeated = field(2, FieldType.JavaType.STRING, true);
      List<Object> values = new ArrayList<>(Arrays.asList("a", "b"));
      fields.setField(repeated, values);
      // Growing the caller's list after setField must leave the stored list unchanged, so setField
      // is expected to copy it.
      values.add("c");
      assertEquals(Arrays.asList("a", "b"), fields.fields.get(repeated));

      assertThrows(IllegalArgumentException.class, () -> fields.setField(repeated, "a"));
      // Each element of a repeated field's list is type-checked, not just the list itself.
      assertThrows(IllegalArgumentException.class, () -> fields.setField(repeated, Arrays.asList("a", 1)));
   }

   @Test
   public void makeImmutableFreezesTheMapAndItsMessages() {
      // The local class gives the freeze a List field to wrap, and the later add on it must fail.
      class Message extends GeneratedMessage {
         List<String> names = new ArrayList<>(Arrays.asList("x"));
      }
      MessageFields fields = new MessageFields();
      Message message = new Message();
      fields.setField(field(1, FieldType.JavaType.MESSAGE, false), message);
      fields.makeImmutable();

      assertTrue(fields.immutable);
      assertTrue(message.immutable);
      assertThrows(UnsupportedOperationException.class, () -> message.names.add("y"));
      assertThrows(UnsupportedOperationException.class,
            () -> fields.setField(field(2, FieldType.JavaType.INT, false), 1));
      assertThrows(UnsupportedOperationException.class,
            () -> new MessageFields(0).setField(field(1, FieldType.JavaType.INT, false), 1));
   }

   @Test
   public void fieldsStaySortedByNumberPastTheArrayIntoTheOverflow() {
      MessageFields fields = new MessageFields();
      // Inserting 20 down to 1 makes each new key the smallest, so from 4 onward each put pushes
      // the list's largest key out; 17 to 20 end in the overflow.
      for (int number = 20; number >= 1; number--) {
         fields.setField(field(number, FieldType.JavaType.INT, false), number);
      }
      // Setting number 5 again replaces its value in place, and the size stays 20.
      fields.setField(field(5, FieldType.JavaType.INT, false), 50);

      assertEquals(16, fields.fields.arrayEntryCount());
      assertEquals(4, fields.fields.overflow.size());
      assertEquals(20, fields.fields.size());
      for (int index = 0; index < 16; index++) {
         assertEquals(index + 1, ((FieldDescriptor) fields.fields.entries.get(index).getKey()).getNumber());
      }
      assertEquals(50, fields.fields.get(field(5, FieldType.JavaType.INT, false)));
   }

   @Test
   public void aCloneEqualsTheOriginalAndCanBeChanged() {
      MessageFields fields = new MessageFields();
      // Eighteen fields fill the 16 slots and put two in the overflow, so the comparison spans
      // both parts.
      for (int number = 1; number <= 18; number++) {
         fields.setField(field(number, FieldType.JavaType.LONG, false), (long) number);
      }
      fields.makeImmutable();

      MessageFields copy = (MessageFields) fields.clone();
      assertEquals(fields, copy);
      assertEquals(fields.hashCode(), copy.hashCode());
      // The clone starts mutable even though its source is frozen, and changing it must leave the
      // source as it was.
      assertFalse(copy.immutable);
      copy.setField(field(18, FieldType.JavaType.LONG, false), 0L);
      assertNotEquals(fields, copy);
   }

   @Test
   public void rangeValidatorTakesZeroToFour() {
      for (int value = -1; value <= 5; value++) {
         // Going from -1 to 5 covers both edges and one value past each.
         assertEquals("value " + value, value >= 0 && value <= 4, RangeValidator.INSTANCE.isValid(value));
      }
   }
}

/*
 * Holds the field values of a reflection-built protocol message in a FieldArrayMap keyed by
 * FieldDescriptor. setField checks each value, or each element of a repeated list, against the
 * field's Java type through checkFieldType before storing it. makeImmutable freezes nested
 * generated messages and then the map itself, with the immutable flag making later calls do
 * nothing. clone builds a fresh mutable instance by replaying the map's array entries and then its
 * overflow entries through setField, and equality and hashing both delegate to the map.
 */
package app.wire;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MessageFields {
   public static final int DEFAULT_FLAGS = 0;
   public boolean immutable;
   public final FieldArrayMap fields;

   static {
      new MessageFields(0);
   }

   /**
    * Starts mutable, because immutable keeps its default false until makeImmutable runs.
    */
   public MessageFields() {
      this.fields = new FieldArrayMap(16);
   }

   /**
    * Matches the value against the field's Java type. A null value throws NullPointerException
    * before the switch.
    */
   public static final void checkFieldType(FieldDescriptor descriptor, Object value) {
      FieldType fieldType = descriptor.getFieldType();
      Objects.requireNonNull(value);
      typeCheck: {
         boolean valid;
         // Simple Java types set valid and fall through to the check below, while BYTE_STRING,
         // ENUM and MESSAGE return at once on a match. For example, a LONG field given Integer 5
         // leaves valid false and reaches the throw.
         switch (fieldType.javaType) {
            case INT:
               valid = value instanceof Integer;
               break;
            case LONG:
               valid = value instanceof Long;
               break;
            case FLOAT:
               valid = value instanceof Float;
               break;
            case DOUBLE:
               valid = value instanceof Double;
               break;
            case BOOLEAN:
               valid = value instanceof Boolean;
               break;
            case STRING:
               valid = value instanceof String;
               break;
            // Both the wrapper type and a raw byte[] are accepted for byte-string fields.
            case BYTE_STRING:
               if (!(value instanceof ByteString) && !(value instanceof byte[])) {
                  break typeCheck;
               }
               return;
            // Enum fields take either a plain Integer number or an EnumValue.
            case ENUM:
               if (!(value instanceof Integer) && !(value instanceof EnumValue)) {
                  break typeCheck;
               }
               return;
            case MESSAGE:
               if (value instanceof MessageValue) {
                  return;
               }
               break typeCheck;
            // Any Java type not listed above is always rejected.
            default:
               break typeCheck;
         }

         if (valid) {
            return;
         }
      }

      throw new IllegalArgumentException(String.format("Wrong object type used with protocol message reflection.\nField number: %d, field java type: %s, value type: %s\n",
         descriptor.getNumber(), descriptor.getFieldType().javaType, value.getClass().getName()));
   }

   public final void makeImmutable() {
      if (!this.immutable) {
         // Walks only the array-held entries, freezing each GeneratedMessage value through its
         // registered schema and then marking the message itself.
         for (int index = 0; index < this.fields.arrayEntryCount(); index++) {
            Map.Entry entry = this.fields.entries.get(index);
            if (entry.getValue() instanceof GeneratedMessage) {
               GeneratedMessage message = (GeneratedMessage)entry.getValue();
               SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
               message.markImmutable();
            }
         }

         // The map is frozen after its nested messages, and the flag is set last, so a repeat call
         // skips all of this work.
         this.fields.makeImmutable();
         this.immutable = true;
      }
   }

   public final void setField(FieldDescriptor descriptor, Object value) {
      // A repeated field must receive a List, and anything else throws.
      if (descriptor.isRepeated()) {
         if (value instanceof List) {
            // Copying into a new ArrayList means later changes to the caller's list do not reach
            // the stored value, although the elements themselves are shared. Every element is
            // type-checked, so one bad element rejects the whole list.
            ArrayList copy = new ArrayList<>();
            copy.addAll((List)value);
            int size = copy.size();

            for (int index = 0; index < size; index++) {
               checkFieldType(descriptor, copy.get(index));
            }

            value = copy;
         } else {
            throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
         }
      } else {
         checkFieldType(descriptor, value);
      }

      this.fields.put(descriptor, value);
   }

   @Override
   public final Object clone() {
      // The copy starts mutable whatever the state of this instance, and every value is checked
      // again on the way in.
      MessageFields copy = new MessageFields();

      for (int index = 0; index < this.fields.arrayEntryCount(); index++) {
         Map.Entry entry = this.fields.entries.get(index);
         copy.setField((FieldDescriptor)entry.getKey(), entry.getValue());
      }

      // An empty overflow map is read through a shared empty set rather than through entrySet.
      for (Map.Entry entry : this.fields.overflow.isEmpty() ? EmptyEntrySet.INSTANCE : this.fields.overflow.entrySet()) {
         copy.setField((FieldDescriptor)entry.getKey(), entry.getValue());
      }

      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Two instances are equal whenever their maps are equal, whatever their immutable flags.
         return !(other instanceof MessageFields) ? false : this.fields.equals(((MessageFields)other).fields);
      }
   }

   @Override
   public final int hashCode() {
      return this.fields.hashCode();
   }

   /**
    * Builds an empty map that is immutable at once.
    */
   public MessageFields(int mode) {
      // The mode argument is never read; any value gives an empty, frozen instance.
      this.fields = new FieldArrayMap(0);
      makeImmutable();
   }
}

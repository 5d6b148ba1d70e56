/*
 * Built once per class by reflection, it walks the class and each superclass for non-static fields
 * declared exactly as List and opens them for access. makeImmutable then replaces each non-null
 * such field on a message with an unmodifiable view over the same list.
 */
package app.wire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A message class's repeated fields: its List fields, which makeImmutable makes unchangeable. */
public final class Schema {
   private final List<Field> repeatedFields = new ArrayList<>();

   Schema(Class<?> messageClass) {
      for (Class<?> type = messageClass; type != null; type = type.getSuperclass()) {
         for (Field field : type.getDeclaredFields()) {
            // The type must match exactly, so fields declared as ArrayList or Collection are
            // skipped.
            if (field.getType() == List.class && !Modifier.isStatic(field.getModifiers())) {
               field.setAccessible(true);
               this.repeatedFields.add(field);
            }
         }
      }
   }

   public final void makeImmutable(Object message) {
      try {
         for (Field field : this.repeatedFields) {
            List<?> list = (List<?>) field.get(message);
            if (list != null) {
               field.set(message, Collections.unmodifiableList(list));
            }
         }
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }
}

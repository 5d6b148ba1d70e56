package app.wire;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

/** A field's type: javaType tells which Java values it takes. */
@AllArgsConstructor
@EqualsAndHashCode
public final class FieldType {
   public final JavaType javaType;

   /** The Java types whose values a field takes. */
   public enum JavaType {
      INT,
      LONG,
      FLOAT,
      DOUBLE,
      BOOLEAN,
      STRING,
      BYTE_STRING,
      ENUM,
      MESSAGE
   }
}

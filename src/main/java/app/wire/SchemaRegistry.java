package app.wire;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One Schema per message class, made on first use. */
public final class SchemaRegistry {
   public static final SchemaRegistry INSTANCE = new SchemaRegistry();
   private final Map<Class<?>, Schema> schemas = new ConcurrentHashMap<>();

   public final Schema schemaFor(Class<?> messageClass) {
      return this.schemas.computeIfAbsent(messageClass, Schema::new);
   }
}

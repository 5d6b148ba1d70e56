package app.wire;

/** Gives a value when asked. */
public interface Provider {
   Object get();
}

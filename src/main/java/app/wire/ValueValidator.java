package app.wire;

/** Tells whether an int value is allowed. */
public interface ValueValidator {
   boolean isValid(int value);
}

package app.wire;

/** The value of a message field. */
public interface MessageValue {
}

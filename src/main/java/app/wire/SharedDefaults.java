package app.wire;

public final class SharedDefaults {
   public static final int VALUE = 0;
}

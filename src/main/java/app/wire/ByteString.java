package app.wire;

/** The value of a bytes field: an unchangeable copy of the bytes. */
public final class ByteString {
   private final byte[] bytes;

   public ByteString(byte[] bytes) {
      this.bytes = bytes.clone();
   }
}

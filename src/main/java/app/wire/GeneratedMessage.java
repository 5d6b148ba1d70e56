package app.wire;

/** A message, the value of a message field; once marked immutable it stays so. */
public class GeneratedMessage implements MessageValue {
   public boolean immutable;

   public final void markImmutable() {
      this.immutable = true;
   }
}

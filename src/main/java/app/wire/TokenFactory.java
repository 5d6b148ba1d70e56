package app.wire;

import lombok.AllArgsConstructor;

/** Gives the token of the parent's token source. */
@AllArgsConstructor
public final class TokenFactory implements Provider {
   public final Provider tokenSource;
   public final int kind;

   @Override
   public final Object get() {
      return this.tokenSource.get();
   }
}

package app.wire;

/** Gives the HTTP stage's signal. */
public final class HttpSignalFactory implements Provider {
   public static final HttpSignalFactory INSTANCE = new HttpSignalFactory();

   @Override
   public final Object get() {
      return SignalStage.HTTP;
   }
}

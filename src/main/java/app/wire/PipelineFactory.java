/*
 * Each get returns the stage map's get, a new stage-to-signal map per call; the binding, runner,
 * background source and kind are only held.
 */
package app.wire;

import lombok.AllArgsConstructor;

/** The signal pipeline: gives each stage's signal. */
@AllArgsConstructor
public final class PipelineFactory implements Provider {
   public final RequestBinding binding;
   public final TaskRunner taskRunner;
   public final BackgroundSource backgroundSource;
   public final MapFactory stageMap;
   public final int kind;

   @Override
   public final Object get() {
      return this.stageMap.get();
   }
}

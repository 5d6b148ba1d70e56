package app.wire;

import lombok.AllArgsConstructor;

/** What the parent component hands to every ServiceContainer. */
@AllArgsConstructor
public final class ParentComponent {
   public final Provider tokenSource;
   public final TaskRunner taskRunner;
   public final Provider contextProvider;
   public final Provider clockProvider;
}

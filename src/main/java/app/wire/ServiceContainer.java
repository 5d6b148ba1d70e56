/*
 * Wires together the request services for one RequestContext, using collaborators taken from a
 * ParentComponent. The constructor builds each service in a fixed order, sharing one task runner,
 * one background source and the same context-derived value factories among them. It then builds a
 * pipeline from four signal-stage providers keyed by SignalStage and wraps it into a set-backed
 * bundle provider. buildSession can be called at any time after construction, since it reads only
 * the request context.
 */
package app.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceContainer {
   public final RequestContext context;
   public final ParentComponent config;
   public final OutputDispatcher outputDispatcher;
   public final Scheduler scheduler;
   public final Repository repository;
   public final CacheStore cacheStore;
   public final Provider tokenProvider;
   public final SessionStore sessionStore;
   public final SignalCollector signalCollector;
   public final SignalNormalizer normalizer;
   public final RequestListener listener;
   public final RequestBuilder requestBuilder;
   public final Provider gmsSignals;
   public final Provider buildUrl;
   public final Provider httpSignal;
   public final Provider preProcess;
   public final Provider signalSet;
   public final Provider bundleSource;

   public ServiceContainer(ParentComponent config, RequestContext context) {
      this.config = config;
      this.context = context;
      Provider tokenSource = config.tokenSource;
      // The token provider is built from the parent's token source alone, not from this request's
      // context.
      this.tokenProvider = Providers.singleton(new TokenFactory(tokenSource, 3));
      RequestValueFactory requestValue = new RequestValueFactory(context);
      OptionsValueFactory optionsValue = new OptionsValueFactory(context);
      // These three request-scoped value factories are passed to both the dispatcher and the
      // listener, so those two see the same context.
      FlagsValueFactory flagsValue = new FlagsValueFactory(context);
      DispatcherSource dispatcherSource = DispatcherSources.DEFAULT;
      TaskRunner taskRunner = config.taskRunner;
      Provider contextProvider = config.contextProvider;
      BackgroundSource backgroundSource = background.BackgroundSources.DEFAULT;
      this.outputDispatcher = new OutputDispatcher(dispatcherSource, taskRunner, contextProvider, backgroundSource, requestValue, optionsValue, flagsValue, 1);
      // This one context value factory is shared by the collector, repository, cache store,
      // listener and request builder.
      ContextValueFactory contextValue = new ContextValueFactory(context);
      CollectorSource collectorSource = CollectorSources.DEFAULT;
      this.signalCollector = new SignalCollector(collectorSource, taskRunner, contextValue, backgroundSource, 2);
      Repository repository = new Repository(dispatcherSource, requestValue, taskRunner, config.clockProvider, contextProvider, backgroundSource, contextValue, 1);
      this.repository = repository;
      SchedulerSource schedulerSource = scheduling.SchedulerSources.DEFAULT;
      this.scheduler = new Scheduler(schedulerSource, backgroundSource, taskRunner, 2);
      CacheSource cacheSource = caching.CacheSources.DEFAULT;
      this.cacheStore = new CacheStore(cacheSource, contextValue, 2);
      BackgroundSource sessionSource = SessionBackgroundSources.DEFAULT;
      // The session store uses its own background source rather than the shared one that the other
      // services get.
      this.sessionStore = new SessionStore(sessionSource, contextProvider, taskRunner, 3);
      this.normalizer = new SignalNormalizer();
      StateValueFactory stateValue = new StateValueFactory(context);
      this.listener = new RequestListener(config.clockProvider, stateValue, flagsValue, contextValue, contextProvider);
      this.requestBuilder = new RequestBuilder(contextValue, config.clockProvider, contextProvider);
      RequestBinding binding = new RequestBinding(1, context);
      // The four stage fields must be assigned before the map builder reads them below.
      this.gmsSignals = Providers.singleton(signals.GmsSignalsFactory.INSTANCE);
      this.buildUrl = Providers.singleton(signals.BuildUrlFactory.INSTANCE);
      this.httpSignal = Providers.singleton(HttpSignalFactory.INSTANCE);
      this.preProcess = Providers.singleton(signals.PreProcessFactory.INSTANCE);
      MapFactoryBuilder builder = new MapFactoryBuilder(4);
      builder.put(SignalStage.GMS_SIGNALS, this.gmsSignals);
      builder.put(SignalStage.BUILD_URL, this.buildUrl);
      builder.put(SignalStage.HTTP, this.httpSignal);
      builder.put(SignalStage.PRE_PROCESS, this.preProcess);
      MapFactory stageMap = builder.build();
      // The pipeline receives the request binding, the shared task runner and background source,
      // and the four-entry stage map.
      this.signalSet = Providers.singleton(
         new PipelineFactory(
            binding, config.taskRunner, backgroundSource, stageMap, 0
         )
      );
      // SetFactory gets an empty first list and a second list holding only signalSet, so signalSet
      // must already be assigned here.
      List emptyProviders = Collections.emptyList();
      List providers = new ArrayList<>(1);
      providers.add(this.signalSet);
      SetFactory setFactory = new SetFactory(emptyProviders, providers);
      // Built last because it depends on the set factory and, through it, on signalSet.
      this.bundleSource = Providers.singleton(new BundleFactory(backgroundSource, config.contextProvider, new SignalSetSource(setFactory), 2));
   }

   public final SessionInfo buildSession() {
      TimeSource timeSource = TimeSources.DEFAULT;
      checks.Preconditions.checkNotNull(timeSource);
      // Reads the "ms" extra from the request and normalizes it; a null extras object would throw
      // NullPointerException.
      String msValue = StringChecks.normalize(this.context.request.extras.getString("ms"));
      return new SessionInfo(timeSource, msValue);
   }
}

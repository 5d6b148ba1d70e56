/*
 * Robolectric tests for ServiceContainer and GbidBundleWriter, run so that a working Android
 * Bundle is available. Each container is built from a parent whose token, context and clock
 * providers are lambdas, with the given extras as its request.
 */
package app.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceContainerTest {

   static ServiceContainer container(Bundle extras) {
      ParentComponent parent = new ParentComponent(() -> "token", new TaskRunner(), () -> "context", System::currentTimeMillis);
      return new ServiceContainer(parent, new RequestContext(new RequestParams(extras)));
   }

   @Test
   public void buildSessionHoldsTheNormalizedMsExtra() {
      Bundle extras = new Bundle();
      extras.putString("ms", "ms-123");
      SessionInfo session = container(extras).buildSession();
      assertEquals("ms-123", session.ms);
      assertSame(TimeSources.DEFAULT, session.timeSource);

      // Without an ms extra, the session's ms is the empty string rather than null.
      assertEquals("", container(new Bundle()).buildSession().ms);
   }

   @Test
   public void theServicesShareTheParentsSourcesAndTheStagePipeline() {
      ServiceContainer services = container(new Bundle());
      assertEquals("token", services.tokenProvider.get());
      assertSame(services.config.taskRunner, services.scheduler.taskRunner);
      assertSame(services.outputDispatcher.requestValue, services.repository.requestValue);
      Object pipeline = services.signalSet.get();
      // Two gets return the same object, so the signal set is expected to be built once and kept.
      assertSame(pipeline, services.signalSet.get());
      // The text shows all four stages, each mapped to itself, in the enum's declaration order.
      assertEquals("{GMS_SIGNALS=GMS_SIGNALS, BUILD_URL=BUILD_URL, HTTP=HTTP, PRE_PROCESS=PRE_PROCESS}", pipeline.toString());
      // The bundle source's set must hold that same pipeline map as one of its elements.
      assertTrue(((java.util.Set<?>) services.bundleSource.get()).contains(pipeline));
   }

   @Test
   public void gbidBundleWriterPutsItsFlag() {
      Bundle bundle = new Bundle();
      new GbidBundleWriter(true).writeTo(bundle);
      // writeTo must store the constructor's flag under the key "is_gbid".
      assertTrue(bundle.getBoolean("is_gbid"));
   }
}

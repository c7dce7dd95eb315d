/*
 * Checks that two threads asking at once for a context not yet loaded cause just one
 * initialization. The factory's loader hook is overridden to count calls to initializeMappings and
 * to make each call wait at a two-party barrier before loading. If both requests load in parallel,
 * both reach the barrier and pass at once, giving a count of 2. If the strategy makes the second
 * request wait for the first, the first call times out after one second and loads alone, giving 1.
 */
package com.g1.foundation.resourcelocator.locationstrategy;

import static org.junit.Assert.assertEquals;

import com.g1.foundation.resourcelocator.ResourceLocationStrategy;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceConfigurationLoader;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceMappingInitializer;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.XmlConfigurationLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Requests from several threads through the strategy that the factory builds.
 */
public class DefaultLocationStrategyTest {

   @Test
   public void loadsAContextOnceForConcurrentFirstRequests() throws Exception {
      final AtomicInteger initializations = new AtomicInteger();
      final CyclicBarrier bothLoading = new CyclicBarrier(2);
      final ResourceLocationStrategy strategy = new DefaultLocationStrategyFactory() {
         protected ResourceConfigurationLoader createConfigurationLoader(String extension,
                                                                         String internalFolder,
                                                                         String externalFolder) {
            return new XmlConfigurationLoader(extension, internalFolder, externalFolder) {
               public void initializeMappings(ResourceMappingInitializer initializer,
                                              String resourceContext)
                  throws IOException {
                  initializations.incrementAndGet();
                  // The timeout or broken-barrier exception is swallowed, so loading goes on
                  // either way and only the count decides the test.
                  try {
                     //passes at once only when the other request loads the context too
                     bothLoading.await(1, TimeUnit.SECONDS);
                  } catch (Exception e) {
                  }
                  super.initializeMappings(initializer, resourceContext);
               }
            };
         }
      }.createLocationStrategy();

      Callable request = new Callable() {
         public Object call() throws Exception {
            InputStream stream = strategy.getResourceAsStream("jobs", "greeting");
            stream.close();
            return null;
         }
      };
      // Two pool threads run both requests at the same time; get() rethrows any failure of a
      // request wrapped in an ExecutionException, failing the test.
      ExecutorService threads = Executors.newFixedThreadPool(2);
      Future first = threads.submit(request);
      Future second = threads.submit(request);
      first.get();
      second.get();
      threads.shutdown();

      assertEquals(1, initializations.get());
   }
}

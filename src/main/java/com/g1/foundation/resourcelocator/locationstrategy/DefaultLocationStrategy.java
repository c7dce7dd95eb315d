package com.g1.foundation.resourcelocator.locationstrategy;

import com.g1.foundation.resourcelocator.ResourceLocationException;
import com.g1.foundation.resourcelocator.ResourceLocationStrategy;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceConfigurationLoader;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceConnector;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>DefaultLocationStrategy</code> locates resources based on contexts
 * and uris that are found in configuration files in the classpath
 */
public class DefaultLocationStrategy implements ResourceLocationStrategy {
   private static final Log log = LogFactory.getLog(DefaultLocationStrategy.class);
   /**
    * Holds one delegate per context name, and each is created on first use. The HashMap is not
    * synchronized, so getDelegate is.
    */
   private Map _contexts = new HashMap();
   private ResourceConfigurationLoader _loader;
   private ResourceConnector _internalResourceConnector;
   private ResourceConnector _externalResourceConnector;

/* Constructor */


   //Should only be called by DefaultLocationStrategyFactory
   DefaultLocationStrategy(ResourceConfigurationLoader loader,
        ResourceConnector internalResourceConnector,
        ResourceConnector externalResourceConnector) {

      _loader = loader;
      _internalResourceConnector = internalResourceConnector;
      _externalResourceConnector = externalResourceConnector;
   }

/* Public Methods */


   /**
    * @return InputStream - null if an external resource cannot be connected to
    * @throws java.io.IOException when the resource or the mappings can't be read
    * @throws IllegalArgumentException when the uri hasn't been initialized for
    * the given context
    */
   public InputStream getResourceAsStream(String contextName, String uri)
      throws IOException, ResourceLocationException {

      // Fails with IllegalArgumentException, not a checked exception, when the uri is not declared
      // for the context.
      return getDelegate(contextName).getResourceAsStream(uri);
   }

/* Private Methods */


   //Locates or creates a LocationContextDelegate for this contextName.
   private synchronized LocationContextDelegate getDelegate(String contextName)
      throws IOException {

   LocationContextDelegate delegate =
      (LocationContextDelegate) _contexts.get(contextName);

      // When the delegate constructor throws, nothing is cached, so the next request for that
      // context tries loading again.
      if (delegate == null) {
         //first hit for this context, so create a delegate
         delegate = new LocationContextDelegate(contextName);
         _contexts.put(contextName, delegate);
      }

      return delegate;
   }

/* Private Classes */

   //The implementation for a given context. All maps are initialized for this
   //class; uri to InputStream is not initialized until a specific request is
   // made.
   private class LocationContextDelegate {
      private ResourceMap _resourceMap;
      private String _contextName;

   /* Constructor */


      LocationContextDelegate(String contextName) throws IOException {
         _contextName = contextName;
         _resourceMap = new ResourceMap();
         loadInitialMappingsForContext();
      }

   /* Package Methods */


      //Given a resource uri, this method will return the input stream.
      //It will attempt to update the mappings from the context file and
      // retrieve the uri from one of the following in this order:
      //1) an external resource if an updated external mapping
      // exists for the given uri,
      //2) the initial mapping for the given uri, which is either an
      // external or an internal resource
      //The method falls through to the initial mapping if the updated
      // resource cannot be found. It will return null if an initial external
      // resource cannot be found; a missing internal resource is an error.
      InputStream getResourceAsStream(String resourceUri) throws IOException {
         //first update mappings if necessary - initial mappings are kept,
         // only the updated mappings are reloaded from the context file
         synchronized (_resourceMap) {
            // Only remappings are cleared and reloaded; initial mappings stay exactly as they were
            // loaded the first time.
            if (_loader.shouldUpdateMappings(_contextName)) {
               //new mappings in the context file since it was last reviewed
               //remove the old mappings since some may have been changed
               _resourceMap.clearRemappings();

               //add new ones to the map
               _loader.updateMappings(_resourceMap, _contextName);
            }
         }

         //uri must have one or more mappings for context
         if (!_resourceMap.isUriMappingDeclared(resourceUri)) {
            // Thrown when neither an initial nor an updated mapping exists for the uri in this
            // context.
            throw new IllegalArgumentException("Resource uri '" + resourceUri
                                               + "' has not been initialized "
                                               + "for context '"
                                               + _contextName + "'");
         }

         InputStream resourceStream = null;
         ResourceMap.UpdatedMapping updatedMapping = null;
         synchronized (_resourceMap) {
            updatedMapping = _resourceMap.getUpdatedMapping(resourceUri);
         }

         //try updated external location first (based on this uri)
         if (updatedMapping != null) {
            // A remapped resource is always read through the external connector, even when its
            // initial mapping is internal.
            resourceStream = _externalResourceConnector.connectToResource(updatedMapping.getLocation());
            if (resourceStream == null) {
               log.warn("Cannot connect to external resource '" +
                        updatedMapping.getLocation() + "' mapped to uri '" +
                        resourceUri + "' [UPDATED] - attempting fall-through...");
            }
         }

         //try initial location next (based on this uri) - falls through when
         // unable to connect
         if (resourceStream == null) {
            // Never null here: every declared uri gets an initial mapping when the delegate is
            // built, because updateMapping refuses uris that lack one.
            ResourceMap.InitialMapping initialMapping =
               _resourceMap.getInitialMapping(resourceUri);

            // A missing external resource gives a null result with only a warning, while a missing
            // internal resource below is treated as fatal.
            if (initialMapping.isExternal()) {
               resourceStream = _externalResourceConnector.connectToResource(initialMapping.getLocation());
               if (resourceStream == null) {
                  log.warn("Cannot connect to external resource '" +
                           initialMapping.getLocation() + "' mapped to uri '" +
                           resourceUri + "' [INITIAL] - returning null");
               }
            } else {
               //internal
               resourceStream =
                  _internalResourceConnector.connectToResource(initialMapping.getLocation());
               if (resourceStream == null) {
                  throw new IllegalStateException("Cannot locate internal resource '"
                                                  + initialMapping.getLocation() +
                                                  "' mapped to uri '" +
                                                  resourceUri + "'");
               }
            }
         }

         return resourceStream;
      }

   /* Private Methods */


   //Initializes the mappings from the context file to this map.
      private void loadInitialMappingsForContext() throws IOException {
         _loader.initializeMappings(_resourceMap,
                                    _contextName);
      }
   }
}

package com.g1.foundation.resourcelocator.locationstrategy;

import com.g1.foundation.resourcelocator.ResourceLocationStrategy;
import com.g1.foundation.resourcelocator.ResourceLocationStrategyFactory;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ClasspathResourceConnector;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.FilesystemResourceConnector;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceConfigurationLoader;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.ResourceConnector;
import com.g1.foundation.resourcelocator.locationstrategy.defaultimpl.XmlConfigurationLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <code>DefaultLocationStrategyFactory</code> creates a DefaultLocationStrategy.
 *
 * @see DefaultLocationStrategy
 */
public class DefaultLocationStrategyFactory implements ResourceLocationStrategyFactory{
   private static final String PROPERTIES_FILE_NAME = "default-factory.properties";
   private static final String PROPERTY_INTERNAL_CONTEXT_PARENT_FOLDER =
      "context.parent-folder.internal";
   private static final String PROPERTY_EXTERNAL_CONTEXT_PARENT_FOLDER =
      "context.parent-folder.external";
   private static final String PROPERTY_CONTEXT_FILE_EXTENSION =
      "context.file.extension";
   private static final String PROPERTY_EXTERNAL_RESOURCE_ROOT =
      "resource-root.external";

   /**
    * @return ResourceLocationStrategy strategy location factory - never null
    * @throws IOException if anything goes wrong
    */
   public ResourceLocationStrategy createLocationStrategy()
      throws IOException {

      // Every key is fetched through getEssentialProperty, so a missing key fails here with
      // IllegalStateException before any object is built.
      Properties props = getFactoryProperties();
      
      //create the various implementations defaulted to those found in this class
      ResourceConfigurationLoader configLoader =
         createConfigurationLoader(getEssentialProperty(props, PROPERTY_CONTEXT_FILE_EXTENSION),
                                   getEssentialProperty(props, PROPERTY_INTERNAL_CONTEXT_PARENT_FOLDER),
                                   getEssentialProperty(props, PROPERTY_EXTERNAL_CONTEXT_PARENT_FOLDER));
      ResourceConnector internalResourceConnector = createInternalResourceConnector();
      ResourceConnector externalResourceConnector =
         createExternalResourceConnector(getEssentialProperty(props, PROPERTY_EXTERNAL_RESOURCE_ROOT));

      //create the Strategy
      return createStrategy(configLoader,
         internalResourceConnector,
         externalResourceConnector);
   }

   /* Protected methods */

   //This allows subclasses to override if they require a different properties file.
   protected Properties getFactoryProperties() throws IOException {
      Properties props = new Properties();
      // A relative name resolves against getClass(), which is the subclass's package when this
      // factory is subclassed. A missing file gives a null stream to load, and that fails at
      // runtime, not as an IOException.
      try (InputStream propertyStream = getClass().getResourceAsStream(PROPERTIES_FILE_NAME)) {
         props.load(propertyStream);
      }
      
      return props;
   }

   //This allows subclasses to override if needed
   protected ResourceConfigurationLoader createConfigurationLoader(String resourceContextFileExtension,
                                                                   String internalContextParentFolder,
                                                                   String externalContextParentFolder) {
      return new XmlConfigurationLoader(resourceContextFileExtension,
                                        internalContextParentFolder,
                                        externalContextParentFolder);
   }
   
   protected ResourceConnector createInternalResourceConnector() {
      return new ClasspathResourceConnector();
   }

   //This allows subclasses to override the External Resource Connector
   //if needed.
   protected ResourceConnector createExternalResourceConnector(String externalResourceRoot) {
      return new FilesystemResourceConnector(externalResourceRoot);
   }

   //This allows subclasses to override if needed
   protected ResourceLocationStrategy createStrategy(ResourceConfigurationLoader configLoader,
                                                     ResourceConnector internalResourceConnector,
                                                     ResourceConnector externalResourceConnector) {
      // The strategy's constructor is package-private, so only code in this package can build it
      // directly; subclasses in other packages must go through this method.
      return new DefaultLocationStrategy(configLoader,
                                         internalResourceConnector,
                                         externalResourceConnector);
   }

   /* Private Methods */

   //Nothing in the properties file is optional, if the property is null
   //there is a problem with the file location or content!
   private static String getEssentialProperty(Properties props,
                                                     String propertyName) {
      // An empty value is accepted; only an absent key fails.
      String propertyValue = props.getProperty(propertyName);
      if (propertyValue == null) {
         throw new IllegalStateException("Property " + propertyName
                                         + " in " + PROPERTIES_FILE_NAME
                                         + " must be set!");
      }
      return propertyValue;
   }
}

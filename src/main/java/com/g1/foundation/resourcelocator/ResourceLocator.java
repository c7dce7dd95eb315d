package com.g1.foundation.resourcelocator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <code>ResourceLocator</code> locates resources for a given uri based on the
 * contextName.
 */
public final class ResourceLocator {
   private static final String PROPERTIES_FILE_NAME =
      "resource-locator.properties";
   private static final String PROPERTY_FACTORY_CLASS = "strategy-factory.class";
   /**
    * Built once during class initialization; if building it throws, the class fails to initialize
    * and every later use of ResourceLocator fails too.
    */
   private static ResourceLocationStrategy _locationStrategy =
      createLocationStrategy();

   /**
    * This method gets an input stream for the given uri and context name,
    * using the configured location strategy.
    *
    * @param contextName context name - required
    * @param uri uri - required
    * @return InputStream - may be null if the strategy cannot connect to the
    * resource
    * @throws java.io.IOException when the resource cannot be read
    * @throws ResourceLocationException when the resource is not resolved to
    * anything because of an internal problem
    */
   public static InputStream getResourceAsStream(String contextName, String uri)
      throws IOException, ResourceLocationException {

      return _locationStrategy.getResourceAsStream(contextName, uri);
   }

   //Instantiates the factory as defined in the ResourceLocator properties.
   //If the line fails, a fatal exception will be thrown.
   private static ResourceLocationStrategy createLocationStrategy() {
      ResourceLocationStrategyFactory factory = null;

      Properties properties = new Properties();
      // The name has no leading slash, so it is looked up next to this class's package, not at the
      // classpath root.
      try (InputStream propertyStream =
              ResourceLocator.class.getResourceAsStream(PROPERTIES_FILE_NAME)) {
         // A missing properties file gives a null stream here, and that surfaces as a runtime
         // failure, not as the IOException handled below.
         properties.load(propertyStream);

      } catch (IOException e) {
         throwIllegalStateException("Couldn't read factory.properties", e);
      }

      String factoryClassName = properties.getProperty(PROPERTY_FACTORY_CLASS);
      try {
         // A missing strategy-factory.class key gives a null name, which Class.forName rejects
         // with a runtime exception that none of the catches below handle.
         Class factoryClass = Class.forName(factoryClassName);
         // The class must have an accessible no-arg constructor and must implement
         // ResourceLocationStrategyFactory, otherwise the cast fails.
         factory = (ResourceLocationStrategyFactory) factoryClass.newInstance();

         return factory.createLocationStrategy();

      } catch (ClassNotFoundException e) {
         throwIllegalStateException("Couldn't load ResourceLocationStrategyFactory class "
                                    + factoryClassName,
                                    e);

      } catch (IllegalAccessException e) {
         throwIllegalStateException("Couldn't access ResourceLocationStrategyFactory class "
                                    + factoryClassName,
                                    e);

      } catch (InstantiationException e) {
         throwIllegalStateException("Couldn't instantiate ResourceLocationStrategyFactory class "
                                    + factoryClassName,
                                    e);

      } catch (IOException e) {
         throwIllegalStateException("Couldn't create ResourceLocationStrategy instance",
                                    e);
      }

      // Never reached, because every catch above throws; it is needed only to satisfy the
      // compiler.
      return null;
   }


   /**
    * Shared by every failure during setup so that each is reported as an IllegalStateException
    * that keeps the original cause.
    */
   private static void throwIllegalStateException(String message, Exception cause)
      throws IllegalStateException {

      IllegalStateException ise = new IllegalStateException(message);
      ise.initCause(cause);

      throw ise;
   }


   /**
    * ctor. not used.
    */
   private ResourceLocator() {
   }
}

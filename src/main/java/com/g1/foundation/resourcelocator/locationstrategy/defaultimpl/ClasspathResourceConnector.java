package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>ClasspathResourceConnector</code> uses the classloader of this class to find resources.
 */
public class ClasspathResourceConnector implements ResourceConnector{
   /**
    *
    * @param path this is the classpath relative path, relative from the classloader's root
    * @return InputStream or null if not found
    * @throws IOException if the resource is unavailable
    */
   public InputStream connectToResource(String path) throws IOException {
      // Paths are resolved from the classloader root, so a leading slash is not stripped and
      // usually makes the lookup fail.
      return getClass().getClassLoader().getResourceAsStream(path);
   }
}

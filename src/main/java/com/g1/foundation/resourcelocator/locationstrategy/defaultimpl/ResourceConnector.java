package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>ResourceConnector</code> connects to the resource at the given path
 */
public interface ResourceConnector {

   /**
    * This method will load the resource specified in the path and return it
    * or null if not found.
    *
    * @param path the expected path to the resource
    * @return InputStream or null if not found
    * @throws java.io.IOException if the resource is unavailable
    */
   public InputStream connectToResource(String path) throws IOException;
}

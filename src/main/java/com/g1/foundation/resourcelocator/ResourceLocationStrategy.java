package com.g1.foundation.resourcelocator;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>ResourceLocationStrategy</code> provides methods for obtaining an
 * InputStream from a resource identifier.
 */
public interface ResourceLocationStrategy {

   /**
    * Given a context name and a resource uri, return an InputStream with that
    * resource. It is the responsibility of the implementing class to ensure
    * that the stream is readable from the time it has been returned.
    */
   public InputStream getResourceAsStream(String contextName, String uri)
         throws IOException, ResourceLocationException;
}

package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <code>FilesystemResourceConnector</code> uses the external resource root and
 * the given path to build a filesystem path to load the resource.
 */

public class FilesystemResourceConnector implements ResourceConnector {
   private File _externalRoot;

   public FilesystemResourceConnector(String externalRoot) {
      //substitute the system variable value for the name specified in the file location
      externalRoot =
         PropertyUtilities.substitutePropertyValues(PropertyUtilities.AVAILABLE_SYSTEM_PROPERTIES,
                                                     externalRoot);
      // Placeholders whose property is not allowed stay in the text as written, so the root may
      // still contain them.
      _externalRoot = new File(externalRoot);
   }

   /**
    * This method loads the resource specified in the path and returns it
    * or null if not found.
    *
    * @param path the path to the resource, relative from the external
    * resource root
    * @return InputStream or null if not found
    * @throws java.io.IOException if the resource is unavailable
    */
   public InputStream connectToResource(String path) throws IOException {
      // The path is not checked, so ".." parts or an absolute path can resolve outside the root.
      File f = new File(_externalRoot, path);

      InputStream resourceStream = null;
      // A directory also passes exists(), and then FileInputStream throws instead of this method
      // returning null.
      if (f.exists()) {
         resourceStream = new FileInputStream(f);
      }

      return resourceStream;
   }
}

package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.io.IOException;

/**
 * <code>ResourceConfigurationLoader</code> provides methods for locating and
 * loading configuration files for each resource context so that the uris can be
 * initialized.
 */
public interface ResourceConfigurationLoader {

   /**
    * This method will return true if there is a resource configuration file
    * for this context and this file has either been modified or has not
    * been reviewed since any modifications.
    */
   public boolean shouldUpdateMappings(String resourceContext);

   /**
    * This method will add the initial mappings for this resource context.
    */
   public void initializeMappings(ResourceMappingInitializer initializer,
                                  String resourceContext)
      throws IOException;

   /**
    * This method will add any updated mappings for this resource context.
    * << This method is used **after** initial load >>
    */
   public void updateMappings(ResourceMappingUpdater updater,
                              String resourceContext)
      throws IOException;
}

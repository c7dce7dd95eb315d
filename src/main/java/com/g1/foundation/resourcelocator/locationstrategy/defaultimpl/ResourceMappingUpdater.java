package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

/**
 * <code>ResourceMappingUpdater</code> takes the updated mappings of a resource
 * context, after its initial mappings are in place.
 */
public interface ResourceMappingUpdater {

   /**
    * This method remaps a declared uri to an external resource.
    *
    * @param uri uri used by the application to identify a resource
    * @param location path to updated resource
    * @throws ResourceMappingException if the uri cannot be remapped
    */
   public void updateMapping(String uri,
                             String location)
      throws ResourceMappingException;
}

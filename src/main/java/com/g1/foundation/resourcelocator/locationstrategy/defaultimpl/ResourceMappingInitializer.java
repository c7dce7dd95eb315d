package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

/**
 * <code>ResourceMappingInitializer</code> takes the initial mappings declared
 * for a resource context.
 */
public interface ResourceMappingInitializer {

   /**
    * This method adds an initial mapping of the uri to a classpath resource.
    *
    * @param uri uri used by the application to identify a resource
    * @param isFinal indicator that this mapping cannot be changed
    * @param relativePath path to resource relative to class path
    * @throws ResourceMappingException if this uri has already been initialized
    */
   public void initializeInternalMapping(String uri,
                                         boolean isFinal,
                                         String relativePath)
      throws ResourceMappingException;

   /**
    * This method adds an initial mapping of the uri to an external resource.
    *
    * @param uri uri used by the application to identify a resource
    * @param externalPath path to resource on filesystem
    * @throws ResourceMappingException if this uri has already been initialized
    */
   public void initializeExternalMapping(String uri,
                                         String externalPath)
      throws ResourceMappingException;
}

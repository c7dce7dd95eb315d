package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>ResourceMap</code> locates resources based on uris that are initialized in the given map
 */
public class ResourceMap implements ResourceMappingInitializer,
                                    ResourceMappingUpdater {
   /**
    * Keyed by uri. One entry holds at most one initial mapping and at most one updated mapping.
    * Not synchronized, so callers lock on the map.
    */
   private Map _entries = new HashMap();

/* Constructor */

   public ResourceMap() {
   }

/* public Methods */

   /**
    *
    * @param uri uri used by the application to identify a resource
    * @param isFinal indicator that this mapping cannot be changed
    * @param relativePath path to resource relative to class path
    * @throws ResourceMappingException if this uri has already been initialized
    * for this context
    */
   public void initializeInternalMapping(String uri,
                                         boolean isFinal,
                                         String relativePath)
      throws ResourceMappingException {

      // Internal mappings may be final; external initial mappings never are.
      addInitialMapping(uri, false, isFinal, relativePath);
   }

   /**
    *
    * @param uri uri used by the application to identify a resource
    * @param externalPath path to resource on filesystem
    * @throws ResourceMappingException if this uri has already been initialized
    * for this context
    */
   public void initializeExternalMapping(String uri,
                                         String externalPath)
      throws ResourceMappingException {

      addInitialMapping(uri, true, false, externalPath);
   }

   /**
    * Updates the location for a resource. The uri must exist as an
    * existing initial mapping.
    *
    * @param uri uri used by the application to identify a resource
    * @param location path to updated resource
    * @throws ResourceMappingException if this uri has already been updated for this
    * context or if the uri has not been declared yet or if the uri initial
    * mapping is marked as final
    */
   public void updateMapping(String uri,
                             String location)
      throws ResourceMappingException {
      // Looked up without creating, so a rejected update of an undeclared uri leaves no entry.
      Entry entry = (Entry) _entries.get(uri);

      InitialMapping initialMapping = (entry == null) ? null : entry.getInitialMapping();
      if (initialMapping == null) {
         throw new ResourceMappingException("No resource initially declared for '"
                                            + uri + "'");
      }

      //if this mapping is final, it cannot be updated
      if (entry.isInitialMappingFinal()) {
         throw new ResourceMappingException("Resource uri '" + uri
                                            + "' has FINAL mapping to '"
                                            + initialMapping.getLocation() + "'");
      }

      //only one updated mapping is allowed
      UpdatedMapping updatedMapping = entry.getUpdatedMapping();
      // A second remap in the same load is rejected; clearRemappings must run before a reload.
      if (updatedMapping != null) {
         throw new ResourceMappingException("Resource uri '" + uri
                                            + "' has already been remapped to '"
                                            + updatedMapping.getLocation() + "'");
      }

      //set the mapping
      updatedMapping = new UpdatedMapping(uri, location);
      entry.setUpdatedMapping(updatedMapping);
   }

   /**
    *
    * @param uri uri used by the application to identify a resource
    * @return isUriMappingDeclared determines if this uri has been initialized
    * for this context
    */
   public boolean isUriMappingDeclared(String uri) {
      return _entries.containsKey(uri);
   }

    /**
    * @param uri uri from context file
    * @return the initial mapping for this uri
    * @throws IllegalArgumentException when the uri has not been mapped
    */
   public InitialMapping getInitialMapping(String uri) {
      return getEntry(uri, false).getInitialMapping();
   }

   /**
    * @param uri uri from context file
    * @return the updated mapping for this uri; null if none
    * @throws IllegalArgumentException when the uri has not been mapped
    */
   public UpdatedMapping getUpdatedMapping(String uri) {
      return getEntry(uri, false).getUpdatedMapping();
   }

   /**
    * Removes all updated mappings for any resource URI.
    */
   public void clearRemappings() {
      // Keeps every entry and its initial mapping; only remappings are dropped.
      Iterator iterator = _entries.values().iterator();
      while (iterator.hasNext()) {
         Entry entry = (Entry) iterator.next();
         entry.setUpdatedMapping(null);
      }
   }

/* Private Methods */

   //This method will add an initial mapping to a resource.
   //If the resource already has an initial mapping, it will not update.
   //@throws ResourceMappingException when the uri is already initialized for this context.
   private void addInitialMapping(String uri,
                                  boolean isExternal,
                                  boolean isFinal,
                                  String path)
      throws ResourceMappingException {

      // The entry is created before the duplicate check; a duplicate leaves the existing entry
      // unchanged.
      Entry entry = getEntry(uri, true);

      InitialMapping initialMapping = entry.getInitialMapping();
      // A uri may be initialized once, as either internal or external, and a second declaration is
      // rejected.
      if (initialMapping != null) {
         throw new ResourceMappingException("Resource '" + uri
                                            + "' already has initial "
                                            + (initialMapping.isExternal() ? "external" : "internal")
                                            + " mapping to '" + initialMapping.getLocation()
                                            + "'");
      }

      initialMapping = new InitialMapping(uri, isExternal, path);
      entry.setInitialMapping(isFinal, initialMapping);
   }

   //This method returns a resource for a given uri.
   //@throws IllegalArgumentException when the uri has not been mapped
   private Entry getEntry(String uri, boolean shouldCreateIfNoneFound) {
      Entry entry = (Entry) _entries.get(uri);

      // Creating on lookup is only for writes; reads pass false so that an unknown uri fails
      // loudly.
      if (entry == null && shouldCreateIfNoneFound) {
         entry = new Entry();
         _entries.put(uri, entry);

      } else if (entry == null && !shouldCreateIfNoneFound) {
         throw new IllegalArgumentException("Uri " + uri + " has not been mapped.");
      }

      return entry;
   }

/* private static classes */

   private static class Entry {
      private boolean _isInitialMappingFinal;
      private InitialMapping _initialMapping;
      private UpdatedMapping _updatedMapping;

   /* Constructor */

      public Entry() {
      }

   /* public methods */
      public InitialMapping getInitialMapping() {
         return _initialMapping;
      }

      public UpdatedMapping getUpdatedMapping() {
         return _updatedMapping;
      }

      public boolean isInitialMappingFinal() {
         return _isInitialMappingFinal;
      }

      public void setInitialMapping(boolean isFinal,
                                    InitialMapping initialMapping) {
         // The final flag is kept on the entry rather than on the mapping, so it applies only to
         // the initial mapping.
         _isInitialMappingFinal = isFinal;
         _initialMapping = initialMapping;
      }

      public void setUpdatedMapping(UpdatedMapping updatedMapping) {
         _updatedMapping = updatedMapping;
      }
   }

   /**
    * <code>InitialMapping</code> represents a mapping for a uri specified in
    * the context file.
    */
   public static class InitialMapping {
      private String _uri;
      private boolean _isExternal;
      private String _location;

   /* Constructor - package protected*/

      InitialMapping(String uri, boolean isExternal, String location) {
         setUri(uri);
         setIsExternal(isExternal);
         setLocation(location);
      }

   /* public methods */

      public String getUri() {
         return _uri;
      }

      public boolean isExternal() {
         return _isExternal;
      }

      public String getLocation() {
         return _location;
      }

   /* private methods */

      private void setUri(String uri) {
         _uri = uri;
      }

      private void setIsExternal(boolean isExternal) {
         _isExternal = isExternal;
      }

      private void setLocation(String location) {
         _location = location;
      }
   }

   /**
    * <code>UpdatedMapping</code> represents an updated mapping for a uri
    * specified in the context file.
    */
   public static class UpdatedMapping {
      private String _uri;
      private String _location;

   /* Constructor - package protected*/

      UpdatedMapping(String uri, String location) {
         setUri(uri);
         setLocation(location);
      }

   /* public methods */

      public String getUri() {
         return _uri;
      }

      public String getLocation() {
         return _location;
      }

   /* private methods */

      private void setUri(String uri) {
         _uri = uri;
      }

      private void setLocation(String location) {
         _location = location;
      }
   }
}

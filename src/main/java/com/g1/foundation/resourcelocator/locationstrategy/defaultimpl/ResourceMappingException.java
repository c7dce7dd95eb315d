package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import com.g1.foundation.resourcelocator.ResourceLocationException;

/**
 * <code>ResourceMappingException</code> A checked exception for any problems
 * encountered when mapping a resource uri.
 */
public class ResourceMappingException extends ResourceLocationException {

   /**
    * no-arg constructor. use sparingly.
    */
   public ResourceMappingException() {
      super();
   }

   /**
    * standard exception constructor.
    */
   public ResourceMappingException(String s) {
      // The only constructor without a cause; ResourceMappingException offers no constructor that
      // takes a cause.
      super(s);
   }
}

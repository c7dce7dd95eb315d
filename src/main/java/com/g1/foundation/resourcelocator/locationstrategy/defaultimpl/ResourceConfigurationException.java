package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import com.g1.foundation.resourcelocator.ResourceLocationException;

/**
 * <code>ResourceConfigurationException</code> A checked exception for any problems
 * encountered when loading a context configuration file.
 */
public class ResourceConfigurationException extends ResourceLocationException {

   /**
    * no-arg constructor. use sparingly.
    */
   public ResourceConfigurationException() {
      // Calls the no-arg ResourceLocationException constructor, so the message and cause are both
      // null.
      super();
   }

   /**
    * standard exception constructor.
    */
   public ResourceConfigurationException(String s) {
      super(s);
   }

   /**
    * wrapping exception.
    */
   public ResourceConfigurationException(Throwable cause) {
      // The message is taken from the cause's message, or left null when the cause is null.
      super(cause);
   }

   /**
    * full constructor for wrapping another exception.
    */
   public ResourceConfigurationException(String message, Throwable cause) {
      // The message is kept as given and not derived from the cause.
      super(message, cause);
   }
}

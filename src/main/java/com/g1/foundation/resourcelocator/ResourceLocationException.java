package com.g1.foundation.resourcelocator;

import java.io.IOException;

/**
 * <code>ResourceLocationException</code> A checked exception for any problems
 * encountered when attempting to locate a resource.
 */
public class ResourceLocationException extends IOException {

   /**
    * no-arg constructor. use sparingly.
    */
   public ResourceLocationException() {
      super();
   }

   /**
    * standard exception constructor.
    */
   public ResourceLocationException(String s) {
      super(s);
   }

   /**
    * wrapping exception.
    */
   public ResourceLocationException(Throwable cause) {
      // The message is copied from the cause so callers that only read getMessage still see the
      // underlying problem; a null cause leaves the message null.
      super(cause == null ? null : cause.getMessage());
      // initCause may be called only once per throwable, so no constructor here may call it again.
      initCause(cause);
   }

   /**
    * full constructor for wrapping another exception.
    */
   public ResourceLocationException(String message, Throwable cause) {
      super(message);
      initCause(cause);
   }
}

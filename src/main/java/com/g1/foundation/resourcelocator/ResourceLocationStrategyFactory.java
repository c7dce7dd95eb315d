package com.g1.foundation.resourcelocator;

import java.io.IOException;

/**
 * <code>ResourceLocationStrategyFactory</code> provides a method for creating
 * a ResourceLocationStrategy.
 *
 * @see com.g1.foundation.resourcelocator.ResourceLocationStrategy
 */
public interface ResourceLocationStrategyFactory {

   /**
    * This method creates a new instance of a ResourceLocationStrategy.
    *
    *  @return ResourceLocationStrategy strategy location factory - never null
    *  @throws IOException if anything goes wrong
    */
   public ResourceLocationStrategy createLocationStrategy() throws IOException;
}

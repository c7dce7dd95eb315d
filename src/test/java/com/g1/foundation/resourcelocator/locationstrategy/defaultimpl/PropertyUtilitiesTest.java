/*
 * Checks the placeholder rules against a local Properties rather than the system properties, so
 * the results don't depend on the machine.
 */
package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

/**
 * The rules of the ${property-name} placeholders in the settings.
 */
public class PropertyUtilitiesTest {
   private static final Properties PROPERTIES = new Properties();

   static {
      PROPERTIES.setProperty("g1.server.modules.dir", "/srv/modules");
   }

   @Test
   public void substitutesASetPropertyAndKeepsAnUnknownOneAsWritten() {
      // Spaces inside the braces are ignored when the name is looked up, and an unset name is left
      // as the placeholder text.
      assertEquals("/srv/modules/contexts/${unknown}",
                   PropertyUtilities.substitutePropertyValues(PROPERTIES,
                                                              "${ g1.server.modules.dir }/contexts/${unknown}"));
   }

   @Test
   public void findsUndefinedProperties() {
      // True when at least one placeholder names an unset property; a path whose placeholders are
      // all set gives false.
      assertTrue(PropertyUtilities.containsUndefinedProperties(PROPERTIES,
                                                               "${g1.server.modules.dir}/${unknown}"));
      assertFalse(PropertyUtilities.containsUndefinedProperties(PROPERTIES,
                                                                "${g1.server.modules.dir}/contexts"));
   }
}

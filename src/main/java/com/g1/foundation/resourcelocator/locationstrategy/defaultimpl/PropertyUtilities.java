package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>PropertyUtilities</code> provides Methods for managing properties used in the context locator file.
 * This class assumes properties are specified in the format ${<em>property-name</em>}
 */
public final class PropertyUtilities {
   //This list of system properties used the contexts - anything not
   // in this list is not recognized
   public static final Properties AVAILABLE_SYSTEM_PROPERTIES =
      getAvailableSystemProperties();

   /**
    * This is the system property key used to identify the file location of the
    * server modules directory.
    */
   private static final String PROPERTY_ENTERPRISE_SERVER_MODULES_DIR =
      "g1.server.modules.dir";

   /**
    * This is the regular expression used to identify system properties in the context file.
    * System properties are specified in the form ${property-name}
    */
   private static final Pattern SYSTEM_PROPERTY_REGEX_PATTERN =
      Pattern.compile("\\$\\{\\s*([^}]|([^}\\s][^}]*[^}\\s]))\\s*\\}");

   /**
    * ctor - this class should not be instantiated.
    */
   private PropertyUtilities() {
   }
   
   /**
    * This method will compare the set of allowed keys with the provided string and will
    * return true if any keys in the text are not found in the list.
    * @param props the list of allowable property keys, provided as a String Properties map -
    * may be empty but never null
    * @param text the string to be checked for property substitution variables - required,
    * never null
    * @return true if any property variables are found in the text that are not in the map
    * of allowable properties
    */
   public static boolean containsUndefinedProperties(Properties props, String text) {
      // Stops at the first unknown placeholder. With no placeholders at all, the result is false.
      boolean containsUndefinedProperty = false;
      Matcher matcher = SYSTEM_PROPERTY_REGEX_PATTERN.matcher(text);
      while(matcher.find() && !containsUndefinedProperty) {
         //if the property is not allowed, the property returned is null
         containsUndefinedProperty = (props.getProperty(matcher.group(1)) == null);
      }
      return containsUndefinedProperty;
   }
   
   /**
    * This method will substitute the string value of a system property for its name specified in the
    * given string. Only property values found in the props variable that match eligible system variables
    * in the text string will be substituted, all others will be ignored.
    *
    * @param props the list of allowable property keys, provided as a String Properties map -
    * may be empty but never null
    * @param text the text for property substitution variables - required
    * @return String the updated text with any system variables found in the originating text
    * replaced with the corresponding value from the Properties variable - if no substitution was performed,
    * will return the original string - required, never null
    */
   public static String substitutePropertyValues(Properties props, String text) {
      Matcher matcher = SYSTEM_PROPERTY_REGEX_PATTERN.matcher(text);

      //substitute the system variable value for the name to create new value
      StringBuffer updatedText = new StringBuffer();
      // Example: with dir=/srv, "${dir}/x/${y}" becomes "/srv/x/${y}", since the unknown
      // placeholder is kept as written.
      while (matcher.find()) {
         String matchedText = matcher.group();
         String propertyName = matcher.group(1);

         String propertyValue = props.getProperty(propertyName);
         if (propertyValue == null) {
            //there is no property with this name, so ignore it
            matcher.appendReplacement(updatedText, "");
            updatedText.append(matchedText);
            continue;
         }
         //the value is inserted literally, so backslashes and dollar signs are kept
         matcher.appendReplacement(updatedText, Matcher.quoteReplacement(propertyValue));
      }
      matcher.appendTail(updatedText);

      return updatedText.toString();
   }
   
   /**
    * Gets a Properties object with all the system properties that are allowed
    * to be used in the resource context file.
    * @returns the available system properties.
    */
   private static Properties getAvailableSystemProperties() {
      Properties props = new Properties();
   
      // Only this one system property is offered for substitution, and only when it is set when
      // the class loads.
      if (System.getProperty(PROPERTY_ENTERPRISE_SERVER_MODULES_DIR) != null) {
         props.put(PROPERTY_ENTERPRISE_SERVER_MODULES_DIR, System.getProperty(PROPERTY_ENTERPRISE_SERVER_MODULES_DIR));
      }
   
   
      return props;
   }
}

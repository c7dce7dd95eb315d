package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>AbstractXmlMappingHandler</code> provides common functionality to any
 * XML resource mapping file parser. Subclasses only need to implement the
 * <code>mappingFound</code> methods.
 */
abstract class AbstractXmlMappingHandler extends DefaultHandler {
   //this is the internal resource declaration node in the XML file
   //it is necessary to declare a mapping for the given uri
   private static final String XML_ELEMENT_INTERNAL_RESOURCE_MAPPING = "internal-resource";

   //this is the external resource declaration node in the XML file
   private static final String XML_ELEMENT_EXTERNAL_RESOURCE_MAPPING = "external-resource";

   //the uri must be included with every type of resource mapping
   private static final String XML_ATTRIBUTE_RESOURCE_URI = "uri";

   //this is the final boolean that determines if the mapping can be updated
   private static final String XML_ATTRIBUTE_RESOURCE_FINAL = "final";

   //this is the location of the resource (file or class)
   private static final String XML_ATTRIBUTE_RESOURCE_RELATIVE_PATH = "relative-path";

   private static final Log log = LogFactory.getLog(AbstractXmlMappingHandler.class);
   private String _inputLocationName;

   public void setInputLocationName(String locationName) {
      _inputLocationName = locationName;
   }

   public String getInputLocationName() {
      return _inputLocationName;
   }

   /* To override methods in DefaultHandler */
   public void startElement(String uri,
                            String localName,
                            String qName,
                            Attributes attributes) throws SAXException {
      try {
         // The match uses localName, so the parser must be namespace-aware; otherwise localName
         // may be empty and no mapping is ever found.
         if (localName.equals(XML_ELEMENT_INTERNAL_RESOURCE_MAPPING)) {
            String resourceUri = getAttribute(attributes, XML_ATTRIBUTE_RESOURCE_URI);
            // Only the text "true" in any letter case counts as final; a missing, empty or
            // misspelled attribute means not final.
            boolean isFinal = Boolean.valueOf(getAttribute(attributes, XML_ATTRIBUTE_RESOURCE_FINAL));
            String resourceRelativePath = getAttribute(attributes, XML_ATTRIBUTE_RESOURCE_RELATIVE_PATH);
            // A mapping error is wrapped in a SAXException so it can pass through the parser,
            // which stops the parse.
            internalMappingFound(resourceUri, isFinal, resourceRelativePath);

         } else if (localName.equals(XML_ELEMENT_EXTERNAL_RESOURCE_MAPPING)) {
            String resourceUri = getAttribute(attributes,XML_ATTRIBUTE_RESOURCE_URI);
            String resourceRelativePath = getAttribute(attributes, XML_ATTRIBUTE_RESOURCE_RELATIVE_PATH);
            // External mappings carry no final flag; the subclass decides how the mapping is
            // applied.
            externalMappingFound(resourceUri, resourceRelativePath);
         }

      } catch (ResourceMappingException e) {
         throw new SAXException(e);
      }
   }

   public void warning(SAXParseException e) {
      log.warn(getLogMessage(e));
   }

   public void error(SAXParseException e) {
      log.error(getLogMessage(e));
   }

   /**
    * Only logs the error; the parser itself decides whether to stop after a fatal error.
    */
   public void fatalError(SAXParseException e) {
      log.fatal(getLogMessage(e));
   }

   /* Protected methods */
   protected abstract void internalMappingFound(String uri, boolean isFinal, String relativePath)
      throws ResourceMappingException;

   protected abstract void externalMappingFound(String uri, String relativePath)
      throws ResourceMappingException;

   /* Private Methods */
   private String getLogMessage(Exception e) {
      return "While parsing resource mappings file '"
             + _inputLocationName + "' - " + e.getMessage();
   }

   private String getAttribute(Attributes attributes, String localName) {
      // Attributes are looked up with an empty namespace URI, so namespaced attributes are not
      // seen.
      String value = attributes.getValue("", localName);
      // A missing attribute becomes an empty string rather than null, so subclasses get "" for an
      // absent uri or path.
      if (value == null) {
         value = "";
      }
      return value.trim();
   }
}

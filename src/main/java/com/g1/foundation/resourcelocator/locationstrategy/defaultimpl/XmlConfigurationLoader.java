package com.g1.foundation.resourcelocator.locationstrategy.defaultimpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * <code>XmlConfigurationLoader</code> loads the mappings of a resource context
 * from XML context files: the initial mappings from the internal context file
 * on the classpath, the updated mappings from the external context file on the
 * filesystem.
 */
public class XmlConfigurationLoader implements ResourceConfigurationLoader {
   private String _contextFileExtension;
   private String _internalContextParentFolder;
   //null when the external folder names a property that isn't set
   private File _externalContextParentFolder;
   /**
    * Keyed by context name: the last-modified time of the external context file when it was
    * last read. Synchronized, as the strategy locks each context apart.
    */
   private Map _lastModifiedTimes = Collections.synchronizedMap(new HashMap());

/* Constructor */

   /**
    * @param contextFileExtension extension of every context file, such as ".xml"
    * @param internalContextParentFolder classpath folder of the internal context files
    * @param externalContextParentFolder filesystem folder of the external context files,
    * which may name the available system properties as ${property-name}
    */
   public XmlConfigurationLoader(String contextFileExtension,
                                 String internalContextParentFolder,
                                 String externalContextParentFolder) {
      _contextFileExtension = contextFileExtension;
      _internalContextParentFolder = internalContextParentFolder;
      // When the folder names a property that isn't set, the external folder stays null and
      // shouldUpdateMappings is always false, so only the internal mappings are used.
      if (!PropertyUtilities.containsUndefinedProperties(PropertyUtilities.AVAILABLE_SYSTEM_PROPERTIES,
                                                         externalContextParentFolder)) {
         _externalContextParentFolder =
            new File(PropertyUtilities.substitutePropertyValues(PropertyUtilities.AVAILABLE_SYSTEM_PROPERTIES,
                                                                externalContextParentFolder));
      }
   }

/* Public Methods */

   /**
    * @return true when the external context file exists and was modified since
    * it was last read for this context, or was never read
    */
   public boolean shouldUpdateMappings(String resourceContext) {
      File contextFile = getExternalContextFile(resourceContext);

      // A context never read has no stored time, so equals against null is false and the file is
      // read. Any change of time triggers a read, an earlier one too, since equality is tested
      // rather than order.
      return contextFile != null && contextFile.exists()
             && !Long.valueOf(contextFile.lastModified()).equals(_lastModifiedTimes.get(resourceContext));
   }

   /**
    * Reads the internal context file from the classpath.
    *
    * @throws ResourceConfigurationException when the context has no file, the
    * file doesn't parse or a mapping is refused
    */
   public void initializeMappings(final ResourceMappingInitializer initializer,
                                  String resourceContext)
      throws IOException {

      // With folder "resource-contexts", context "jobs" and extension ".xml" this gives
      // "resource-contexts/jobs.xml".
      String contextPath = _internalContextParentFolder + "/" + resourceContext
                           + _contextFileExtension;
      InputStream contextStream = new ClasspathResourceConnector().connectToResource(contextPath);
      if (contextStream == null) {
         throw new ResourceConfigurationException("Cannot find context file '" + contextPath
                                                  + "' for context '" + resourceContext + "'");
      }

      // Each mapping reaches the initializer as the parser meets its element, so one that is
      // refused stops the parse after the earlier ones were taken.
      parse(contextStream, contextPath, new AbstractXmlMappingHandler() {
         protected void internalMappingFound(String uri, boolean isFinal, String relativePath)
            throws ResourceMappingException {
            initializer.initializeInternalMapping(uri, isFinal, relativePath);
         }

         protected void externalMappingFound(String uri, String relativePath)
            throws ResourceMappingException {
            initializer.initializeExternalMapping(uri, relativePath);
         }
      });
   }

   /**
    * Reads the external context file, whose elements may only remap uris to
    * external resources. Called when shouldUpdateMappings is true.
    *
    * @throws ResourceConfigurationException when the file doesn't parse or a
    * mapping is refused
    */
   public void updateMappings(final ResourceMappingUpdater updater,
                              String resourceContext)
      throws IOException {

      // Not null here only because the caller checks shouldUpdateMappings first; with no external
      // folder this would fail.
      File contextFile = getExternalContextFile(resourceContext);
      //recorded before parsing, so a faulty file is read again only once it changes
      _lastModifiedTimes.put(resourceContext, Long.valueOf(contextFile.lastModified()));

      // The stream is opened before parse, which closes it. A file removed since the check throws
      // FileNotFoundException here, with its time already recorded.
      parse(new FileInputStream(contextFile), contextFile.getPath(), new AbstractXmlMappingHandler() {
         protected void internalMappingFound(String uri, boolean isFinal, String relativePath)
            throws ResourceMappingException {
            // The external file may not point a uri back into the classpath; this ends the parse
            // as a refused mapping.
            throw new ResourceMappingException("Resource uri '" + uri
                                               + "' can only be remapped to an external resource");
         }

         protected void externalMappingFound(String uri, String relativePath)
            throws ResourceMappingException {
            updater.updateMapping(uri, relativePath);
         }
      });
   }

/* Private Methods */

   private File getExternalContextFile(String resourceContext) {
      if (_externalContextParentFolder == null) {
         return null;
      }
      return new File(_externalContextParentFolder, resourceContext + _contextFileExtension);
   }

   //Parses the context file with a namespace-aware parser and closes its stream.
   private void parse(InputStream contextStream,
                      String contextLocation,
                      AbstractXmlMappingHandler handler)
      throws IOException {

      handler.setInputLocationName(contextLocation);
      try {
         SAXParserFactory parserFactory = SAXParserFactory.newInstance();
         parserFactory.setNamespaceAware(true);
         parserFactory.newSAXParser().parse(contextStream, handler);

      } catch (SAXException e) {
         //a refused mapping travels inside the SAXException
         Exception cause = (e.getException() != null) ? e.getException() : e;
         // The message carries the cause's text, so a refused mapping reads as its own reason
         // rather than as a parser error.
         throw new ResourceConfigurationException("Cannot load context file '" + contextLocation
                                                  + "' - " + cause.getMessage(),
                                                  cause);

      } catch (ParserConfigurationException e) {
         throw new ResourceConfigurationException("Cannot create a parser for context file '"
                                                  + contextLocation + "'",
                                                  e);
      } finally {
         // Closed on every path, including a failed parse or a refused mapping.
         contextStream.close();
      }
   }
}

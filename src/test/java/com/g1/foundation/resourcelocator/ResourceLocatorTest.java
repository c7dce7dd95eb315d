/*
 * Exercises ResourceLocator end to end: each test asks for a context name and uri and checks the
 * text read or the exception thrown. External resources and external context files are written
 * under MODULES_DIR by write and remap. remap stamps each context file with a fixed last-modified
 * time, because the loader rereads an external context file only when its time differs from the
 * one recorded at the last read, so each rewrite must carry a new time to be seen.
 */
package com.g1.foundation.resourcelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

/**
 * Reads resources through ResourceLocator as a caller does, with the contexts
 * under resource-contexts/ on the test classpath and g1.server.modules.dir set
 * by the build to a folder of the tests.
 */
public class ResourceLocatorTest {
   /**
    * If the property is unset, the File constructor throws a NullPointerException and the class
    * fails to load.
    */
   private static final File MODULES_DIR = new File(System.getProperty("g1.server.modules.dir"));

/* Jobs */

   @Test
   public void readsAClasspathResource() throws IOException {
      assertEquals("hello from the classpath", read("jobs", "greeting"));
   }

   @Test
   public void readsAFileUnderTheExternalRoot() throws IOException {
      write("notes/today.txt", "notes of today");

      assertEquals("notes of today", read("jobs", "notes"));
      // The test expects null rather than an exception for 'absent', unlike an undeclared uri,
      // which throws.
      assertNull(ResourceLocator.getResourceAsStream("jobs", "absent"));
   }

   @Test
   public void readsTheRemappedFileUntilItIsGone() throws IOException {
      write("remapped/one.txt", "remapped one");
      File two = write("remapped/two.txt", "remapped two");

      // The times are 2000 ms apart, so the second remap differs from the recorded time even on
      // file systems that keep times in whole seconds or two-second steps.
      remap("remap", "<external-resource uri='page' relative-path='remapped/one.txt'/>", 1000000000000L);
      assertEquals("remapped one", read("remap", "page"));

      remap("remap", "<external-resource uri='page' relative-path='remapped/two.txt'/>", 1000000002000L);
      assertEquals("remapped two", read("remap", "page"));

      two.delete();
      // Once two.txt is gone, the test expects the context's initial mapping of 'page' to be
      // served again.
      assertEquals("initial page", read("remap", "page"));
   }

/* Errors */

   @Test(expected = IllegalArgumentException.class)
   public void refusesAUriTheContextDoesNotDeclare() throws IOException {
      ResourceLocator.getResourceAsStream("jobs", "undeclared");
   }

   @Test(expected = IOException.class)
   public void refusesAContextWithNoFile() throws IOException {
      ResourceLocator.getResourceAsStream("no-such-context", "greeting");
   }

   @Test(expected = IOException.class)
   public void refusesAUriDeclaredTwice() throws IOException {
      ResourceLocator.getResourceAsStream("duplicate", "greeting");
   }

   @Test(expected = IllegalStateException.class)
   public void failsOnAnInternalResourceMissingFromTheClasspath() throws IOException {
      ResourceLocator.getResourceAsStream("jobs", "lost");
   }

   @Test
   public void refusesRemappingsThatTheContextDoesNotAllow() throws IOException {
      remap("refusals", "<external-resource uri='fixed' relative-path='remapped/one.txt'/>", 1000000000000L);
      assertRefused("fixed");

      remap("refusals", "<internal-resource uri='page' relative-path='texts/greeting.txt'/>", 1000000002000L);
      assertRefused("page");

      remap("refusals", "<external-resource uri='ghost' relative-path='remapped/one.txt'/>", 1000000004000L);
      assertRefused("ghost");
      // The refused file's time was recorded before it was parsed, so this request doesn't reread
      // it; 'ghost' stays undeclared and fails as any undeclared uri does.
      try {
         ResourceLocator.getResourceAsStream("refusals", "ghost");
         fail("an undeclared uri was served");
      } catch (IllegalArgumentException expected) {
      }
   }

/* Private Methods */

   private static String read(String contextName, String uri) throws IOException {
      InputStream resourceStream = ResourceLocator.getResourceAsStream(contextName, uri);
      try {
         // The \A delimiter matches only at the start of input, so next() returns the whole stream
         // as one token.
         return new Scanner(resourceStream, "UTF-8").useDelimiter("\\A").next();
      } finally {
         resourceStream.close();
      }
   }

   /**
    * Expects the first request after a refused remapping to fail with an IOException; the new time
    * set by remap makes the loader read the file on that request.
    */
   private static void assertRefused(String uri) {
      try {
         ResourceLocator.getResourceAsStream("refusals", uri);
         fail("the remapping of '" + uri + "' was accepted");
      } catch (IOException expected) {
      }
   }

   //Writes the external context file of the context with the given mappings.
   private static void remap(String contextName, String mappings, long lastModified)
      throws IOException {
      File contextFile = write("resource-contexts/" + contextName + ".xml",
                               "<resource-context>" + mappings + "</resource-context>");
      contextFile.setLastModified(lastModified);
   }

   private static File write(String relativePath, String content) throws IOException {
      File file = new File(MODULES_DIR, relativePath);
      file.getParentFile().mkdirs();
      // Files.write creates the file or truncates an existing one, so writing a path again
      // replaces its content.
      Files.write(file.toPath(), content.getBytes("UTF-8"));
      return file;
   }
}

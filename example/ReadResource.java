import com.g1.foundation.resourcelocator.ResourceLocator;

import java.io.InputStream;
import java.util.Scanner;

/**
 * <code>ReadResource</code> prints the resource that ResourceLocator finds for
 * the context name and uri given on its command line.
 */
public class ReadResource {

   /**
    * @param args context name and uri
    */
   public static void main(String[] args) throws Exception {
      InputStream resourceStream = ResourceLocator.getResourceAsStream(args[0], args[1]);
      if (resourceStream == null) {
         System.out.println("No resource found for uri '" + args[1] + "'");
         return;
      }
      try {
         // The \A delimiter makes the whole stream one token, so next() returns the full text; an
         // empty resource makes next() throw NoSuchElementException.
         System.out.print(new Scanner(resourceStream, "UTF-8").useDelimiter("\\A").next());
      } finally {
         resourceStream.close();
      }
   }
}

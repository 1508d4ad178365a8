// Stand-in for the IDE's SDOHelper: defines XML schemas found on the class path in the global SDO helper context
// (EclipseLink's XSDHelper.INSTANCE), so their types are known to TypeHelper.INSTANCE.
package oracle.jdeveloper.common.sdo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import commonj.sdo.helper.XSDHelper;

public class SDOHelper {
  public static final SDOHelper INSTANCE = new SDOHelper();

  protected SDOHelper() {
  }

  /**
   * Defines the schema at the class-path resource root + fileName (root such as "META-INF/wsdl/") and returns the
   * types it defined (empty when they were defined before). Relative includes and imports resolve against it.
   */
  public List defineSchema(String root, String fileName) throws IOException {
    String path = root == null ? fileName : root + fileName;
    URL url = findResource(path);
    if (url == null) {
      throw new IOException("schema not found on the class path: " + path);
    }
    try (InputStream in = url.openStream()) {
      return XSDHelper.INSTANCE.define(in, url.toExternalForm());
    }
  }

  /** The class-path resource of the thread's context loader, else of this class's loader; null if absent. */
  static URL findResource(String path) {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    URL url = cl == null ? null : cl.getResource(path);
    if (url == null) {
      url = SDOHelper.class.getClassLoader().getResource(path);
    }
    return url;
  }
}

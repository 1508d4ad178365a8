// Stand-in for the IDE's OfflineDBUtil: the place of an offline database's provider file,
// <root>/<name>/<name>.offlinedb; its objects are files in the same folder.
package oracle.jdeveloper.offlinedb;

import java.net.URL;

import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public final class OfflineDBUtil {
  public static final String EXTENSION = ".offlinedb";

  static {
    // provider files open as ProviderNodes, whoever asks the NodeFactory first
    NodeFactory.registerNodeType(EXTENSION, "oracle.jdeveloper.offlinedb.browser.ProviderNode");
  }

  private OfflineDBUtil() {
  }

  public static URL getProviderURL(URL baseURL, String name) {
    if (baseURL == null) {
      throw new IllegalArgumentException("No folder for offline database " + name);
    }
    return URLFactory.newURL(URLFactory.newDirURL(baseURL, name), name + EXTENSION);
  }
}

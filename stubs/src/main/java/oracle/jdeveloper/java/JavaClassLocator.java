// Stand-in for the IDE's JavaClassLocator: finds where a class's source file lies on a project's source path.
package oracle.jdeveloper.java;

import java.net.URL;

public class JavaClassLocator {
  private final JavaManager manager;

  JavaClassLocator(JavaManager manager) {
    this.manager = manager;
  }

  /** The URL of the source file that declares the class (top-level or nested); null when it has none. */
  public URL getSourceURL(String qualifiedName) {
    return manager.findSourceURL(qualifiedName);
  }
}

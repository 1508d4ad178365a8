// Stand-in for the IDE's JavaFile: a compilation unit.
package oracle.javatools.parser.java.v2.model;

import java.net.URL;
import java.util.Collection;

public interface JavaFile extends JavaElement {
  /** The top-level class named after the file, else the first top-level class; null if none. */
  JavaClass getPrimaryClass();

  Collection<JavaClass> getClasses();

  String getPackageName();

  /** The file's package (the default package has the name ""). */
  JavaPackage getPackage();

  URL getURL();
}

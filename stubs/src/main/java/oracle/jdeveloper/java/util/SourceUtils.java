// Stand-in for the IDE's SourceUtils: helpers that edit a source file.
package oracle.jdeveloper.java.util;

import oracle.javatools.parser.java.v2.model.SourceFile;

public final class SourceUtils {
  private SourceUtils() {
  }

  /**
   * Adds an import of the fully-qualified name unless the file already imports it, it is in java.lang or in the
   * file's own package; returns true when an import was added.
   */
  public static boolean addImport(SourceFile file, String qualifiedName) {
    if (file == null || qualifiedName == null) {
      return false;
    }
    int dot = qualifiedName.lastIndexOf('.');
    String pkg = dot < 0 ? "" : qualifiedName.substring(0, dot);
    if (pkg.isEmpty() || (pkg.equals("java.lang") && qualifiedName.indexOf('.', 10) < 0) || pkg.equals(file.getPackageName())) {
      return false;
    }
    return file.addImport(qualifiedName);
  }
}

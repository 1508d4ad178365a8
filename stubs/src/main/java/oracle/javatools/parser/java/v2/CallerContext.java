// Stand-in for the IDE's CallerContext: resolves names as they would be read at a place in a source file.
package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.internal.JpElement;
import oracle.javatools.parser.java.v2.internal.JpFile;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class CallerContext {
  private final JpElement place;

  private CallerContext(JpElement place) {
    this.place = place;
  }

  /** A context at the given element (a file: its top level). */
  public static CallerContext createContext(SourceElement place) {
    if (!(place instanceof JpElement)) {
      throw new IllegalArgumentException("not a source element of this model: " + place);
    }
    return new CallerContext((JpElement) place);
  }

  /**
   * The type a (simple or qualified) name stands for here: through the enclosing classes, the imports, the package
   * and java.lang; array brackets and type arguments are allowed. Null when it cannot be resolved.
   */
  public JavaType resolveTypeName(String name) {
    if (name == null) {
      return null;
    }
    String n = name.trim();
    int dims = 0;
    while (n.endsWith("[]")) {
      n = n.substring(0, n.length() - 2).trim();
      dims++;
    }
    JpFile file = (JpFile) place.getOwningSourceFile();
    JavaType t = file.resolveTypeName(n, place.getNode());
    for (int i = 0; t != null && i < dims; i++) {
      t = new oracle.javatools.parser.java.v2.internal.ArrayTypeImpl(t);
    }
    return t;
  }

  /** As resolveTypeName, for classes only. */
  public JavaClass resolveClassName(String name) {
    JavaType t = resolveTypeName(name);
    return t == null ? null : t.getJavaClass();
  }
}

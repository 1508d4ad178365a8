// Stand-in for the IDE's JavaVariable: a field, parameter or local variable.
package oracle.javatools.parser.java.v2.model;

public interface JavaVariable extends JavaHasAnnotations {
  String getName();

  /** The variable's type; null when it cannot be resolved. */
  JavaType getResolvedType();

  /** The variable's type as written (resolved or not). */
  JavaType getUnresolvedType();

  int getModifiers();
}

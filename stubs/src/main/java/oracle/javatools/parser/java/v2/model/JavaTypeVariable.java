// Stand-in for the IDE's JavaTypeVariable: a type variable or a type argument of a type.
package oracle.javatools.parser.java.v2.model;

public interface JavaTypeVariable extends JavaType {
  /** The type this variable stands for (a type argument, or a variable's bound); null if unresolved. */
  JavaType getResolvedType();
}

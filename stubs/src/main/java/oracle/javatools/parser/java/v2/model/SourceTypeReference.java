// Stand-in for the IDE's SourceTypeReference: a type as written in source.
package oracle.javatools.parser.java.v2.model;

public interface SourceTypeReference extends SourceElement {
  /** The type as written, e.g. List<Emp>. */
  String getName();

  /** The resolved type; null when it cannot be resolved. */
  JavaType getResolvedType();

  /** The type as written. */
  JavaType getUnresolvedType();

  boolean isUnresolved();
}

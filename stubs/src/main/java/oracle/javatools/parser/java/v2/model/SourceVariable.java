// Stand-in for the IDE's SourceVariable: a field variable, parameter or local variable in source.
package oracle.javatools.parser.java.v2.model;

public interface SourceVariable extends SourceHasModifiers, JavaVariable {
  void setName(String name);

  /** The type as written. */
  SourceTypeReference getSourceType();

  void setSourceType(SourceTypeReference type);

  /** The initializer; null if none. */
  oracle.javatools.parser.java.v2.model.expression.SourceExpression getInitializer();
}

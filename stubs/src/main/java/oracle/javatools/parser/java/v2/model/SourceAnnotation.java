// Stand-in for the IDE's SourceAnnotation: an annotation written in source.
package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public interface SourceAnnotation extends SourceElement, JavaAnnotation {
  /** The annotation name as written, e.g. Stateless or javax.ejb.Stateless. */
  String getName();

  /** The annotation type as written. */
  JavaType getUnresolvedType();

  boolean isUnresolved();

  /**
   * The arguments; null for a marker annotation without parentheses. A "name = value" argument is an assignment
   * expression whose first operand is the name and second the value.
   */
  SourceListExpression getArgumentList();

  int getArgumentCount();

  /** The i-th argument; null when there is none. */
  SourceExpression getArgumentAt(int i);
}

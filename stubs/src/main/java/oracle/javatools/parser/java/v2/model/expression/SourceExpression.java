// Stand-in for the IDE's SourceExpression: an expression in source (also an annotation argument "name = value").
package oracle.javatools.parser.java.v2.model.expression;

import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

public interface SourceExpression extends SourceElement {
  /**
   * The operands: for an assignment or binary expression its two sides, for a list or array initializer its
   * elements, for a method call its arguments, for a field access or class literal its qualifier.
   */
  List<SourceExpression> getOperands();

  int getOperandCount();

  /** getOperands().get(0), or null. */
  SourceExpression getFirstOperand();

  /** getOperands().get(1), or null. */
  SourceExpression getSecondOperand();

  /** The expression's type when it can be told without a compiler (literals, class literals); else null. */
  JavaType getResolvedType();
}

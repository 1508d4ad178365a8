// Stand-in for the IDE's SourceListExpression: a list of expressions (annotation arguments, an array initializer).
package oracle.javatools.parser.java.v2.model.expression;

public interface SourceListExpression extends SourceExpression {
  /** Appends an operand. */
  void addOperand(SourceExpression operand);
}

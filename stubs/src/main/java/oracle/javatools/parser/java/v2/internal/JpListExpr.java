// Part of the stand-in for the IDE's Java source model: a SourceListExpression over an array initializer { a, b }.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;

import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public class JpListExpr extends JpExpr implements SourceListExpression {
  public JpListExpr(JpFile file, Node n) {
    super(file, n);
  }

  @Override
  public void addOperand(SourceExpression operand) {
    ((ArrayInitializerExpr) node).getValues().add((Expression) nodeOf(operand));
  }
}

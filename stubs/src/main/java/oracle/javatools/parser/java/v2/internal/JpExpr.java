// Part of the stand-in for the IDE's Java source model: a SourceExpression over a JavaParser expression (or an
// annotation's "name = value" pair, or a bare name).
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayList;
import java.util.List;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.ConditionalExpr;
import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.UnaryExpr;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class JpExpr extends JpElement implements SourceExpression {
  public JpExpr(JpFile file, Node n) {
    super(file, n);
  }

  /** The operand nodes, per expression kind. */
  protected List<Node> operandNodes() {
    List<Node> out = new ArrayList<>();
    Node n = node;
    if (n instanceof MemberValuePair) {
      out.add(((MemberValuePair) n).getName());
      out.add(((MemberValuePair) n).getValue());
    } else if (n instanceof AssignExpr) {
      out.add(((AssignExpr) n).getTarget());
      out.add(((AssignExpr) n).getValue());
    } else if (n instanceof BinaryExpr) {
      out.add(((BinaryExpr) n).getLeft());
      out.add(((BinaryExpr) n).getRight());
    } else if (n instanceof ArrayInitializerExpr) {
      out.addAll(((ArrayInitializerExpr) n).getValues());
    } else if (n instanceof MethodCallExpr) {
      out.addAll(((MethodCallExpr) n).getArguments());
    } else if (n instanceof ObjectCreationExpr) {
      out.addAll(((ObjectCreationExpr) n).getArguments());
    } else if (n instanceof FieldAccessExpr) {
      out.add(((FieldAccessExpr) n).getScope());
    } else if (n instanceof CastExpr) {
      out.add(((CastExpr) n).getExpression());
    } else if (n instanceof EnclosedExpr) {
      out.add(((EnclosedExpr) n).getInner());
    } else if (n instanceof UnaryExpr) {
      out.add(((UnaryExpr) n).getExpression());
    } else if (n instanceof ConditionalExpr) {
      out.add(((ConditionalExpr) n).getCondition());
      out.add(((ConditionalExpr) n).getThenExpr());
      out.add(((ConditionalExpr) n).getElseExpr());
    } else if (n instanceof ArrayAccessExpr) {
      out.add(((ArrayAccessExpr) n).getName());
      out.add(((ArrayAccessExpr) n).getIndex());
    }
    return out;
  }

  @Override
  public List<SourceExpression> getOperands() {
    List<SourceExpression> out = new ArrayList<>();
    for (Node n : operandNodes()) {
      out.add((SourceExpression) file.wrap(n));
    }
    return out;
  }

  @Override
  public int getOperandCount() {
    return getOperands().size();
  }

  @Override
  public SourceExpression getFirstOperand() {
    List<SourceExpression> ops = getOperands();
    return ops.isEmpty() ? null : ops.get(0);
  }

  @Override
  public SourceExpression getSecondOperand() {
    List<SourceExpression> ops = getOperands();
    return ops.size() < 2 ? null : ops.get(1);
  }

  @Override
  public JavaType getResolvedType() {
    oracle.jdeveloper.java.JavaManager m = file.getJavaManager();
    if (node instanceof StringLiteralExpr) {
      return m.getClass("java.lang.String");
    }
    if (node instanceof IntegerLiteralExpr) {
      return m.getClass("int");
    }
    if (node instanceof LongLiteralExpr) {
      return m.getClass("long");
    }
    if (node instanceof DoubleLiteralExpr) {
      return m.getClass("double");
    }
    if (node instanceof BooleanLiteralExpr) {
      return m.getClass("boolean");
    }
    if (node instanceof CharLiteralExpr) {
      return m.getClass("char");
    }
    if (node instanceof ClassExpr) {
      return m.getClass("java.lang.Class");
    }
    if (node instanceof CastExpr) {
      return file.resolve(((CastExpr) node).getType());
    }
    if (node instanceof ObjectCreationExpr) {
      return file.resolve(((ObjectCreationExpr) node).getType());
    }
    return null;
  }
}

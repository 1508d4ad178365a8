// Part of the stand-in for the IDE's Java source model: a SourceAnnotation over a JavaParser AnnotationExpr.
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.github.javaparser.ast.expr.MarkerAnnotationExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.TextBlockLiteralExpr;
import com.github.javaparser.ast.expr.UnaryExpr;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

/**
 * Reads an annotation straight from its JavaParser node, so nothing is cached. Each call resolves
 * the annotation type by name through the owning file. valueExpressions maps element names to
 * expressions, and getValue and getDeclaredValues turn those into Java values through valueOf. For
 * a literal that is the literal's value, and for any other unmatched expression it is the printed
 * source text. JpArgList shows the same node's arguments as a list; it gives null for a marker
 * annotation and adds only name = value pairs.
 */
public class JpAnnotation extends JpExpr implements SourceAnnotation, SourceExpression {
  public JpAnnotation(JpFile file, AnnotationExpr a) {
    super(file, a);
  }

  public AnnotationExpr expr() {
    return (AnnotationExpr) node;
  }

  @Override
  public String getName() {
    return expr().getNameAsString();
  }

  @Override
  public JavaType getUnresolvedType() {
    return new UnresolvedTypeImpl(getName(), getResolvedType());
  }

  @Override
  public JavaType getAnnotationType() {
    return getResolvedType();
  }

  @Override
  public Map<String, Object> getComponents() {
    return getDeclaredValues();
  }

  @Override
  public boolean isUnresolved() {
    return getResolvedType() == null;
  }

  @Override
  public JavaType getResolvedType() {
    return file.resolveTypeName(getName(), node);
  }

  @Override
  public SourceListExpression getArgumentList() {
    if (node instanceof MarkerAnnotationExpr) {
      return null;
    }
    return new JpArgList(file, expr());
  }

  @Override
  public int getArgumentCount() {
    SourceListExpression l = getArgumentList();
    return l == null ? 0 : l.getOperandCount();
  }

  @Override
  public SourceExpression getArgumentAt(int i) {
    SourceListExpression l = getArgumentList();
    return l == null || i < 0 || i >= l.getOperandCount() ? null : l.getOperands().get(i);
  }

  /** The value expressions by element name ("value" for a single-member annotation). */
  public Map<String, Expression> valueExpressions() {
    Map<String, Expression> out = new LinkedHashMap<>();
    if (node instanceof SingleMemberAnnotationExpr) {
      out.put("value", ((SingleMemberAnnotationExpr) node).getMemberValue());
    } else if (node instanceof NormalAnnotationExpr) {
      for (MemberValuePair p : ((NormalAnnotationExpr) node).getPairs()) {
        out.put(p.getNameAsString(), p.getValue());
      }
    }
    return out;
  }

  @Override
  public Object getValue(String name) {
    Expression e = valueExpressions().get(name);
    return e == null ? null : valueOf(e);
  }

  @Override
  public Map<String, Object> getDeclaredValues() {
    Map<String, Object> out = new LinkedHashMap<>();
    for (Map.Entry<String, Expression> e : valueExpressions().entrySet()) {
      out.put(e.getKey(), valueOf(e.getValue()));
    }
    return out;
  }

  /** The Java value of an annotation value expression (see JavaAnnotation.getValue). */
  Object valueOf(Expression e) {
    if (e instanceof StringLiteralExpr) {
      return ((StringLiteralExpr) e).asString();
    }
    if (e instanceof TextBlockLiteralExpr) {
      return ((TextBlockLiteralExpr) e).asString();
    }
    if (e instanceof IntegerLiteralExpr) {
      return ((IntegerLiteralExpr) e).asNumber();
    }
    if (e instanceof LongLiteralExpr) {
      return ((LongLiteralExpr) e).asNumber();
    }
    if (e instanceof DoubleLiteralExpr) {
      return ((DoubleLiteralExpr) e).asDouble();
    }
    if (e instanceof BooleanLiteralExpr) {
      return ((BooleanLiteralExpr) e).getValue();
    }
    if (e instanceof CharLiteralExpr) {
      return ((CharLiteralExpr) e).asChar();
    }
    if (e instanceof ClassExpr) {
      return file.resolve(((ClassExpr) e).getType());
    }
    if (e instanceof ArrayInitializerExpr) {
      List<Object> out = new ArrayList<>();
      for (Expression v : ((ArrayInitializerExpr) e).getValues()) {
        out.add(valueOf(v));
      }
      return out.toArray();
    }
    if (e instanceof AnnotationExpr) {
      return file.wrap(e);
    }
    if (e instanceof EnclosedExpr) {
      return valueOf(((EnclosedExpr) e).getInner());
    }
    if (e instanceof UnaryExpr && ((UnaryExpr) e).getOperator() == UnaryExpr.Operator.MINUS) {
      Object v = valueOf(((UnaryExpr) e).getExpression());
      if (v instanceof Integer) {
        return -(Integer) v;
      }
      if (v instanceof Long) {
        return -(Long) v;
      }
      if (v instanceof Double) {
        return -(Double) v;
      }
    }
    if (e instanceof BinaryExpr && ((BinaryExpr) e).getOperator() == BinaryExpr.Operator.PLUS) {
      Object l = valueOf(((BinaryExpr) e).getLeft());
      Object r = valueOf(((BinaryExpr) e).getRight());
      if (l instanceof String || r instanceof String) {
        return String.valueOf(l) + r;
      }
    }
    // a name (enum constant or constant): its text as written
    return file.print(e);
  }

  /** The argument list of an annotation, as an element of its own. */
  static class JpArgList extends JpExpr implements SourceListExpression {
    JpArgList(JpFile file, AnnotationExpr a) {
      super(file, a);
    }

    @Override
    public List<SourceExpression> getOperands() {
      List<SourceExpression> out = new ArrayList<>();
      if (node instanceof SingleMemberAnnotationExpr) {
        out.add((SourceExpression) file.wrap(((SingleMemberAnnotationExpr) node).getMemberValue()));
      } else if (node instanceof NormalAnnotationExpr) {
        for (MemberValuePair p : ((NormalAnnotationExpr) node).getPairs()) {
          out.add((SourceExpression) file.wrap(p));
        }
      }
      return out;
    }

    @Override
    public void addOperand(SourceExpression operand) {
      if (!(node instanceof NormalAnnotationExpr)) {
        throw new UnsupportedOperationException("only a name = value annotation takes more arguments");
      }
      com.github.javaparser.ast.Node n = nodeOf(operand);
      if (!(n instanceof MemberValuePair)) {
        throw new IllegalArgumentException("not a name = value pair: " + operand.getText());
      }
      ((NormalAnnotationExpr) node).getPairs().add((MemberValuePair) n);
    }

    @Override
    public String getText() {
      StringBuilder sb = new StringBuilder("(");
      List<SourceExpression> ops = getOperands();
      for (int i = 0; i < ops.size(); i++) {
        sb.append(i == 0 ? "" : ", ").append(ops.get(i).getText());
      }
      return sb.append(')').toString();
    }

    @Override
    public void removeSelf() {
      throw new UnsupportedOperationException("remove the arguments one by one");
    }
  }
}

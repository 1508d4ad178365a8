// Part of the stand-in for the IDE's Java source model: the base of field variables, parameters and local variables.
package oracle.javatools.parser.java.v2.internal;

import java.util.ArrayList;
import java.util.Collection;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.type.Type;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public abstract class JpVariable extends JpElement implements SourceVariable {
  protected JpVariable(JpFile file, Node node) {
    super(file, node);
  }

  private Type typeNode() {
    return node instanceof Parameter ? ((Parameter) node).getType() : ((VariableDeclarator) node).getType();
  }

  @Override
  public String getName() {
    return node instanceof Parameter ? ((Parameter) node).getNameAsString() : ((VariableDeclarator) node).getNameAsString();
  }

  @Override
  public void setName(String name) {
    if (node instanceof Parameter) {
      ((Parameter) node).setName(name);
    } else {
      ((VariableDeclarator) node).setName(name);
    }
  }

  @Override
  public JavaType getResolvedType() {
    JavaType t = file.resolve(typeNode());
    if (t != null && node instanceof Parameter && ((Parameter) node).isVarArgs()) {
      t = new ArrayTypeImpl(t);
    }
    return t;
  }

  @Override
  public JavaType getUnresolvedType() {
    return file.written(typeNode());
  }

  @Override
  public SourceTypeReference getSourceType() {
    return (SourceTypeReference) file.wrap(typeNode());
  }

  @Override
  public void setSourceType(SourceTypeReference type) {
    Type t = (Type) nodeOf(type);
    if (node instanceof Parameter) {
      ((Parameter) node).setType(t);
      return;
    }
    VariableDeclarator v = (VariableDeclarator) node;
    Node p = v.getParentNode().orElse(null);
    if (p instanceof com.github.javaparser.ast.body.FieldDeclaration && ((com.github.javaparser.ast.body.FieldDeclaration) p).getVariables().size() > 1) {
      // "int a, b;": the variable gets a declaration of its own, right after the shared one
      com.github.javaparser.ast.body.FieldDeclaration fd = (com.github.javaparser.ast.body.FieldDeclaration) p;
      com.github.javaparser.ast.body.FieldDeclaration own = new com.github.javaparser.ast.body.FieldDeclaration();
      for (com.github.javaparser.ast.Modifier m : fd.getModifiers()) {
        own.getModifiers().add(m.clone());
      }
      for (com.github.javaparser.ast.expr.AnnotationExpr a : fd.getAnnotations()) {
        own.getAnnotations().add(a.clone());
      }
      v.remove();
      v.setType(t);
      own.getVariables().add(v);
      com.github.javaparser.ast.body.TypeDeclaration<?> td = (com.github.javaparser.ast.body.TypeDeclaration<?>) fd.getParentNode().get();
      td.getMembers().add(indexOf(td.getMembers(), fd) + 1, own);
      return;
    }
    v.setType(t);
  }

  @Override
  public SourceExpression getInitializer() {
    return node instanceof VariableDeclarator ? (SourceExpression) file.wrap(((VariableDeclarator) node).getInitializer().orElse(null)) : null;
  }

  @Override
  public JavaAnnotation getAnnotation(JavaType type) {
    return Types.findAnnotation(getSourceAnnotations(), type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return new ArrayList<>(getSourceAnnotations());
  }
}

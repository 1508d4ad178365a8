// Part of the stand-in for the IDE's Java source model: a SourceLocalVariable over a variable of a declaration expression.
package oracle.javatools.parser.java.v2.internal;

import java.util.List;

import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;

import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;

public class JpLocalVar extends JpVariable implements SourceLocalVariable {
  public JpLocalVar(JpFile file, VariableDeclarator v) {
    super(file, v);
  }

  private VariableDeclarationExpr decl() {
    return node.getParentNode().filter(p -> p instanceof VariableDeclarationExpr).map(p -> (VariableDeclarationExpr) p).orElse(null);
  }

  @Override
  public int getModifiers() {
    return decl() == null ? 0 : Mods.bits(decl());
  }

  @Override
  public void setModifiers(int modifiers) {
    if (decl() != null) {
      Mods.set(decl(), modifiers);
    }
  }

  @Override
  public void addModifiers(int modifiers) {
    if (decl() != null) {
      Mods.add(decl(), modifiers);
    }
  }

  @Override
  public void removeModifiers(int modifiers) {
    if (decl() != null) {
      Mods.remove(decl(), modifiers);
    }
  }

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return new NodeListView<>(file, decl() == null ? new NodeList<>() : decl().getAnnotations(), null);
  }
}
